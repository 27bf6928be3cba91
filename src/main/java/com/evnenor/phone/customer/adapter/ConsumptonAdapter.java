/*
 * Shows consumption detail records as single-line rows of service content and price, and keeps a
 * separate list of selected records. add toggles a record in that selection, and getSelectList
 * returns the same list, so callers read the current picks directly. The selection list is taken
 * from the caller when one is given, so changes made here are visible in the caller's list. Rows
 * are reused through a holder kept in the view's tag.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptonAdapter extends BaseAdapter {

	private List<ConsumptonDetailsVo> pageItems;
	private List<ConsumptonDetailsVo> selectList;
	private LayoutInflater from;

	public ConsumptonAdapter(Context context ,List<ConsumptonDetailsVo> pageItems,List<ConsumptonDetailsVo> selectList){
		this.pageItems=pageItems;
		this.from = LayoutInflater.from(context);
		// A null selection argument is replaced by an empty list, so add and getSelectList work
		// from the start.
		if(selectList!=null){
			this.selectList=selectList;
		}else{
			this.selectList=new ArrayList<ConsumptonDetailsVo>();
		}
		CommonUtil.log(ConsumptonAdapter.class, "selectList : "+this.selectList);
	}

	public void add(ConsumptonDetailsVo vo){
		// Toggles membership using the list's equals-based contains and remove: calling add twice
		// with the same record leaves the selection as it was.
		if(selectList.contains(vo)){
			selectList.remove(vo);
		}else{
			selectList.add(vo);
		}
	}

	/**
	 * 返回选中的数据
	 */
	public List<ConsumptonDetailsVo> getSelectList() {
		return selectList;
	}

	/**
	 * Replaces the selection list by reference, so later add calls change whichever list is passed
	 * in here.
	 */
	public void setSelectList(List<ConsumptonDetailsVo> selectList) {
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		if (convertView != null) {
			viewHolder = (holder)convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_order_detail_service, null,false);
			viewHolder.service_order=(TextView)convertView.findViewById(R.id.service_order);
			convertView.setTag(viewHolder);
		}
		// Keeps the row view itself from taking focus.
		convertView.setFocusable(false);
		if(pageItems!=null){
			ConsumptonDetailsVo OrderDesignerVo=pageItems.get(position);
			if(OrderDesignerVo!=null){
					String serviceContent = OrderDesignerVo.getServiceContent();
					String price=OrderDesignerVo.getPrice();
					String contentPrice="";
					// The text is built from whichever parts are present: content "Wash" and price
					// "30" give "Wash 30元", only the price gives "30元", and neither gives an empty
					// string.
					if(!TextUtils.isEmpty(serviceContent)){
						contentPrice=contentPrice+serviceContent+" ";
					}
					if(!TextUtils.isEmpty(price)){
						contentPrice=contentPrice+price+"元";
					}
					CommonUtil.log(ConsumptonAdapter.class,"价钱："+contentPrice);
					// Setting the text on every bind, even when it is empty, clears any text a
					// recycled row still held.
					viewHolder.service_order.setText(contentPrice);
			}
		}
		return convertView;
	}
	/**
	 * Caches the row's text view so binding skips findViewById after the row is first inflated.
	 */
	static class holder{
		private TextView service_order;
		public View service_order_image;
	}
}
