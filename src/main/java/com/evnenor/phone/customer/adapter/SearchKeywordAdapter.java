/*
 * Feeds search-history strings to a list view as text rows. It reads the caller's list directly
 * rather than a copy, so edits to that list show once the view is told the data changed.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

import java.util.List;

/**
 * 搜索历史列表。历史按从旧到新保存，这里倒序显示，最近一次在最上面
 */
public class SearchKeywordAdapter extends BaseAdapter {
	private List<String> pageItems;
	private LayoutInflater from;

	public SearchKeywordAdapter(Context context, List<String> pageItems) {
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Mirrors the index: with 3 entries, position 0 reads index 2 and position 2 reads index
		// 0.
		return pageItems.get(pageItems.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; the cast below needs the row layout's root to be a
		// TextView.
		if (convertView == null) {
			convertView = from.inflate(R.layout.item_text_row, parent, false);
		}
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}
}
