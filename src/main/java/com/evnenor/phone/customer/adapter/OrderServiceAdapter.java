/*
 * Shows a list of service options, each with a check icon, and keeps the chosen options in
 * selectList. add toggles an option in or out of that list. getView draws each row's icon from
 * whether the list contains the row's item, so selectList is the state the two share.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderServiceAdapter extends BaseAdapter {
	private List<OrderConfigInfoVo> pageItems;
	private LayoutInflater from;
	private List<OrderConfigInfoVo> selectList;
	public OrderServiceAdapter(Context context, List<OrderConfigInfoVo> pageItems,List<OrderConfigInfoVo> selectList) {
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
		// A null selection starts as a new empty list, so add and getView have a list to work on.
		if(selectList!=null){
			this.selectList=selectList;
		}else{
			this.selectList=new ArrayList<OrderConfigInfoVo>();
		}
		
		CommonUtil.log(OrderServiceAdapter.class, "selectList : "+this.selectList);
	}
	
	//选中的项目
	public void add(OrderConfigInfoVo obj) {
		if(selectList.contains(obj)){
			selectList.remove(obj);
		}else{
			selectList.add(obj);
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller affect what getView shows.
	 */
	public List<OrderConfigInfoVo> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<OrderConfigInfoVo> selectList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewHolder;
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(
					R.layout.item_order_edit_service, null, false);
			viewHolder.service_order = (TextView) convertView.findViewById(R.id.service_order);
			viewHolder.service_order_image = (ImageView) convertView.findViewById(R.id.service_order_image);
			
			convertView.setTag(viewHolder);
		}
		
		if(pageItems!=null){
			OrderConfigInfoVo OrderDesignerVo = pageItems.get(position);
			if (OrderDesignerVo != null) {
				String attrName = OrderDesignerVo.getAttrName();
				if (!TextUtils.isEmpty(attrName)) {
					viewHolder.service_order.setText(attrName);
				} else {
					viewHolder.service_order.setText("");
				}
				 
				// Both branches set the background, which clears a selected icon left on a
				// recycled row.
				if(selectList.contains(OrderDesignerVo)){
					viewHolder.service_order_image.setBackgroundResource(R.drawable.btn_choose_selected);
					CommonUtil.log(OrderServiceAdapter.class, "selectList.contains(OrderDesignerVo)");
				}else{
					viewHolder.service_order_image.setBackgroundResource(R.drawable.btn_choose);
					CommonUtil.log(OrderServiceAdapter.class, "no  select)");
				}
					
			}
		}
		return convertView;
	}
	static class holder {
		private TextView service_order;
		public View service_order_image;
	}

}
