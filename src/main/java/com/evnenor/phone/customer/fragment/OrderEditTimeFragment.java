/*
 * onCreateView fills weekList and at once requests the first day, so slots start loading as soon
 * as the view exists. requestTime sets currentDay before anything else, and both the retry view
 * and a slot click read it, so they act on the day last requested. The NetTask reply goes to
 * showTime, which stores the list in timeList; the grid's enabled check and its click handler both
 * index that field by position. The host must be OrderActivity and must already hold a store, and
 * in mode 1 a designer, when a day is requested.
 */
package com.evnenor.phone.customer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.adapter.OrderTimeWeekAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderTimeParser;
import com.evnenor.phone.customer.utils.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 选择预约时间：上面是今天起的 7 天，下面是所选那天的时间段。
 * mode 0 查门店的忙闲（未选造型师），mode 1 查所选造型师的忙闲。
 * 时间段的 status 为 "0" 时可预约，其余为已约满。选中后把 MyTimeVo 交给 OrderActivity：
 * time 为提交用的 "yyyy-MM-dd HH:mm"，userSelectTime 为显示用的文字。
 */
@SuppressLint("ValidFragment")
public class OrderEditTimeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, because Sunday is 1 and Saturday is 7.
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private int mode;
	private OrderActivity activity;
	private GridView order_time_grid;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;
	private List<MyTimeVo> weekList = new ArrayList<MyTimeVo>();
	private OrderTimeWeekAdapter weekAdapter;
	private MyTimeVo currentDay;
	private List<OrderTimeVo> timeList;
	Handler handler = new Handler();

	/**
	 * Mode 1 adds the designer id and uses the designer time URL; any other value takes the store
	 * path.
	 */
	public OrderEditTimeFragment(int mode) {
		this.mode = mode;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes OrderActivity a required host; any other activity throws a
		// ClassCastException.
		this.activity = (OrderActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_time, container, false);
		order_time_grid = (GridView) view.findViewById(R.id.order_time_grid);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		view.findViewById(R.id.order_back).setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);

		// The locale is fixed to CHINA so the date text does not change with the device locale.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat mouthFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			MyTimeVo day = new MyTimeVo();
			// The first entry is always labelled 今天; for example, if today is Wednesday, the next
			// entry has DAY_OF_WEEK 5 and reads WEEKDAYS[4], which is 周四.
			day.setWeekdayText(i == 0 ? "今天" : WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			day.setMouthText(mouthFormat.format(calendar.getTime()));
			// The yyyy-MM-dd text is later sent as "date" and put in front of the chosen slot.
			day.setTime(dayFormat.format(calendar.getTime()));
			weekList.add(day);
			// Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month is
			// followed by the 1st of the next one.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		RecyclerView order_week_list = (RecyclerView) view.findViewById(R.id.order_week_list);
		order_week_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		weekAdapter = new OrderTimeWeekAdapter(activity, weekList, false);
		weekAdapter.setOnRecyclerViewListener(new OrderTimeWeekAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				// Loads the tapped day's slots; currentDay changes at once, before the reply
				// arrives.
				requestTime(weekList.get(position));
				// 适配器在回调之后才记下选中的位置，所以稍后再重画高亮
				handler.post(new Runnable() {
					@Override
					public void run() {
						weekAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
		});
		order_week_list.setAdapter(weekAdapter);

		order_time_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only slots with status "0" receive clicks, because isEnabled returns false for
				// the rest.
				String time = timeList.get(position).getTime();
				MyTimeVo myTimeVo = new MyTimeVo();
				// Day text, a space, then the slot text, which gives the yyyy-MM-dd HH:mm form
				// when the slot is HH:mm.
				myTimeVo.setTime(currentDay.getTime() + " " + time);
				// Display text is month-day, weekday label and slot; for example, the 今天 entry
				// with slot 10:00 reads "MM-dd 今天 10:00" with the actual month and day.
				myTimeVo.setUserSelectTime(currentDay.getMouthText() + " " + currentDay.getWeekdayText() + " " + time);
				// The choice is handed to the host before the pop, so the host already has it when
				// this page closes.
				activity.setCurrentMyTimeVo(myTimeVo);
				close();
			}
		});
		requestTime(weekList.get(0));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			close();
			break;
		case R.id.app_defeat_toast:
			// Retry repeats the day last requested, which is not always today.
			requestTime(currentDay);
			break;
		}
	}

	private void close() {
		// Closes by popping the host's back stack, so the host must have added this page to it.
		activity.getSupportFragmentManager().popBackStack();
	}

	/**
	 * 请求某一天的时间段
	 */
	private void requestTime(MyTimeVo day) {
		// Set before the network check, so the retry view and slot clicks use this day even while
		// loading or after a failure.
		currentDay = day;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", Config.groupCode);
		// The host's store must be set before any request, or the getBranchId call fails.
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		map.put("date", day.getTime());
		RequestVo vo = new RequestVo();
		if (mode == 1) {
			// The designer is read only in mode 1, so mode 0 works without a chosen designer.
			map.put("designerUserId", activity.getOrderDesignerVo().getUserId());
			vo.requestUrl = Config.ORDER_DESIGNER_TIME_URL;
		} else {
			vo.requestUrl = Config.ORDER_NO_DESIGNER_TIME_URL;
		}
		vo.context = activity;
		vo.requestDataMap = map;
		// A new parser per request, given the fragment's handler.
		vo.jsonParser = new OrderTimeParser(activity, handler);
		// Without a network the failure overlay shows at once and nothing is sent; the retry view
		// can try again.
		if (!NetUtil.hasNetwork(activity)) {
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			return;
		}
		// NetTask calls onPre and then onPost with the parsed slot list, where null is treated as
		// failure.
		new NetTask<List<OrderTimeVo>>(true, activity) {
			@Override
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}

			@Override
			protected void onPost(List<OrderTimeVo> result) {
				// A reply that arrives after the fragment has left its activity is dropped.
				if (isRequestBackOnFragmentClose(OrderEditTimeFragment.this)) {
					return;
				}
				if (result == null) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					return;
				}
				showTime(result);
			}
		}.execute(vo);
	}

	private void showTime(List<OrderTimeVo> result) {
		// Stored for isEnabled and the click handler, which index it by the same position as the
		// grid's strings.
		timeList = result;
		List<String> times = new ArrayList<String>();
		for (OrderTimeVo timeVo : result) {
			// Full slots get 满 appended; for example, "10:00" with status "1" shows as "10:00满",
			// and any status other than "0", including null, counts as full.
			times.add("0".equals(timeVo.getStatus()) ? timeVo.getTime() : timeVo.getTime() + "满");
		}
		// The row layout and its service_order TextView come from the order detail item.
		order_time_grid.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_order_detail_service, R.id.service_order, times) {
			@Override
			public boolean areAllItemsEnabled() {
				// Tells the grid that some rows may be disabled, so it checks isEnabled row by
				// row.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return "0".equals(timeList.get(position).getStatus());
			}
		});
		// The adapter is set even for an empty list, which clears the previous day's slots before
		// the empty message shows.
		if (result.size() == 0) {
			requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "当天没有可预约的时间");
		} else {
			// Hides the overlay so the filled grid shows.
			requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
		}
	}
}
