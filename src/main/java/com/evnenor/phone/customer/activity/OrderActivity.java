/*
 * Drives the appointment booking screen, which shows either the user's past appointments or a form
 * for picking city, store, designer, time and services before submitting. onCreate reads the
 * toOrderTag extra to choose how to start: tag 0 fetches the history and opens the form only when
 * that list is empty, while tags 1 to 3 prefill the form from intent extras. Each form row opens a
 * picker fragment in order_body, and the public setters update a row's text and reset the rows
 * that depend on it. The row text doubles as selection state, because clicks and submit compare it
 * with placeholder strings. A successful submit saves city, store and designer to preferences, and
 * a later tag-0 visit restores them from there.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderLastHistoryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.OrderCityFragment;
import com.evnenor.phone.customer.fragment.OrderEditTimeFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预约
 */
public class OrderActivity extends BaseActivity {
	private TextView app_toast;
	/**
	 * Loading overlay that holds the progress bar and the retry text; it is hidden once a screen
	 * has been chosen.
	 */
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_defeat_toast;
	/**
	 * Inflated lazily by initStubEditInterface; order_city_button stays null until then.
	 */
	private ViewStub edit_stub;
	/**
	 * Inflated lazily by initStubHistoryInterface; list_order_history stays null until then.
	 */
	private ViewStub order_history_stub;
	private View order_back;

	private View edit_pic_view;
	/**
	 * Holds whichever OrderCityFragment was opened last; only the latest instance is kept.
	 */
	private Fragment cityFragment;
	private FragmentManager fragmentManager;

	private View order_city_button;
	private View order_store_button;
	private View order_moder_button;
	private View order_time_button;
	private View order_service_button;
	private TextView order_edit_commit_button;
	private TextView order_city_text_edit;
	private TextView order_store_text_edit;
	private TextView order_moder_text_edit;
	private TextView order_time_text_edit;
	private TextView order_service_text_edit;

	private EditText order_messag_edit;
	private PullToRefreshListView list_order_history;
	private TextView history_edit_button;
	private TextView order_history_name_text;
	private TextView order_history_num_text;

	private View pic_view_history;

	/**
	 * Past appointments in the reverse of the server's order, rebuilt by requestOrderData and
	 * shared with the history adapter and its observer.
	 */
	private List<OrderVo> pageItems;
	private String userId;
	/**
	 * True while a submit request is in flight; onClick ignores every button while it is set, so
	 * the form can't be changed or sent twice mid-request.
	 */
	private boolean isCommiting = false;

	/**
	 * Selected city; empty means none. setCityStr compares a new value with the shown text to
	 * decide whether the dependent rows must be reset.
	 */
	private String cityStr = "";
	/**
	 * Both start as fresh objects so that onClick and commitUserOrder have something to read
	 * getBranchId and getUserId from before any selection is made.
	 */
	private OrderStoreVo orderStoreVo = new OrderStoreVo();
	private OrderDesignerVo orderDesignerVo = new OrderDesignerVo();
	/**
	 * Set only through setCurrentMyTimeVo; commitUserOrder sends its getTime value as arriveTime.
	 */
	private MyTimeVo currentMyTimeVo;
	private List<OrderConfigInfoVo> serviceList;
	/**
	 * Comma-joined attribute names of serviceList. It is null when no service is chosen, and
	 * commitUserOrder both checks it and sends it as serviceItem.
	 */
	private StringBuffer sb;
	/**
	 * Entry mode read in onCreate. It picks how initStubEditInterface prefills the form and
	 * whether a successful submit reloads history (0 and 4) or closes the screen; showStore can
	 * overwrite it.
	 */
	private int toOrderTag;

	private OrderEditTimeFragment orderEditTimeFragment;

	/**
	 * Set only through showStore. When non-empty, the submit goes to the reAppoint endpoint; it is
	 * cleared after a successful submit.
	 */
	private String appointmentId;

	public String getCityStr() {
		return cityStr;
	}

