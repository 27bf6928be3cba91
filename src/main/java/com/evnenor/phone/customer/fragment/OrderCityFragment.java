/*
 * Shows one picking list inside OrderActivity and hands the chosen entry back to the activity. The
 * list is picked by mode: 0 for cities, 1 for stores, 2 for designers and 3 for service items.
 * Cities come from a cache in MyApplication or from a single NetTask. The other modes create a
 * RequestDataByPull once a 200 ms delayed message arrives; that object then calls back onpre,
 * doInBackground, onPost and onLastByPull to fetch pages of 50 rows and report each outcome.
 * onAttach must run first, since every request, selection and close goes through the stored
 * activity, and tagCurrnet carries the current selection so the adapters can mark it.
 */
package com.evnenor.phone.customer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.adapter.OrderCityAdapter;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.OrderServiceAdapter;
import com.evnenor.phone.customer.adapter.OrderStoreAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.parser.OrderServiceParser;
import com.evnenor.phone.customer.parser.OrderStoreParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because the fragment is built through a constructor that
 * takes arguments.
 */
@SuppressLint("ValidFragment")
public class OrderCityFragment extends BaseFragment implements View.OnClickListener, RequestDataByPull.RequestDataCallBack {
	private TextView				app_defeat_toast;
	private View					app_progressbar;
	private View					app_progressbar_layout;
	private TextView				app_toast;
	private View					edit_service_commit;
	private PullToRefreshListView	list_order;
	private View					order_back;
	private TextView				order_header_text;
	private TextView				order_header_prompt;
	/**
	 * Selects the list shown: 0 city, 1 store, 2 designer, 3 service; every switch on it does
	 * nothing for other values.
	 */
	private int						mode;
	private OrderActivity			activity;
	/**
	 * Current selection passed in by the caller: OrderCityAdapter receives it for cities, it is
	 * matched against userId for designers, and OrderDesignerAdapter receives it as its tag.
	 */
	private String					tagCurrnet	= "";
	/**
	 * Stays null until the delayed handler message creates it, which is why the list listeners
	 * check it before use.
	 */
	private RequestDataByPull		pull;
	private OrderStoreAdapter		adapterStoreAdapter;
	// Starts the paged request once the delayed message arrives
	Handler							handler		= new Handler() {
													// msg.what is never read, so any message sent here,
													// including any sent by the parsers this handler is
													// given to, builds a new RequestDataByPull and
													// replaces pull.
													public void handleMessage(Message msg) {
														pull = new RequestDataByPull(activity, OrderCityFragment.this);
														pull.RequestData();
													}
												};
	private OrderStoreAdapter		orderStoreAdapter;
	private OrderDesignerAdapter	orderDesignerAdapter;
	private OrderServiceAdapter		orderServiceAdapter;
	/**
	 * Sent as the pageSize value in each store, designer and service request.
	 */
	private String					pageSize	= "50";
	/**
	 * City names in the same order as the OrderCityAdapter rows, so a click at position p picks
	 * strArray[p - 1].
	 */
	String[]						strArray;

	public OrderCityFragment(int mode, String tag) {
		super();
		tagCurrnet = tag;
		this.mode = mode;
	}

