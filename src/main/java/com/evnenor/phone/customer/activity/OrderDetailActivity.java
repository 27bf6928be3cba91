/*
 * Shows one appointment's details and the actions allowed for its status. onCreate reads the
 * appointmentId and frommessage extras, builds the views, then requestDetail posts the id through
 * NetTask; on status "200" the data is parsed with fastjson into orderDetailVo and showInterface
 * fills the screen. showInterface uses the numeric status to decide which of the two bottom
 * buttons appear and what they do: cancel through cancelOrderData, review through CommentActivity,
 * or book again through OrderActivity. When the review screen returns RESULT_OK it sets isOperate,
 * which makes leaving the screen report RESULT_OK to the caller; a successful cancel reports
 * RESULT_OK and finishes at once.
 */
package com.evnenor.phone.customer.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.adapter.ConsumptonAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.domain.OrderDetailVo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private TextView order_detail_button1;
	private TextView order_detail_button2;
	/**
	 * Sent to the server as-is; if the extra is missing, requestDetail's string concatenation
	 * sends the text "null".
	 */
	private String appointmentId;
	/**
	 * Stays null until the first successful detail response; the button handlers read it when they
	 * are clicked, not when they are set.
	 */
	protected OrderDetailVo orderDetailVo;
	private TextView order_detail_time;
	private TextView order_detail_desinger;
	private TextView order_detail_store;
	private TextView order_detail_city;
	private TextView order_detail_state;
	private TextView order_detail_num;
	private View order_detail_back;
	private View order_detail_body;
	private View app_progressbar;
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_defeat_toast;
	private TextView order_detail_protect;
	private NoScrollGridView order_detail_protect_gridview;
	private TextView order_detail_message_style;
	private TextView order_detail_money_style;
	private View order_detail_money_style_rel;
	private TextView order_detail_money;
	private View order_detail_money_rel;
	/**
	 * 是否已操作（返回时需设置 RESULT_OK）
	 */
	private boolean isOperate;
	/**
	 * When true, message_prompt is made visible for statuses 3 and 6; otherwise its text is still
	 * set but its visibility is left as the layout defines it.
	 */
	private boolean frommessage;
	private TextView message_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens inside initUI, so this call has to come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isOperate = false;
		appointmentId = getIntent().getStringExtra("appointmentId");
		frommessage = getIntent().getBooleanExtra("frommessage", false);
		initUI();
		initListeners();
		// Runs after initUI because the request's onPre and onPost use the progress, toast and
		// body views found there.
		requestDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_back:
			// isOperate becomes true only when a review returns RESULT_OK, so the caller gets
			// RESULT_OK with an empty Intent only in that case.
			if (isOperate) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
			OrderDetailActivity.this.overridePendingTransition(
					R.anim.activity_right_in, R.anim.activity_right_out);
			break;

		case R.id.app_defeat_toast:
			// The failure view acts as a retry button and repeats the same detail request.
			requestDetail();// 重新加载
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order_detail);
		message_prompt = (TextView) findViewById(R.id.message_prompt);//提示信息
		order_detail_body = findViewById(R.id.order_detail_body);
		order_detail_back = findViewById(R.id.order_detail_back);
		order_detail_num = (TextView) findViewById(R.id.order_detail_num);
		order_detail_state = (TextView) findViewById(R.id.order_detail_state);
		order_detail_city = (TextView) findViewById(R.id.order_detail_city);
		order_detail_store = (TextView) findViewById(R.id.order_detail_store);
		order_detail_desinger = (TextView) findViewById(R.id.order_detail_desinger);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_protect = (TextView) findViewById(R.id.order_detail_protect);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		order_detail_money_rel = findViewById(R.id.order_detail_money_rel);
		order_detail_money = (TextView) findViewById(R.id.order_detail_money);
		order_detail_money_style = (TextView) findViewById(R.id.order_detail_money_style);
		order_detail_money_style_rel = findViewById(R.id.order_detail_money_style_rel);
		order_detail_message_style = (TextView) findViewById(R.id.order_detail_message_style);
		order_detail_protect_gridview = (NoScrollGridView) findViewById(R.id.order_detail_protect_gridview);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		order_detail_button1 = (TextView) findViewById(R.id.order_detail_button1);
		order_detail_button2 = (TextView) findViewById(R.id.order_detail_button2);

	}

	@Override
	protected void initListeners() {
		order_detail_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	private void requestDetail() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appointmentId", appointmentId + "");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/queryDetail/";
		// With no network, no task is started; only the no-network dialog is shown and the
		// progress views stay as they are.
		if (NetUtil.hasNetwork(this)) {

			new NetTask<String>(false, this) {

				@Override
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar,
							app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					// A null result only changes the toast text; the progress layout stays in the
					// state that requesting left it in.
					if (result == null) {
						app_toast.setText(R.string.back_null_note);
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// getString throws JSONException if "status" or "data" is missing,
							// which sends control to the catch branch and the error state.
							String status = jsonObject.getString("status");
							String data = jsonObject.getString("data");
							CommonUtil.log(OrderDetailActivity.class, "data    ::  "+data);
							if ("200".equals(status)) {
								app_progressbar_layout
										.setVisibility(View.GONE);
								order_detail_body.setVisibility(View.VISIBLE);
								orderDetailVo = JSON.parseObject(data,
										OrderDetailVo.class);
								// The return skips the fallback toast text set after the try
								// block.
								showInterface();
								return;
							} else {
								requestError(app_progressbar_layout,
										app_progressbar, app_toast,
										app_defeat_toast);
								// The "error" value is itself a JSON string that is parsed again
								// to get errorMsg; if it is not an object, the JSONException goes
								// to the catch branch.
								String error = jsonObject.getString("error");
								String errorStr = new JSONObject(error)
										.getString("errorMsg");
								if (error != null) {
									CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);

								}
							}

						} catch (JSONException e) {
							requestError(app_progressbar_layout,
									app_progressbar, app_toast,
									app_defeat_toast);
							e.printStackTrace();
						}
						// Reached after a non-200 status or a parse failure, so the failure view
						// always ends up showing back_null_note.
						app_toast.setText(R.string.back_null_note);
					}
				}

			}.execute(vo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
		}
	}

	/**
	 * 渲染界面
	 */
	protected void showInterface() {
		order_detail_body.setVisibility(View.VISIBLE);
		if (orderDetailVo != null) {
			// Each text field uses TextUtils.isEmpty, which treats both null and "" as empty and
			// shows an empty string in either case.
			if (TextUtils.isEmpty(orderDetailVo.getReservationNumber())) {// 设置预约号
				order_detail_num.setText("");
			} else {
				order_detail_num.setText(orderDetailVo.getReservationNumber());
			}

			if (TextUtils.isEmpty(orderDetailVo.getCity())) {// 设置城市
				order_detail_city.setText("");
			} else {
				order_detail_city.setText(orderDetailVo.getCity());
			}

			if (TextUtils.isEmpty(orderDetailVo.getBranchName())) {// 设置门店
				order_detail_store.setText("");
			} else {
				order_detail_store.setText(orderDetailVo.getBranchName());
			}

			if (TextUtils.isEmpty(orderDetailVo.getDesignerName())) {// 设置造型师
				order_detail_desinger.setText("");
			} else {
				order_detail_desinger.setText(orderDetailVo.getDesignerName());
			}
			if (TextUtils.isEmpty(orderDetailVo.getArriveTime())) {// 设置预约时间
				order_detail_time.setText("");
			} else {
				order_detail_time.setText(orderDetailVo.getArriveTime());
			}
			// 消费项目
			String serviceItems = orderDetailVo.getServiceItem();
			System.out.println("serviceItems  = " + serviceItems);
			if (TextUtils.isEmpty(serviceItems)) {
				order_detail_protect.setText("");
			} else {
				order_detail_protect.setText(serviceItems);
			}

			ArrayList<ConsumptonDetailsVo> consumptonDetails = orderDetailVo
					.getConsumptonDetails();// 消费耗材
			// A non-empty consumables list replaces the plain service-item text with a grid; an
			// empty or null list shows the text and hides the grid.
			if (consumptonDetails != null && consumptonDetails.size() != 0) {
				order_detail_protect.setVisibility(View.GONE);
				order_detail_protect_gridview.setVisibility(View.VISIBLE);
				ConsumptonAdapter adapter = new ConsumptonAdapter(this,consumptonDetails,null);
				order_detail_protect_gridview.setAdapter(adapter);
			} else {
				order_detail_protect_gridview.setVisibility(View.GONE);
				order_detail_protect.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(orderDetailVo.getStatus())) {// 设置订单状态
				order_detail_state.setText("");
			} else {
				// Status must be a decimal integer string, because this parseInt has no guard,
				// unlike the accountType parse below. The values map as: 1 booked, 2 in service, 3
				// completed, 4 expired, 5 cancelled, 6 designer invalid, and any other number is
				// shown as booked.
				switch (Integer.parseInt(orderDetailVo.getStatus())) {
				case 1:
					order_detail_state.setText("已预约");
					order_detail_button1.setVisibility(View.GONE);
					order_detail_button2.setVisibility(View.VISIBLE);
					// A view holds one click listener, so the anonymous listener set just below
					// replaces this one.
					order_detail_button2.setOnClickListener(this);
					order_detail_button2.setText("取消预约");

					// 弹出提示是否取消订单
					order_detail_button2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Dialogs.showDialog(OrderDetailActivity.this, "取消提示",
											"确定要取消该预约吗",
											new Dialogs.DialogClickListener() {

												@Override
												public void confirm() {
													// cancelOrderData posts status "5", the value this
													// switch shows as cancelled.
													cancelOrderData(orderDetailVo);
													// 取消 发送接口
												}

												@Override
												public void cancel() {
												}
											});

								}
							});

					break;
				case 2:
					order_detail_state.setText("服务中");
					break;
				case 3:
					
					String addTime = orderDetailVo.getArriveTime();
					String designerName = orderDetailVo.getDesignerName();
					// Expects the arrive time to start in a yyyy-MM-dd layout: characters 5–6 are
					// the month and 8–9 the day, so "yyyy-07-21..." becomes "07月21日". A null value
					// or one shorter than 10 characters throws here.
					String data = addTime.substring(5, 7) + "月"
							+ addTime.substring(8, 10) + "日";
					if(frommessage){
						message_prompt.setVisibility(View.VISIBLE);
					}
					// Html.fromHtml renders the font tag so the date and designer name appear in
					// the highlight colour; the name is inserted into the HTML unescaped.
					message_prompt.setText(Html
							.fromHtml("您的订单(<font color=#ff0056>" + data + " "
									+ designerName + "</font>造型师)" + "已完成，待评价"));

					order_detail_money_style_rel.setVisibility(View.VISIBLE);
					order_detail_money_rel.setVisibility(View.VISIBLE);
					//订单已完成
					order_detail_state.setText("已完成");

					order_detail_button1.setVisibility(View.VISIBLE);
					order_detail_button2.setVisibility(View.VISIBLE);

					// Both are replaced by the anonymous listeners set below.
					order_detail_button1.setOnClickListener(this);
					order_detail_button2.setOnClickListener(this);
					order_detail_button1.setText("待评价");

					order_detail_button1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {// 跳转到评价的界面
									Intent in = new Intent(context,CommentActivity.class);
									in.putExtra("orderDetailVo", orderDetailVo);
									// Request code 100 is the one onActivityResult checks to hide
									// the review button and set isOperate.
									startActivityForResult(in, 100);
								}
							});
					
					
					String remarkStatus = orderDetailVo.getRemarkStatus();

					// Only remarkStatus "0" keeps the review button visible; an empty value or any
					// other value hides it.
					if (TextUtils.isEmpty(remarkStatus)) {//为空 不显示
						order_detail_button1.setVisibility(View.GONE);
					} else {
						if ("0".equals(remarkStatus)) { 
							//待评论
							
						} else {// 已评论
							order_detail_button1.setVisibility(View.GONE);
						}
					}

					order_detail_button2.setText("再次预约");
					order_detail_button2.setVisibility(View.VISIBLE);
					order_detail_button2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {// 存在造型师 有可能该造型师不在岗
																// 造型师失效，跳转到预约界面
									String designerUserId = orderDetailVo.getDesignerUserId();
									// With a designer id, OrderActivity gets tag 1 with the store
									// and designer filled in. Without one, it gets tag 2 with only
									// city and store, so the user picks a designer.
									if(!TextUtils.isEmpty(designerUserId)){
										Intent intent = new Intent(OrderDetailActivity.this,OrderActivity.class);
										intent.putExtra("toOrderTag",1);
										intent.putExtra("toOrderCity",orderDetailVo.getCity());
										intent.putExtra("toOrderStoreId",orderDetailVo.getBranchId());
										intent.putExtra("toOrderStoreName",orderDetailVo.getBranchName());
										intent.putExtra("toOrderDesingerName",orderDetailVo.getDesignerName());
										intent.putExtra("toOrderDesingerId",orderDetailVo.getDesignerUserId());
										startActivity(intent);
										overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
									}else{
										Intent intent = new Intent(OrderDetailActivity.this,OrderActivity.class);
										intent.putExtra("toOrderTag",2); //city storeid storename
										intent.putExtra("toOrderCity",orderDetailVo.getCity());
										intent.putExtra("toOrderStoreId",orderDetailVo.getBranchId());
										intent.putExtra("toOrderStoreName",orderDetailVo.getBranchName());
										startActivity(intent);
										overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
									}
								}
							});

					break;
				case 4:
					order_detail_state.setText("已过期");
					break;
				case 5:
					order_detail_state.setText("已取消");
					break;

				case 6:
					if(frommessage){
						message_prompt.setVisibility(View.VISIBLE);
					}
					// Uses the same yyyy-MM-dd slicing as status 3, so it has the same length and
					// null requirements.
					String addTimeapply = orderDetailVo.getArriveTime();
					String designerNameapply = orderDetailVo.getDesignerName();
					String dataapply = addTimeapply.substring(5, 7) + "月"
							+ addTimeapply.substring(8, 10) + "日";
					message_prompt.setText(Html
							.fromHtml("您在"+dataapply+"预约的<font color=#ff0056>" + designerNameapply + "</font>" + "造型师现处不在岗状态，请重新预约"));
					
					order_detail_state.setText("造型师无效");
					order_detail_button1.setVisibility(View.VISIBLE);
					order_detail_button2.setVisibility(View.VISIBLE);
					order_detail_button1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// 弹出提示是否取消预约
									Dialogs.showDialog(OrderDetailActivity.this, "取消提示",
											"确定要取消该预约吗",
											new Dialogs.DialogClickListener() {

												@Override
												public void confirm() {
													// Status 6 can also be cancelled; the same status-5
													// request is sent.
													cancelOrderData(orderDetailVo);
													// 取消 发送接口
												}

												@Override
												public void cancel() {
												}
											});

								}
							});
					
					
					order_detail_button2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Always uses tag 2 with no designer, since this status means
									// the booked designer is no longer available.
									Intent intent = new Intent(OrderDetailActivity.this,OrderActivity.class);
									intent.putExtra("toOrderTag",2); //city storeid storename
									intent.putExtra("toOrderCity",orderDetailVo.getCity());
									intent.putExtra("toOrderStoreId",orderDetailVo.getBranchId());
									intent.putExtra("toOrderStoreName",orderDetailVo.getBranchName());
									startActivity(intent);
									overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
								}
							});

					order_detail_button1.setText("取消预约");
					order_detail_button2.setText("重新预约");

					break;
				default:
					order_detail_state.setText("已预约");
					break;
				}
			}

			// Shown with the 元 suffix; an empty or null amount shows "0元".
			String monetory = orderDetailVo.getMonetary();
			if (TextUtils.isEmpty(monetory)) {
				order_detail_money.setText("0元");
			} else {
				order_detail_money.setText(monetory + "元");
			}

			// The account type is mapped as 1 cash and 2 bank card. Anything else shows as stored
			// value, including empty, non-numeric strings (caught below) and other numbers.
			String accountType = orderDetailVo.getAccountType();
			if (TextUtils.isEmpty(accountType)) {
				order_detail_money_style.setText("储值");
			} else {
				// 支付方式
				// (1:代表现金,2:代表银行卡,其他:储值)

				try {
					int parseInt = Integer.parseInt(accountType);
					switch (parseInt) {
					case 1:
						order_detail_money_style.setText("现金");
						break;

					case 2:
						order_detail_money_style.setText("银行卡");
						break;

					default:
						order_detail_money_style.setText("储值");
						break;
					}
				} catch (Exception e) {
					order_detail_money_style.setText("储值");
				}

			}

			// 预约信息

			String reservationMessage = orderDetailVo.getReservationMessage();

			if (!TextUtils.isEmpty(reservationMessage)) {
				order_detail_message_style.setText(reservationMessage);
			} else {
				order_detail_message_style.setText("");
			}

		}
	}

	/**
	 * 取消订单
	 */
	private void cancelOrderData(OrderDetailVo orderVo) {
		// Marks the appointment cancelled by posting its appointmentId, userId and status "5" to
		// the edit endpoint.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appointmentId", orderVo.getAppointmentId());
		map.put("userId", orderVo.getUserId());
		map.put("status", "5");
		vo.context = context;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/editAppoint/";
		vo.jsonParser = new OrderHistoryParser(context, new Handler());
		if (NetUtil.hasNetwork(context)) {

			// The task's context is the activity, the same as in requestDetail.
			new NetTask<String>(false, this) {

				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					// The dialog is kept in the task's own field so that onPost dismisses the same
					// instance.
					showProgressDialog = CommonUtil
							.showProgressDialog(OrderDetailActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					// The dialog is dismissed before the result is handled, so it closes whatever
					// the outcome.
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					if (result == null) {
						CommonUtil.showToast(context, R.string.back_null_note,
								Toast.LENGTH_SHORT);
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// On success the screen reports RESULT_OK and closes without waiting
							// for isOperate.
							if ("200".equals(status)) {
								CommonUtil.showToast(context, "已取消", Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// Unlike requestDetail, the raw "error" string is shown without
								// extracting errorMsg; a missing key throws and goes to the catch
								// branch.
								String error = jsonObject.getString("error");
								if (error != null) {
									CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							CommonUtil.showToast(context, R.string.back_null_note,
									Toast.LENGTH_SHORT);
							e.printStackTrace();
						}
					}
				}
			}.execute(vo);
		} else {
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 检测返回结果
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:// 评价
				isOperate = true;
				// Hides the review button right away so the same order cannot be reviewed twice
				// from this screen.
				order_detail_button1.setVisibility(View.GONE);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the back view, but without the slide-out animation,
		// and returns true so the system does not act on it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOperate) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	@Override
	protected void onResume() {
		// Each time the screen resumes, all notifications this app has posted are cleared.
		NotificationManager n = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		n.cancelAll();
		super.onResume();
	}
}