	/**
	 * Records the city and shows it in black. Needs the form to be inflated already, since it
	 * writes to the form's text views.
	 */
	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
		// A non-empty city that differs from the shown one invalidates store, designer and time.
		// Those rows go back to their placeholders and the branch and designer ids are blanked, so
		// onClick blocks the designer, time and service rows until a store is chosen again.
		if (!TextUtils.isEmpty(cityStr) && !cityStr.equals(order_city_text_edit.getText().toString())) {
			order_store_text_edit.setText(R.string.order_edit_default_store);
			order_store_text_edit.setTextColor(Color.GRAY);
			orderStoreVo.setBranchId("");

			order_moder_text_edit.setText(R.string.order_edit_default_designer);
			order_moder_text_edit.setTextColor(Color.GRAY);
			orderDesignerVo.setUserId("");

			order_time_text_edit.setTextColor(Color.GRAY);
			order_time_text_edit.setText(R.string.order_edit_default_time);
		}
		order_city_text_edit.setTextColor(Color.BLACK);
		order_city_text_edit.setText(cityStr);
	}

	public OrderStoreVo getOrderStoreVo() {
		return orderStoreVo;
	}

	/**
	 * The same cascade one level down: a non-empty store name that differs from the shown one
	 * resets designer, time and services. The city row is left untouched.
	 */
	public void setOrderStoreVo(OrderStoreVo orderStoreVo) {
		this.orderStoreVo = orderStoreVo;
		if (!TextUtils.isEmpty(orderStoreVo.getName()) && !orderStoreVo.getName().equals(order_store_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText(R.string.order_edit_default_designer);
			orderDesignerVo.setUserId("");

			order_time_text_edit.setTextColor(Color.GRAY);
			order_time_text_edit.setText(R.string.order_edit_default_time);

			// Passing null takes the empty branch of setServiceList, which nulls sb, so
			// commitUserOrder will ask for a new service choice.
			setServiceList(null);
		}
		order_store_text_edit.setTextColor(Color.BLACK);
		order_store_text_edit.setText(orderStoreVo.getName());
	}

	public OrderDesignerVo getOrderDesignerVo() {
		return orderDesignerVo;
	}

	/**
	 * The time row always ends up on its placeholder, so a new time must be picked after any
	 * designer update. The designer row shows the given name when it is non-empty, and otherwise
	 * the designer placeholder.
	 */
	public void setOrderDesignerVo(OrderDesignerVo orderDesignerVo) {
		this.orderDesignerVo = orderDesignerVo;
		if (!TextUtils.isEmpty(orderDesignerVo.getName()) && !orderDesignerVo.getName().equals(order_moder_text_edit.getText().toString())) {
		} else {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText(R.string.order_edit_default_designer);

			order_time_text_edit.setText(R.string.order_edit_default_time);
			order_time_text_edit.setTextColor(Color.GRAY);
		}
		if (!TextUtils.isEmpty(orderDesignerVo.getName())) {
			order_moder_text_edit.setTextColor(Color.BLACK);
			order_moder_text_edit.setText(orderDesignerVo.getName());
		}

		order_time_text_edit.setTextColor(Color.GRAY);
		order_time_text_edit.setText(R.string.order_edit_default_time);
	}

	public MyTimeVo getCurrentMyTimeVo() {
		return currentMyTimeVo;
	}

	/**
	 * Shows the user-facing selected time while keeping the object whose getTime is submitted; the
	 * argument is dereferenced, so it must not be null.
	 */
	public void setCurrentMyTimeVo(MyTimeVo currentMyTimeVo) {
		this.currentMyTimeVo = currentMyTimeVo;
		order_time_text_edit.setText(currentMyTimeVo.getUserSelectTime());
		order_time_text_edit.setTextColor(Color.BLACK);
	}

	public List<OrderConfigInfoVo> getServiceList() {
		return serviceList;
	}

	/**
	 * Null or an empty list clears both the list and sb and restores the placeholder. Otherwise sb
	 * becomes the attribute names joined by commas and the row shows them in parentheses, e.g.
	 * names A and B give sb "A,B" and the text "(A,B)".
	 */
	public void setServiceList(List<OrderConfigInfoVo> serviceList) {
		if (serviceList == null || serviceList.size() == 0) {
			sb = null;
			this.serviceList = null;

			order_service_text_edit.setTextColor(Color.GRAY);
			order_service_text_edit.setText(R.string.order_edit_default_service);
		} else {
			this.serviceList = serviceList;
			int size = serviceList.size();

			sb = new StringBuffer();
			for (int i = 0; i < size; i++) {
				OrderConfigInfoVo configInfoVo = serviceList.get(i);
				String attrName = configInfoVo.getAttrName();
				// Only the first name is appended without a comma, so n names yield n-1
				// separators.
				if (i == 0) {
					sb.append(attrName);
				} else {
					sb.append("," + attrName);
				}
			}
			String serviceItems = "(" + sb.toString() + ")";
			if (size == 0) {
				order_service_text_edit.setTextColor(Color.GRAY);
				order_service_text_edit.setText(R.string.order_edit_default_service);
			} else {
				order_service_text_edit.setTextColor(Color.BLACK);
				order_service_text_edit.setText(serviceItems);
			}
		}
	}

	/**
	 * Reads the user id, builds the base views and chooses the start screen from toOrderTag. A tag
	 * outside 0 to 3 takes none of the branches, so no form or history is opened here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isCommiting = false;
		// The user id comes from preferences, with an empty default, and requestOrderData sends it
		// unchanged.
		userId = sp.getString("userId", "");
		initUI();
		initListeners();
		// Assigned before any click can arrive, because onClick uses it for every fragment
		// transaction.
		fragmentManager = getSupportFragmentManager();
		// 0：下单 ，1：模特详情页面 ，2： 店铺详情页面 ,3 ,服务详情页面过来 4 local推送
		final Intent intent = getIntent();
		toOrderTag = intent.getIntExtra("toOrderTag", 0);
		CommonUtil.log(OrderActivity.class, "toOrderTag   " + toOrderTag);

		// Only the normal path asks the server first; the history or the form appears once the
		// response is handled.
		if (toOrderTag == 0) {
			requestOrderData();
		} else if (toOrderTag == 1) {// 模特详情页面过来
			// No request is made on this path, so the loading layout is hidden directly.
			app_progressbar_layout.setVisibility(View.GONE);
			cityStr = intent.getStringExtra("toOrderCity");

			CommonUtil.log(OrderActivity.class, "cityStr   " + cityStr);
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			CommonUtil.log(OrderActivity.class, "toOrderStoreId   " + toOrderStoreId);
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			CommonUtil.log(OrderActivity.class, "toOrderStoreName   " + toOrderStoreName);
			String toOrderDesingerName = intent.getStringExtra("toOrderDesingerName");
			CommonUtil.log(OrderActivity.class, "toOrderDesingerName   " + toOrderDesingerName);
			String toOrderDesingerId = intent.getStringExtra("toOrderDesingerId");
			CommonUtil.log(OrderActivity.class, "toOrderDesingerId   " + toOrderDesingerId);
			// A designer is prefilled only when a name came with the intent. Otherwise the empty
			// default object stays and the designer row keeps its placeholder.
			if (!TextUtils.isEmpty(toOrderDesingerName)) {
				orderDesignerVo = new OrderDesignerVo(toOrderDesingerId, "", toOrderDesingerName, "", "", "", "", "", toOrderDesingerId, toOrderDesingerId,
						toOrderDesingerId, toOrderDesingerId);
			}
			// Likewise, a store object is built only when a store name was passed.
			if (!TextUtils.isEmpty(toOrderStoreName)) {
				orderStoreVo = new OrderStoreVo(toOrderStoreId, toOrderStoreName, "", "", toOrderDesingerId, toOrderDesingerId, toOrderDesingerId,
						toOrderDesingerId);
			}
			initStubEditInterface();
		} else if (toOrderTag == 2) { // 店铺详情页面过来
			cityStr = intent.getStringExtra("toOrderCity");
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			CommonUtil.log(OrderActivity.class, "toOrderStoreId   " + toOrderStoreId);
			CommonUtil.log(OrderActivity.class, "cityStr   " + cityStr);
			CommonUtil.log(OrderActivity.class, "toOrderStoreName   " + toOrderStoreName);
			// Tags 2 and 3 share showStore, which also opens the form. Only tag 3 passes an
			// appointment id, which turns the later submit into a re-appointment.
			showStore(cityStr, toOrderStoreId, toOrderStoreName,null,toOrderTag);
		} else if (toOrderTag == 3) { // 服务详情页面过来
			cityStr = intent.getStringExtra("toOrderCity");
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			String toAppointmentId = intent.getStringExtra("toAppointmentId");
			showStore(cityStr, toOrderStoreId, toOrderStoreName,toAppointmentId,toOrderTag);
		}

	}

	/**
	 * Sets the entry mode, appointment id and city, replaces the store with one built from the
	 * given id and name, then opens the prefilled form. The designer object is left as it was.
	 */
	public void showStore(String city, String toOrderStoreId, String toOrderStoreName,String appointmentId,int tag) {
		this.appointmentId = appointmentId;
		toOrderTag = tag;
		cityStr = city;
		app_progressbar_layout.setVisibility(View.GONE);
		orderStoreVo = new OrderStoreVo(toOrderStoreId, toOrderStoreName, "", "", toOrderStoreId, toOrderStoreId, toOrderStoreId, toOrderStoreId);
		initStubEditInterface();
		// list_order_history is non-null only after the history stub was inflated, so
		// pic_view_history exists whenever this branch runs.
		if (list_order_history != null) {
			pic_view_history.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the keyboard on every click first, then drops all clicks while a submit is running, so
	 * even the back button waits for the request.
	 */
	@Override
	public void onClick(View v) {
		if (order_messag_edit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(order_messag_edit.getWindowToken(), 0);

		}
		if (isCommiting) {
			return;
		}
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.order_city_button: // 城市
			// Each row opens a picker fragment in order_body and adds it to the back stack, so the
			// back key returns to the form. The second OrderCityFragment argument passes the
			// current city, branch id or designer user id.
			FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new OrderCityFragment(0, cityStr);
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
			beginTransaction.replace(R.id.order_body, cityFragment);
			beginTransaction.addToBackStack(null);
			beginTransaction.commit();
			break;
		case R.id.order_store_button: // 店铺
			// A store needs a city first. The check compares the shown text with the placeholder
			// string, so it depends on the setters restoring that exact placeholder.
			if (getResources().getString(R.string.order_edit_default_city).equals(order_city_text_edit.getText().toString())) {
				CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_city_toast, Toast.LENGTH_LONG);
				return;
			}
			beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new OrderCityFragment(1, orderStoreVo.getBranchId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
					.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();

			break;
		case R.id.order_moder_button: // 模特
			// Designer, time and service each require a store to be shown first.
			if (getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString())) {
				CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_store_toast, Toast.LENGTH_LONG);
				return;
			}
			beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new OrderCityFragment(2, orderDesignerVo.getUserId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
					.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();
			break;
		case R.id.order_time_button: // 时间
			if (getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString())) {
				CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_store_toast, Toast.LENGTH_LONG);
				return;
			}
			beginTransaction = fragmentManager.beginTransaction();
			// The time fragment gets 0 while the designer row still shows its placeholder, and 1
			// once a designer is shown.
			if (getResources().getString(R.string.order_edit_default_designer).equals(order_moder_text_edit.getText().toString())) {
				orderEditTimeFragment = new OrderEditTimeFragment(0);
			} else {
				orderEditTimeFragment = new OrderEditTimeFragment(1);
			}
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
					.replace(R.id.order_body, orderEditTimeFragment).addToBackStack(null).commit();
			break;
		case R.id.order_service_button: // 服务
			if (getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString())) {
				CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_store_toast, Toast.LENGTH_LONG);
				return;
			}
			beginTransaction = fragmentManager.beginTransaction();
			cityFragment = new OrderCityFragment(3, orderDesignerVo.getUserId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out)
					.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();
			break;
		// Retry after a failed history load. Without a network only the dialog appears and the
		// retry text stays visible.
		case R.id.app_defeat_toast:
			if (!NetUtil.hasNetwork(this)) {
				CommonUtil.showInfoDialogNoNetwork(this, null, null);
			} else {
				app_defeat_toast.setVisibility(View.INVISIBLE);
				requestOrderData();
			}
			break;
		case R.id.order_edit_commit_button: // 提交预约
			commitUserOrder();
			break;
		// Switches from the history list to the form, which is prefilled according to the current
		// entry mode.
		case R.id.history_edit_button:
			pic_view_history.setVisibility(View.INVISIBLE);
			initStubEditInterface();
			break;
		}
	}

	/**
	 * Only views that exist in activity_order are looked up here; the form and history views sit
	 * in ViewStubs and are found after inflation.
	 */
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_order);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
		edit_stub = (ViewStub) findViewById(R.id.edit_stub);
		order_history_stub = (ViewStub) findViewById(R.id.order_history_stub);
		order_back = findViewById(R.id.order_back);
	}

	/**
	 * Registering app_progressbar_layout makes it clickable, so it absorbs taps while it is shown;
	 * onClick has no case for its id beyond hiding the keyboard.
	 */
	@Override
	protected void initListeners() {
		order_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
	}

	/***
	 * 请求订单历史数据
	 */
	private void requestOrderData() {
		// Requests up to 20 history items and picks the screen from the result. A non-empty list
		// opens the history, an empty list opens the form, and a null result or no network leaves
		// the retry text showing.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGB");
		map.put("userId", userId);
		map.put("type", "1");
		map.put("pageSize", "20");
		map.put("totalPage", "0");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/queryList/";
		// OrderHistoryParser turns the response into the PageVo that onPost receives.
		vo.jsonParser = new OrderHistoryParser(getApplicationContext(), new Handler());
		if (NetUtil.hasNetwork(context)) {
			new NetTask<PageVo<OrderVo>>(true, OrderActivity.this) {
				@Override
				protected void onPre() {
					app_progressbar_layout.setVisibility(View.VISIBLE);
					app_progressbar.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onPost(PageVo<OrderVo> result) {
					// A null result counts as a failure; the overlay stays up so the retry text
					// can be tapped.
					if (result == null) {
						app_defeat_toast.setVisibility(View.VISIBLE);
						app_progressbar.setVisibility(View.INVISIBLE);
					} else {
						app_progressbar_layout.setVisibility(View.GONE);
						List<OrderVo> pageItems2 = result.getPageItems();
						pageItems = new ArrayList<OrderVo>();
						if (pageItems2 != null && pageItems2.size() != 0) { // >0
							int size = pageItems2.size();
							// Items are copied in reverse, e.g. server order [A, B, C] becomes [C,
							// B, A]. pageItems is a new list on each response, so an earlier
							// adapter's list is not changed.
							for (int i = size - 1; i >= 0; i--) {
								pageItems.add(pageItems2.get(i));
							}
							initStubHistoryInterface();
						} else {
							initStubEditInterface();
						}
					}
				}
			}.execute(vo);
		} else {
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 初始化历史预约界面
	 */
	private void initStubHistoryInterface() {
		// Inflates the history stub on the first call only, because a ViewStub can be inflated
		// once. Later calls just bind a fresh adapter and refresh the header.
		if (list_order_history == null) {
			pic_view_history = order_history_stub.inflate();
			list_order_history = (PullToRefreshListView) pic_view_history.findViewById(R.id.list_order_history);
			history_edit_button = (TextView) pic_view_history.findViewById(R.id.history_edit_button);
			order_history_name_text = (TextView) pic_view_history.findViewById(R.id.order_history_name_text);
			order_history_num_text = (TextView) pic_view_history.findViewById(R.id.order_history_num_text);
			history_edit_button.setOnClickListener(this);
		}
		OrderLastHistoryAdapter adapter = new OrderLastHistoryAdapter(this, pageItems, false, order_history_num_text);
		list_order_history.setAdapter(adapter);
		list_order_history.setMode(PullToRefreshBase.Mode.DISABLED);
		// When the adapter reports a change and the shared list has become empty, the history is
		// hidden and the form is shown instead.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (pageItems != null && pageItems.size() == 0) {
					pic_view_history.setVisibility(View.INVISIBLE);
					initStubEditInterface();
				}
				super.onChanged();
			}
		});

		// 显示
		OrderVo orderVo = pageItems.get(0);
		// pageItems.get(0) above needs a non-empty list; requestOrderData calls this method only
		// in that case.
		String userName = orderVo.getUserName();
		int size = pageItems.size();
		order_history_name_text.setText("尊敬的   " + userName);
		// The greeting is filled in but kept invisible; only the count line is shown.
		order_history_name_text.setVisibility(View.INVISIBLE);
		// Html.fromHtml styles only the number, e.g. three records render the 3 in the given font
		// color inside the sentence.
		order_history_num_text.setText(Html.fromHtml("您有<font color=#ff679a size=20sp>" + size + "</font>条预约纪录"));
		pic_view_history.setVisibility(View.VISIBLE);
	}

	/***
	 * 初始化编辑界面
	 */
	public void initStubEditInterface() {
		// order_city_button doubles as the inflated flag. Later calls skip inflation and only
		// re-prefill, so earlier selections persist unless a branch below overwrites them.
		if (order_city_button == null) {
			edit_pic_view = edit_stub.inflate();
			order_city_button = edit_pic_view.findViewById(R.id.order_city_button);
			order_store_button = edit_pic_view.findViewById(R.id.order_store_button);
			order_moder_button = edit_pic_view.findViewById(R.id.order_moder_button);
			order_time_button = edit_pic_view.findViewById(R.id.order_time_button);
			order_service_button = edit_pic_view.findViewById(R.id.order_service_button);
			order_edit_commit_button = (TextView) edit_pic_view.findViewById(R.id.order_edit_commit_button);
			order_city_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_city_text_edit);
			order_store_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_store_text_edit);
			order_moder_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_moder_text_edit);
			order_time_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_time_text_edit);
			order_service_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_service_text_edit);
			order_messag_edit = (EditText) edit_pic_view.findViewById(R.id.order_messag_edit);
			order_messag_edit.addTextChangedListener(new TextWatcher() {
				// Caps the message box at 32 characters by trimming after each change.
				private int maxLen = 32;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Editable editable = order_messag_edit.getText();
					int len = editable.length();
					// Over the limit, the text is cut to its first 32 characters and the cursor is
					// put back where it was, clamped to the new end. E.g. pasting 5 characters at
					// the end of a 30-character message leaves 32 characters with the cursor at
					// 32.
					if (len > maxLen) {
						CommonUtil.showToast(getApplicationContext(), "最多能输入32个字", Toast.LENGTH_SHORT).show();
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, maxLen);
						// This setText runs the listener again, which then sees exactly 32
						// characters and does nothing.
						order_messag_edit.setText(newStr);
						editable = order_messag_edit.getText();

						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			order_city_button.setOnClickListener(this);
			order_store_button.setOnClickListener(this);
			order_moder_button.setOnClickListener(this);
			order_time_button.setOnClickListener(this);
			order_service_button.setOnClickListener(this);
			order_edit_commit_button.setOnClickListener(this);
		}
		edit_pic_view.setVisibility(View.VISIBLE);
		// Tag 0 restores the last successful booking, tag 1 prefills city, store and designer, and
		// tags 2 to 4 prefill city and store. Empty values leave the placeholders in place.
		switch (toOrderTag) {
		case 0:
			this.initStubEditState();
			break;
		case 1:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(Color.BLACK);
			}
			String name = orderStoreVo.getName();
			if (!TextUtils.isEmpty(name)) {
				order_store_text_edit.setText(name);
				order_store_text_edit.setTextColor(Color.BLACK);
			}
			String name2 = orderDesignerVo.getName();
			if (!TextUtils.isEmpty(name2)) {
				order_moder_text_edit.setText(name2);
				order_moder_text_edit.setTextColor(Color.BLACK);
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(Color.BLACK);
			}
			String name3 = orderStoreVo.getName();
			if (!TextUtils.isEmpty(name3)) {
				order_store_text_edit.setText(name3);
				order_store_text_edit.setTextColor(Color.BLACK);
			}
			break;
		case 3:
		case 4:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(Color.BLACK);
			}
			String name4 = orderStoreVo.getName();
			if (!TextUtils.isEmpty(name4)) {
				order_store_text_edit.setText(name4);
				order_store_text_edit.setTextColor(Color.BLACK);
			}
			break;
		default:
			break;
		}

	}

	/*** 表示第一次进入预约 */
	private void initStubEditState() {
		// Restores the city, store and designer saved after the last successful submit. Nothing is
		// restored when no city was saved. Time and services are never restored, so they must be
		// picked again on each visit.
		String orderLastCity = sp.getString("orderLastCity", "");
		String orderLastStore = sp.getString("orderLastStore", "");
		String orderLastStoreId = sp.getString("orderLastStoreId", "");
		String orderLastDesinger = sp.getString("orderLastModer", "");
		String orderLastDesingerId = sp.getString("orderLastModerId", "");

		if (!"".equals(orderLastCity)) {// 本地存储有
			order_city_text_edit.setText(orderLastCity);
			order_city_text_edit.setTextColor(Color.BLACK);

			orderStoreVo = new OrderStoreVo(orderLastStoreId, orderLastStore, "", "", orderLastDesingerId, orderLastDesingerId, orderLastDesingerId,
					orderLastDesingerId);
			order_store_text_edit.setText(orderStoreVo.getName());
			order_store_text_edit.setTextColor(Color.BLACK);

			CommonUtil.log(OrderActivity.class, "orderLastDesinger  :  " + orderLastDesinger + "   id : " + orderLastDesingerId);
			// The designer is restored only when both its name and id were saved; otherwise its
			// row shows the placeholder.
			if ("".equals(orderLastDesinger) || "".equals(orderLastDesingerId)) {
				order_moder_text_edit.setTextColor(Color.GRAY);
				order_moder_text_edit.setText(R.string.order_edit_default_designer);
			} else {
				orderDesignerVo = new OrderDesignerVo(orderLastDesingerId, "", orderLastDesinger, "", "", "", "", "", orderLastDesingerId, orderLastDesingerId,
						orderLastDesingerId, orderLastDesingerId);
				order_moder_text_edit.setText(orderDesignerVo.getName());
				order_moder_text_edit.setTextColor(Color.BLACK);
			}
			cityStr = orderLastCity;
		}

	}

	/***
	 * 提交用户订单
	 */
	public void commitUserOrder() {
		// Checks city, store, time and service in that order, reporting the first one missing,
		// then builds and sends the request. The designer is optional.
		if (getResources().getString(R.string.order_edit_default_city).equals(order_city_text_edit.getText().toString())) {
			CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_city_toast, Toast.LENGTH_SHORT);
			return;
		}
		if (getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString())) {
			CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_store_toast, Toast.LENGTH_SHORT);
			return;
		}
		if (getResources().getString(R.string.order_edit_default_time).equals(order_time_text_edit.getText().toString())) {
			CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_time_toast, Toast.LENGTH_SHORT);
			return;
		}
		// Services are checked through sb rather than the row text, since sb is non-null only
		// after a non-empty setServiceList.
		if (sb == null || TextUtils.isEmpty(sb.toString())) {
			CommonUtil.showToast(getApplicationContext(), R.string.order_no_edit_service_toast, Toast.LENGTH_SHORT);
			return;
		}
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();

		// 有预约编号时重新预约
		if (!TextUtils.isEmpty(appointmentId)) {
			map.put("appointmentId", appointmentId);
			vo.requestUrl = "/Appointment/reAppoint/";
		} else {
			vo.requestUrl = "/Appointment/appoint/";
		}
		map.put("groupCode", "AEWAGB");
		map.put("branchId", getOrderStoreVo().getBranchId());
		// Reads the object set by setCurrentMyTimeVo; the time check above relies on the row text
		// standing for that choice.
		map.put("arriveTime", currentMyTimeVo.getTime());
		// designerUserId is sent only when a designer id is set; the setters blank it to an empty
		// string when an upstream choice changes.
		if (orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId())) {// 有模特
			map.put("designerUserId", orderDesignerVo.getUserId());
		}
		if (sb != null && !TextUtils.isEmpty(sb.toString())) {
			map.put("serviceItem", sb.toString());
		}
		// The user id is read from preferences again here instead of using the field read in
		// onCreate.
		map.put("userId", sp.getString("userId", ""));
		if (!TextUtils.isEmpty(order_messag_edit.getText().toString())) {
			map.put("reservationMessage", order_messag_edit.getText().toString());
		}
		vo.context = this;
		vo.requestDataMap = map;
		if (NetUtil.hasNetwork(this)) { // 有网络从网络获取
			new NetTask<String>(false, this) {
				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					// Set before the dialog shows so that onClick drops taps during the request;
					// onPost clears it on every outcome, including a null result.
					isCommiting = true;
					showProgressDialog = CommonUtil.showProgressDialog(OrderActivity.this);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					isCommiting = false;
					CommonUtil.log(OrderCityFragment.class, "result=" + result);
					// A null result is reported as a timeout. Anything else is parsed as JSON
					// whose status is read as a string.
					if (result == null) {
						CommonUtil.showToast(OrderActivity.this, "请求超时,请重试", Toast.LENGTH_LONG);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// On status 200 the appointment id is cleared so that a further
								// submit creates a new appointment, and the choices are saved for
								// initStubEditState.
								appointmentId = "";
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("orderLastCity", cityStr);
								edit.putString("orderLastStore", orderStoreVo.getName());
								edit.putString("orderLastStoreId", orderStoreVo.getBranchId());
								// The saved designer is overwritten only when one was chosen, so a
								// booking without a designer keeps the previously saved designer.
								if (orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId()) && !"".equals(orderDesignerVo.getName())) {// 有模特
									edit.putString("orderLastModer", orderDesignerVo.getName());
									edit.putString("orderLastModerId", orderDesignerVo.getUserId());
								}
								edit.commit();
								if (OrderActivity.this != null && !OrderActivity.this.isFinishing()) {
									// Entry modes 0 and 4 stay on this screen: when the success
									// dialog is dismissed, the form is hidden and the history
									// reloads. Every other mode shows a toast and closes the
									// activity.
									if (toOrderTag == 0 || toOrderTag == 4) {
										Dialog showDialog = Dialogs.showDialog(OrderActivity.this, "预约提示", "恭喜您预约成功", new Dialogs.DialogClickListener() {
											@Override
											public void confirm() {
											}

											@Override
											public void cancel() {
											}
										}, true, true);
										showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												// The try covers the case where the history view was
												// never inflated and history_edit_button is still
												// null; requestOrderData runs either way.
												try {
													edit_pic_view.setVisibility(View.INVISIBLE);
													history_edit_button.setText("重新预约");
												} catch (Exception e) {
													e.printStackTrace();
												}
												requestOrderData();
											}
										});
									} else {
										CommonUtil.showToast(OrderActivity.this.context, "预约成功", Toast.LENGTH_SHORT);
										finish();
									}
								}
							} else if ("400".equals(status)) {
								// For status 400 the error field holds a nested JSON string whose
								// errorMsg is shown. Other statuses show nothing, and JSON errors
								// are only printed.
								String error = jsonObject.getString("error");
								JSONObject jsonObject2 = new JSONObject(error);
								String errorStr = jsonObject2.getString("errorMsg");
								if (error != null) {
									CommonUtil.showToast(OrderActivity.this.context, errorStr, Toast.LENGTH_LONG);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute(vo);
		} else { // 没网络则直接提示
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
		}
	}

	/**
	 * Clears all of this app's notifications each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		n.cancelAll();
		super.onResume();
	}

}