	/**
	 * Each path that closes the fragment pops the back stack and then removes this fragment with a
	 * slide animation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_back:
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(	R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
												R.anim.push_left_out).remove(this).commit();
				break;
			case R.id.edit_service_commit:
				// Needs orderServiceAdapter, which exists only after a mode 3 first load in
				// onPost; that same step is the only one that makes this button visible.
				activity.setServiceList(orderServiceAdapter.getSelectList());
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(	R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
												R.anim.push_left_out).remove(this).commit();
				break;
			// Retry after a failure: mode 0 re-runs the city lookup, and the paged modes ask the
			// existing pull to request again.
			case R.id.app_defeat_toast:
				switch (mode) {
					case 0:
						order_header_text.setText("城市");
						showCityInterface();
						break;
					case 1:
						pull.RequestData();
						break;
					case 2:
						pull.RequestData();
						break;
					case 3:
						pull.RequestData();
						break;

				}
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderActivity, otherwise this cast throws ClassCastException.
		this.activity = (OrderActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_order_city, container, false);
		findViewById(inflate);
		inflate.setOnClickListener(this);
		setListener();
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The paged modes set the header and start their request 200 ms later through the handler;
		// mode 0 fills the list at once from cache or network.
		switch (mode) {
			case 0:
				order_header_text.setText("城市");
				showCityInterface();
				break;
			case 1:
				order_header_text.setText("门店");
				handler.sendEmptyMessageDelayed(1, 200);
				break;
			case 2:
				order_header_text.setText("造型师");
				handler.sendEmptyMessageDelayed(1, 200);
				break;
			case 3:
				order_header_text.setText("服务项目");
				handler.sendEmptyMessageDelayed(1, 200);
				break;
		}
	}

	private void setListener() {
		order_back.setOnClickListener(this);
		edit_service_commit.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		app_progressbar_layout.setOnClickListener(this);
		// Pull-down refresh asks pull to reload from the top; the last-item listener below asks it
		// for the next page.
		list_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pull != null) {
					pull.requestDataByPullDown(list_order, true);
				}
			}
		});
		list_order.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (pull != null) {
					pull.requestDataByPullUp();
				}
			}
		});
		list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (mode) {
					case 0:
						// Item positions run one above the data index, so position 1 selects
						// strArray[0]; the same offset applies to each paged list below.
						activity.setCityStr(strArray[position - 1]);
						break;
					case 1:
						List<OrderStoreVo> pageItemsStore = (List<OrderStoreVo>) pull.getToAdapterPageItems();
						activity.setOrderStoreVo(pageItemsStore.get(position - 1));
						break;
					case 2:
						List<OrderDesignerVo> pageItemsDesigner = (List<OrderDesignerVo>) pull.getToAdapterPageItems();
						OrderDesignerVo orderDesignerVo = pageItemsDesigner.get(position - 1);
						String userId = orderDesignerVo.getUserId();
						CommonUtil.log(OrderCityFragment.class, "userId    " + userId);
						CommonUtil.log(OrderCityFragment.class, "tagCurrnet    " + tagCurrnet);
						// Tapping the designer that is already selected clears the choice: the
						// activity gets a designer built from empty strings and the adapter tag
						// becomes "", while any other designer becomes the new selection and tag.
						if (tagCurrnet.equals(userId)) {
							activity.setOrderDesignerVo(new OrderDesignerVo("", "", "", "", "", "", "", "", "", "",
																			"", ""));
							orderDesignerAdapter.setTag("");
						} else {
							activity.setOrderDesignerVo(orderDesignerVo);
							orderDesignerAdapter.setTag(userId);
							CommonUtil.log(OrderCityFragment.class, "orderDesignerVo     " + orderDesignerVo);
						}
						orderDesignerAdapter.notifyDataSetChanged();
						break;
					// Services are multi-select: each tap adds the item to the adapter's selection
					// and returns without closing, so the commit button is what hands the list
					// back.
					case 3:
						List<OrderConfigInfoVo> pageItemsService = (List<OrderConfigInfoVo>) pull.getToAdapterPageItems();
						OrderConfigInfoVo orderConfigInfoVo = pageItemsService.get(position - 1);
						orderServiceAdapter.add(orderConfigInfoVo);
						orderServiceAdapter.notifyDataSetChanged();
						return;
				}
				// Modes 0 to 2 close right after storing the pick, using push_right_out rather
				// than the push_left_out used by the buttons.
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(	R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in,
												R.anim.push_right_out).remove(OrderCityFragment.this).commit();
			}
		});
	}

	private void findViewById(View inflate) {
		list_order = (PullToRefreshListView) inflate.findViewById(R.id.list_order);
		// Pull gestures start disabled; setMode is not called again anywhere in this fragment.
		list_order.setMode(PullToRefreshBase.Mode.DISABLED);
		order_header_text = (TextView) inflate.findViewById(R.id.order_header_text);
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_defeat_toast = (TextView) inflate.findViewById(R.id.app_defeat_toast);
		order_back = inflate.findViewById(R.id.order_back);
		order_header_prompt = (TextView) inflate.findViewById(R.id.order_header_prompt);
		edit_service_commit = inflate.findViewById(R.id.edit_service_commit);
	}

	private void showCityInterface() {
		// Cities are cached application-wide, so the network is hit only when the cache is null or
		// empty.
		strArray = MyApplication.getInstance().getCityArrays();
		if (strArray == null || strArray.length == 0) {
			RequestVo vo = new RequestVo();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("groupCode", "AEWAGB");
			vo.context = activity;
			vo.requestDataMap = map;
			vo.requestUrl = "/PartyBranchInfo/findCityByGroupCode/";
			if (NetUtil.hasNetwork(activity)) {
				new NetTask<String>(false, activity) {
					@Override
					protected void onPre() {
						requesting(	app_progressbar_layout, app_progressbar, app_toast,
									app_defeat_toast);
					}

					@Override
					protected void onPost(String result) {
						// The response is applied only when isRequestBackOnFragmentClose returns
						// false for this fragment.
						if (!isRequestBackOnFragmentClose(OrderCityFragment.this)) {
							list_order.onRefreshComplete();
							if (result != null && !"".equals(result.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String data = jsonObject.getString("data");
									String status = jsonObject.getString("status");
									// Success needs status "200"; data must then be a JSON array
									// of strings, and an empty array shows the no-cities message
									// instead of a list.
									if ("200".equals(status)) {
										List<String> parseArray = JSON.parseArray(data, String.class);
										if (parseArray == null || parseArray.size() == 0) {
											requestNoContent(	app_progressbar_layout, app_progressbar, app_toast,
																app_defeat_toast, "没有城市列表");
											return;
										}
										int size = parseArray.size();
										strArray = new String[size];
										for (int i = 0; i < size; i++) {
											strArray[i] = parseArray.get(i);
										}
										// Fills the cache so later city screens skip the request.
										MyApplication.getInstance().setCityArrays(strArray);
										CommonUtil.log(OrderCityFragment.class, "strArray" + strArray);
										OrderCityAdapter adapter = new OrderCityAdapter(activity, strArray, tagCurrnet);
										list_order.setAdapter(adapter);
										order_header_prompt.setText(R.string.order_city_header_prompt);
										order_header_prompt.setVisibility(View.VISIBLE);
										app_progressbar_layout.setVisibility(View.INVISIBLE);
									} else {
										// Any non-200 status ends in the error state; the server's
										// errorMsg is also shown as a toast when the error value
										// is not null.
										String error = jsonObject.getString("error");
										String errorStr = jsonObject.getString("errorMsg");
										if (error != null) {
											CommonUtil.showToast(activity, errorStr, Toast.LENGTH_SHORT);
										}
										requestError(	app_progressbar_layout, app_progressbar, app_toast,
														app_defeat_toast);
									}
								} catch (JSONException e) {
									requestError(	app_progressbar_layout, app_progressbar, app_toast,
													app_defeat_toast);
									e.printStackTrace();
								}
							} else {
								requestError(	app_progressbar_layout, app_progressbar, app_toast,
												app_defeat_toast);
							}
						}
					}
				}.execute(vo);
			} else {
				// Without a network the dialog is shown and the progress views are left as they
				// are.
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
			}
		} else {
			// Cache hit: the adapter is built at once, and the progress layout is set to GONE
			// instead of INVISIBLE.
			OrderCityAdapter adapter = new OrderCityAdapter(activity, strArray, tagCurrnet);
			list_order.setAdapter(adapter);
			order_header_prompt.setText(R.string.order_city_header_prompt);
			order_header_prompt.setVisibility(View.VISIBLE);
			app_progressbar_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on the paged request's background step and posts store search parameters, with
	 * coordinates turned into strings by appending "". OrderStoreParser receives the handler and
	 * the activity.
	 */
	private Object requestStoreData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGB");
		map.put("type", "1");
		map.put("longitude", MyApplication.getInstance().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance().getLatitude() + "");
		map.put("city", activity.getCityStr());
		map.put("pageSize", pageSize);
		// pull.getPageNo() supplies the page, so pull must exist, as it does whenever
		// doInBackground is running.
		map.put("pageNo", pull.getPageNo() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/findBranch/";
		vo.jsonParser = new OrderStoreParser(activity, handler);
		Object result = null;
		try {
			// Any exception is swallowed and null is returned, leaving it to RequestDataByPull to
			// turn that into a result tag.
			result = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return result;
	}

	private Object requestDesignerData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		// getOrderStoreVo() is dereferenced, so a store must already be chosen before the designer
		// list opens.
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		map.put("city", activity.getCityStr());
		map.put("type", "1");
		map.put("longitude", MyApplication.getInstance().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance().getLatitude() + "");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/findDesignerList/";
		vo.jsonParser = new OrderDesigerParser(activity, handler);
		Object result = null;
		try {
			result = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return result;
	}

	private Object requestServiceData() {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		// Asks for config entries of type "3" for the chosen store, which also needs a store set
		// on the activity.
		map.put("type", "3");
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/ConfigInfo/findByBranch/";
		vo.jsonParser = new OrderServiceParser(activity, handler);
		Object result = null;
		try {
			result = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onpre() {
		requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public Object doInBackground() {
		Object result = null;
		switch (mode) {
			case 0:
				showCityInterface();
				break;
			case 1:
				result = requestStoreData();
				break;
			case 2:
				result = requestDesignerData();
				break;
			case 3:
				result = requestServiceData();
				break;
		}
		return result;
	}

	@Override
	public void onLastByPull() {
		requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
	}

	@Override
	public void onPost(int tag) {
		if (!isRequestBackOnFragmentClose(this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_order.onRefreshComplete();
			switch (tag) {
				case 0:
					// 初次加载成功
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					switch (mode) {
						case 1:
							List<OrderStoreVo> toAdapterPageItems = (List<OrderStoreVo>) pull.getToAdapterPageItems();
							orderStoreAdapter = new OrderStoreAdapter(activity, toAdapterPageItems, true);
							list_order.setAdapter(orderStoreAdapter);
							break;
						case 2:
							List<OrderDesignerVo> toAdapter = (List<OrderDesignerVo>) pull.getToAdapterPageItems();
							int size = toAdapter.size();
							for (int i = 0; i < size; i++) {
								OrderDesignerVo orderDesignerVo = toAdapter.get(i);
								String userId = toAdapter.get(i).getUserId();
								// Moves the current designer to the top; for [A, B, C] with C
								// matching, i = 2 removes C and inserts it at 0, giving [C, A, B].
								// Index i then holds an element already visited, so none are
								// skipped and the size never changes.
								if (tagCurrnet != null && tagCurrnet.equals(userId)) {
									toAdapter.remove(orderDesignerVo);
									toAdapter.add(0, orderDesignerVo);
								}
							}
							orderDesignerAdapter = new OrderDesignerAdapter(activity, toAdapter, tagCurrnet, true);
							list_order.setAdapter(orderDesignerAdapter);
							break;
						case 3:
							List<OrderConfigInfoVo> toAdapterService = (List<OrderConfigInfoVo>) pull.getToAdapterPageItems();
							// The adapter is seeded with the activity's saved service list, so
							// earlier picks show as selected.
							orderServiceAdapter = new OrderServiceAdapter(activity, toAdapterService, activity.getServiceList());
							list_order.setAdapter(orderServiceAdapter);
							order_header_prompt.setText(R.string.order_service_header_prompt);
							order_header_prompt.setVisibility(View.VISIBLE);
							edit_service_commit.setVisibility(View.VISIBLE);
							break;
					}
					break;
				// Later pages only notify the adapter built on tag 0, which must therefore already
				// exist for the current mode.
				case 1:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					switch (mode) {
						case 1:
							orderStoreAdapter.notifyDataSetChanged();
							break;
						case 2:
							orderDesignerAdapter.notifyDataSetChanged();
							break;
						case 3:
							orderServiceAdapter.notifyDataSetChanged();
							break;
					}
					break;
				case 2:
					requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无记录");
					break;
				case 3:
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					break;
				default:
					app_progressbar_layout.setVisibility(View.INVISIBLE);
			}
		}
	}
}
