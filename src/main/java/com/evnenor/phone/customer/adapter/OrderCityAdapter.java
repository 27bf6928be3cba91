/*
 * Lists city names in single text rows, coloring the row that matches selected in blue.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;

/**
 * 城市列表，当前选中的城市显示为蓝色
 */
public class OrderCityAdapter extends BaseAdapter {
	private String[] cities;
	/**
	 * Compared with equals on each bind; a null selected or a name not in cities colors no row.
	 */
	private String selected;
	private LayoutInflater from;
	private Activity context;

	public OrderCityAdapter(Activity context, String[] cities, String selected) {
		this.context = context;
		this.cities = cities;
		this.selected = selected;
		from = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = from.inflate(R.layout.item_text_row, parent, false);
		}
		TextView city = (TextView) convertView;
		city.setText(cities[position]);
		// The color is set on every bind because a recycled row may still carry the blue of the
		// selected city.
		city.setTextColor(context.getResources().getColor(
				cities[position].equals(selected) ? R.color.blue_3f51b5 : R.color.black_333333));
		return convertView;
	}
}
