/*
 * Binds a customer's booking history to list rows and lets the user cancel, review or rebook a
 * booking from its row. getView fills a reused row through the holder. It maps the booking's
 * numeric status string to a label and to the action buttons that show, and wires click listeners.
 * Those listeners either start other activities or, after a confirm dialog, call cancelOrderData.
 * cancelOrderData posts the cancellation through NetTask; on a 200 reply it removes the booking
 * from the shared pageItems list, refreshes the adapter and rewrites the count in the TextView
 * passed to the constructor. The Activity passed in supplies resources, dialogs and toasts, and
 * starts the other screens.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.activity.CommentActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLastHistoryAdapter extends BaseAdapter {
	private List<OrderVo> pageItems;
	private Activity context;
	private LayoutInflater from;
	private boolean isDeleteing;
	TextView order_history_num_text;
	/**
	 * pageItems is kept by reference, so the removal done after a successful cancel also changes
	 * the caller's list. order_history_num_text may be null, in which case the count text is left
	 * as it is.
	 */
	public OrderLastHistoryAdapter(Activity context, List<OrderVo> pageItems, boolean isDetail, TextView order_history_num_text) {
		this.order_history_num_text=order_history_num_text;
		this.context = context;
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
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
		holder viewHolder;
		// Rows are recycled: a reused convertView already carries its holder as the tag, so the
		// findViewById lookups run only when a row is first inflated.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(
					R.layout.item_order_last_history1, null, false);
			viewHolder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			viewHolder.order_reorder = (TextView) convertView.findViewById(R.id.order_reorder);
			viewHolder.store_text = (TextView) convertView.findViewById(R.id.store_text);
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.service_text = (TextView) convertView.findViewById(R.id.service_text);
			viewHolder.state_text = (TextView) convertView.findViewById(R.id.state_text);
			viewHolder.designer_text = (TextView) convertView.findViewById(R.id.designer_text);
			viewHolder.order_delete = (TextView) convertView.findViewById(R.id.order_delete);
			viewHolder.item_money_style = (TextView) convertView.findViewById(R.id.item_money_style);
			viewHolder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			
			viewHolder.money_text_rel= convertView.findViewById(R.id.money_text_rel);
			viewHolder.money_text_line= convertView.findViewById(R.id.money_text_line);
			viewHolder.item_money_style_rel= convertView.findViewById(R.id.item_money_style_rel);
			viewHolder.item_money_style_line= convertView.findViewById(R.id.item_money_style_line);
			viewHolder.item_message_style = (TextView) convertView.findViewById(R.id.item_message_style);
			viewHolder.order_detail_protect_gridview = (NoScrollGridView)convertView.findViewById(R.id.order_detail_protect_gridview);
			convertView.setTag(viewHolder);
		}
		// Every field below is set on each bind, including the empty-string branches, because a
		// recycled row would otherwise still show the previous booking's text.
		if (pageItems != null) {
			final OrderVo orderVo = pageItems.get(position);
			if (orderVo != null) {
				String appointmentId = orderVo.getReservationNumber();
				if (!TextUtils.isEmpty(appointmentId)) {
					viewHolder.num_text.setText(appointmentId);
				} else {
					viewHolder.num_text.setText("");
				}
				String branchName = orderVo.getBranchName();
				if (!TextUtils.isEmpty(branchName)) {
					viewHolder.store_text.setText(branchName);
				} else {
					// A missing branch name shows 待定 (to be decided) instead of a blank.
					viewHolder.store_text.setText("待定");
				}

				String arriveTime = orderVo.getArriveTime();
				if (!TextUtils.isEmpty(arriveTime)) {
					// Keeps the first 16 characters of the arrival time, so a non-empty value must
					// be at least that long; a shorter one makes substring throw
					// StringIndexOutOfBoundsException.
					viewHolder.time_text.setText(arriveTime.substring(0, 16));
				} else {
					viewHolder.time_text.setText("");
				}

				String designerName = orderVo.getDesignerName();
				if (!TextUtils.isEmpty(designerName)) {
					viewHolder.designer_text.setText(designerName);
				} else {
					viewHolder.designer_text.setText("");
				}
				
				//预约信息
				String reservationMessage = orderVo.getReservationMessage();
				if (!TextUtils.isEmpty(reservationMessage)) {
					viewHolder.item_message_style.setText(reservationMessage);
				} else {
					viewHolder.item_message_style.setText("");
				}
				
				// Resets everything the status switch may change: the rebook button, the four
				// spending views and the state colour. Without this, a row recycled from a status
				// 6 booking would keep its red text and rebook button, and one recycled from
				// status 3 would keep its spending lines.
				viewHolder.order_reorder.setVisibility(View.INVISIBLE);
				//隐藏消费流水两个布局
				viewHolder.money_text_rel.setVisibility(View.GONE);
				viewHolder.money_text_line.setVisibility(View.GONE);
				viewHolder.item_money_style_rel.setVisibility(View.GONE);
				viewHolder.item_money_style_line.setVisibility(View.GONE);
				viewHolder.state_text.setTextColor(context.getResources().getColor(R.color.gray_text_color));
				final String status = orderVo.getStatus();
				if (!TextUtils.isEmpty(status)) {
					// status must be a decimal integer string, or parseInt throws
					// NumberFormatException. Status 1 shows a cancel button, 3 shows a review
					// button plus the spending views, and 6 shows cancel and rebook with red text.
					// Status 2, 4, 5 and any other number hide the action button while keeping its
					// space.
					switch (Integer.parseInt(status)) {
					case 1:
						viewHolder.order_delete.setVisibility(View.VISIBLE);
						viewHolder.state_text.setText("已预约");
						viewHolder.order_delete.setText("取消预约");
						break;
					case 2:
						viewHolder.state_text.setText("服务中");
						viewHolder.order_delete.setVisibility(View.INVISIBLE);
						break;
					case 3:
						viewHolder.order_delete.setVisibility(View.VISIBLE);
						viewHolder.state_text.setText("已完成");
						viewHolder.order_delete.setText("评价");
						
						//设置消费流水
						viewHolder.money_text_rel.setVisibility(View.VISIBLE);
						viewHolder.money_text_line.setVisibility(View.VISIBLE);
						viewHolder.item_money_style_rel.setVisibility(View.VISIBLE);
						viewHolder.item_money_style_line.setVisibility(View.VISIBLE);
						// 评价状态
						String remarkStatus = orderVo.getRemarkStatus();
						// The review button stays only when remarkStatus is exactly "0"; any other
						// value, null or empty removes it with GONE.
						if (!TextUtils.isEmpty(remarkStatus)) {
							if ("0".equals(remarkStatus)) {
								// 未评论
							} else {
								// 已评论
								viewHolder.order_delete.setVisibility(View.GONE);
							}

						} else {
							viewHolder.order_delete.setVisibility(View.GONE);
						}

						break;
					case 4:
						viewHolder.state_text.setText("已过期");
						viewHolder.order_delete.setVisibility(View.INVISIBLE);
						break;
					case 5:
						viewHolder.state_text.setText("已取消");
						viewHolder.order_delete.setVisibility(View.INVISIBLE);
						break;
					case 6:
						//总部预约  --取消-- 再次预约
						viewHolder.state_text.setText("造型师无效");
						viewHolder.state_text.setTextColor(context.getResources().getColor(R.color.red));
						viewHolder.order_delete.setVisibility(View.VISIBLE);
						viewHolder.order_delete.setText("取消预约");
						viewHolder.order_reorder.setVisibility(View.VISIBLE);
						break;
					default:
						viewHolder.order_delete.setVisibility(View.INVISIBLE);
						break;
					}
				} else {
					viewHolder.state_text.setText("");
					viewHolder.order_delete.setVisibility(View.INVISIBLE);
				}
				
				//再次预约:进入到预约页面，自动选择门店
				viewHolder.order_reorder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//3表示从历史预约列表
						if(context instanceof OrderActivity){
							OrderActivity o=	(OrderActivity) context;
							o.showStore(orderVo.getCity(), orderVo.getBranchId(), orderVo.getBranchName(), orderVo.getAppointmentId(), 4);
							
						}else if(context instanceof OrderHistoryActivity){
							Intent intent = new Intent(context, OrderActivity.class);
							intent.putExtra("toOrderTag", 3);
							intent.putExtra("toOrderCity", orderVo.getCity());
							intent.putExtra("toOrderStoreId", orderVo.getBranchId());
							intent.putExtra("toOrderStoreName", orderVo.getBranchName());
							intent.putExtra("toAppointmentId", orderVo.getAppointmentId());
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
						}
					}
				});
				
				viewHolder.order_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-parses the status captured at bind time, so the action matches the
						// label shown: 1 and 6 ask to cancel, 3 opens the review screen, and other
						// values do nothing.
						if (!TextUtils.isEmpty(status)) {
							switch (Integer.parseInt(status)) {
							case 1:
							case 6:
								Dialogs.showDialog(context,"取消提示", "确定要取消该预约吗", new Dialogs.DialogClickListener() {
									@Override
									public void confirm() {
										try {
											// The booking is fetched again by position when the
											// dialog is confirmed, and any exception from that
											// lookup or from setting up the request is discarded.
											OrderVo orderVo2 =pageItems.get(position);
											cancelOrderData(orderVo2);
										} catch (Exception e) {
										}
									}
									@Override
									public void cancel() {
									}
								});
								break;
							case 3:
								Intent in = new Intent(context, CommentActivity.class);
								in.putExtra("orderVo", orderVo);
								// OrderHistoryActivity is also handed the booking through
								// setOrderVo. The review screen is started for a result with
								// request code 100 and the booking as its orderVo extra.
								if(context instanceof OrderHistoryActivity){
									OrderHistoryActivity o=	(OrderHistoryActivity) context;
									o.setOrderVo(orderVo);
								}
					    		context.startActivityForResult(in,100);
								break;

							}
						}
					}
				});
				String monetory = orderVo.getMonetary();
				// An empty amount shows 0元; otherwise the raw string gets 元 appended, e.g. "88"
				// becomes 88元.
				if(TextUtils.isEmpty(monetory)){
					viewHolder.money_text.setText("0元");
				}else{
					viewHolder.money_text.setText(monetory+"元");
				}
				
				String accountType = orderVo.getAccountType();
				// accountType 1 shows cash (现金) and 2 shows bank card (银行卡). Empty, non-numeric or
				// any other number falls back to stored value (储值).
				if(TextUtils.isEmpty(accountType)){
					viewHolder.item_money_style.setText("储值");
				}else{
					try {
						int parseInt = Integer.parseInt(accountType);
						switch (parseInt) {
						case 1:
							viewHolder.item_money_style.setText("现金");
							break;
						case 2:
							viewHolder.item_money_style.setText("银行卡");
							break;
						default:
							viewHolder.item_money_style.setText("储值");
							break;
						}
					} catch (Exception e) {
						viewHolder.item_money_style.setText("储值");
					}
				}
				String serviceItem = orderVo.getServiceItem();
				if (!TextUtils.isEmpty(serviceItem)) {
					viewHolder.service_text.setText(serviceItem);
				} else {
					viewHolder.service_text.setText("");
				}
				ArrayList<ConsumptonDetailsVo> consumptonDetails = orderVo.getConsumptonDetails();
				// With no consumption details the plain service text is shown. Otherwise that text
				// is hidden and the grid gets a fresh ConsumptonAdapter on every bind, with focus
				// disabled so the grid does not take focus from the list row.
				if(consumptonDetails==null||consumptonDetails.size()==0){
					viewHolder.order_detail_protect_gridview.setVisibility(View.GONE);
					viewHolder.service_text.setVisibility(View.VISIBLE);
				}else{
					viewHolder.service_text.setVisibility(View.GONE);
					viewHolder.order_detail_protect_gridview.setVisibility(View.VISIBLE);
					ConsumptonAdapter adapter = new ConsumptonAdapter(context, consumptonDetails,null);
					viewHolder.order_detail_protect_gridview.setAdapter(adapter);
					viewHolder.order_detail_protect_gridview.setFocusable(false);
				}
				
			}
		}
		return convertView;
	}
	/**
	 * 取消删除
	 * 
	 * @param orderVo2
	 */
	private void cancelOrderData(final OrderVo orderVo2) {
		// Sends the cancellation as an edit of the booking with status "5", the same code getView
		// labels 已取消 (cancelled), keyed by the booking's appointmentId and userId.
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("appointmentId", orderVo2.getAppointmentId());
		requestDataMap.put("userId", orderVo2.getUserId());
		requestDataMap.put("status", "5");
		requestVo.context = context;
		requestVo.requestDataMap = requestDataMap;
		requestVo.requestUrl = "/Appointment/editAppoint/";
		requestVo.jsonParser = new OrderHistoryParser(context, new Handler());
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false,context) {
				private CustomProgressDialog showProgressDialog;
				@Override
				protected void onPre() {
					// The progress dialog is created in onPre and dismissed first thing in onPost,
					// before any reply is examined.
					showProgressDialog = CommonUtil.showProgressDialog(context);
					showProgressDialog.show();
				}
				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null result shows the back_null_note toast and leaves the list unchanged.
					if (result == null) {
						CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// Only status "200" counts as success; any other status shows the
							// reply's error text. getString throws JSONException when status or
							// error is missing, and that exception is caught below and only
							// printed.
							if (!"200".equals(status)) {
								String error=jsonObject.getString("error");
								if (error != null) {
									CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
								}
							} else {
								// Removes the booking by equals rather than by position, then
								// redraws. The count text is rebuilt from the new list size: 3
								// bookings before the cancel gives "您有2条预约纪录" (you have 2 booking
								// records), with the number in colour #ff0056.
								pageItems.remove(orderVo2);
								notifyDataSetChanged();
								// The toast is skipped when the activity is finishing, since the
								// reply can arrive after the user has left the screen.
								if(context!=null&&!context.isFinishing()){
									CommonUtil.showToast(context, "已取消", Toast.LENGTH_SHORT);
								}
								if(order_history_num_text!=null){
									order_history_num_text.setText(Html.fromHtml("您有<font color=#ff0056>"+pageItems.size()+"</font>条预约纪录"));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			}.execute(requestVo);
		} else {
			// Without a network connection nothing is sent and the no-network dialog is shown
			// instead.
			CommonUtil.showInfoDialogNoNetwork(context, null,null);
		}

	}
	/**
	 * Row view cache stored as the convertView tag. The four spending fields are plain Views
	 * because getView only toggles their visibility.
	 */
	static class holder {
		public TextView order_detail_name_style;
		public TextView week_text;
		public TextView designer_text;
		public TextView order_delete;
		public TextView order_reorder;
		public TextView num_text;
		public TextView state_text;
		public TextView store_text;
		public TextView time_text;
		public TextView service_text;
		public NoScrollGridView order_detail_protect_gridview;
		public TextView item_money_style;
		public TextView money_text;
		public View money_text_rel;
		public View money_text_line;
		public View item_money_style_rel;
		public View item_money_style_line;
		public TextView item_message_style;
	}
}
