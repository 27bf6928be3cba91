/*
 * Searches designers by keyword and lists the results page by page, while keeping up to 10 recent
 * keywords in SharedPreferences as one "~"-joined string with the newest last. onCreate reads the
 * city, inflates the views, wires the listeners, creates the RequestDataByPull helper with this
 * activity as its callback, and then loads the saved history. Every search path (button, enter
 * key, history tap, pull-down, reaching the last row, retry) stores the keyword in a field and
 * asks the helper for a page. The helper then calls back onpre, doInBackground, onPost and
 * onLastByPull. The listeners only read the pull field when the user acts, so creating it after
 * initListeners is enough.
 */
package com.evnenor.phone.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.SearchKeywordAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查找造型师
 */
public class SearchDesingerActivity extends BaseActivity implements RequestDataByPull.RequestDataCallBack
{
	private Integer searchType = 0;
	private ImageView searck_back;
	private LinearLayout search_history_listview_lin;
	private PullToRefreshListView search_body_list;
	private EditText search_search_edit;
	private RelativeLayout search_searchPic;
	/**
	 * Becomes true on the first tap of the search box or search area, and stays true. The history
	 * panel is shown or hidden only on that first tap.
	 */
	public boolean hasCursor;
	private View search_searchPic_search;
	private ImageView search_searchPic_delete;
	private View clear_button;
	private ListView search_history_listview;
	private List<String> historyList;
	private SharedPreferences.Editor edit;

	/**
	 * Message -1 finishes the activity with the slide-out animation. It is posted with a delay
	 * from the back button so the keyboard hide request goes out first.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -1:
				finish();
				overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				break;
			}
		}
	};
	protected boolean isPull;
	Handler handler = new Handler();
	public boolean isLoadDate;
	private String keyword;
	/**
	 * Sent as the "type" request parameter. It and pageSize are kept as strings because the
	 * request map holds only strings.
	 */
	private String type = "1";
	// 城市
	private String city = "";

	private String pageSize = "15";

	private View app_defeat_toast;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private OrderDesignerAdapter adapter;
	private RequestDataByPull pull;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		city = SpUtil.getCity(sp);
		initUI();
		initListeners();
		pull = new RequestDataByPull(this,this);
		processLogic();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// On the first activation, the history panel becomes visible only if there is at least one
		// saved keyword. Later taps just keep the cursor visible.
		case R.id.search_searchPic:
			// 搜索显示历史记录
			if (!hasCursor)
			{
				if (historyList == null || historyList.isEmpty())
				{
					search_history_listview_lin.setVisibility(View.INVISIBLE);
				} else
				{
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);
			break;
		case R.id.searck_back:
			if (getCurrentFocus() != null)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// A 250 ms delay before the -1 message lets the keyboard start closing before the
			// activity finishes.
			mHandler.sendEmptyMessageDelayed(-1, 250);
			break;
		case R.id.search_searchPic_search:
			// Only a blank check uses the trimmed text; the untrimmed text becomes the keyword and
			// is later saved to history.
			if ("".equals(search_search_edit.getText().toString().trim()))
			{
				CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
			}
			else
			{
				keyword = search_search_edit.getText().toString();
				pull.requestDataByPullDown(search_body_list, false);
			}
			break;
		case R.id.search_searchPic_delete:
			search_search_edit.setText("");
			break;
		case R.id.search_search_edit:
			// 搜索显示历史记录
			if (!hasCursor)
			{
				if (historyList == null || historyList.isEmpty())
				{
					search_history_listview_lin.setVisibility(View.INVISIBLE);

				} else
				{
					search_history_listview_lin.setVisibility(View.VISIBLE);
				}
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);

			break;
		case R.id.clear_button:
			// 清空历史记录
			search_history_listview_lin.setVisibility(View.INVISIBLE);
			if (historyList != null && !historyList.isEmpty())
			{
				historyList.clear();
				edit = sp.edit();
				edit.putString("search_designer_history", "");
				edit.commit();
				SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(context, historyList);
				search_history_listview.setAdapter(adapter_history);
				search_history_listview_lin.setVisibility(View.INVISIBLE);
				CommonUtil.log(SearchDesingerActivity.class, "historyList.clear()");
			}

			break;
		case R.id.app_defeat_toast:
			// The retry view requests page data again with whatever keyword the last search
			// stored.
			pull.requestDataByPullDown(search_body_list, false);
			break;
		}
		;
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	protected void setListener()
	{
		app_progressbar_layout.setOnClickListener(this);
		searck_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		search_searchPic.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		search_searchPic_search.setOnClickListener(this);
		search_searchPic_delete.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		clear_button.setOnClickListener(this);
		// 文本框输入变化的监听
		search_search_edit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The delete icon is shown only while the trimmed text is non-empty, so text of
				// spaces alone keeps it hidden.
				if (search_search_edit.getText().toString() != null && !"".equals(search_search_edit.getText().toString().trim()))
				{
					search_searchPic_delete.setVisibility(View.VISIBLE);
				} else
				{
					search_searchPic_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 历史记录列表监听
		search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions are read from the end of historyList, which recordHistory keeps
				// oldest-first. With [a, b, c], position 0 picks c, the newest keyword.
				search_search_edit.setText(historyList.get(historyList.size() - 1 - position));
				keyword = search_search_edit.getText().toString();
				pull.requestDataByPullDown(search_body_list, false);
			}
		});

		search_body_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				List<OrderDesignerVo> toAdapterPageItems = pull.getToAdapterPageItems();
				// Subtracts one for the header row that the pull-to-refresh list places at
				// position 0. Tapping the first designer gives position 1, which reads index 0 of
				// the helper's page items.
				OrderDesignerVo orderDesignerVo = toAdapterPageItems.get(position-1);
				String userId = orderDesignerVo.getUserId();
				Intent goIntent = new Intent(getApplicationContext(), DesignerDetailActivity.class);
				goIntent.putExtra("designerUserId", userId);
				startActivity(goIntent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
		search_body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull-down with a blank box shows a toast and calls onRefreshComplete, so the
				// refresh indicator does not keep spinning.
				if (!"".equals(search_search_edit.getText().toString().trim()))
				{
					keyword = search_search_edit.getText().toString();
					pull.requestDataByPullDown(search_body_list, false);
				}
				else
				{
					CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
					search_body_list.onRefreshComplete();
				}
			}

		});
		search_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				// Reaching the last visible row loads the next page through requestDataByPullUp,
				// but only when the box is not blank.
				if (!"".equals(search_search_edit.getText().toString().trim()))
				{
					keyword = search_search_edit.getText().toString();
					pull.requestDataByPullUp();
				}
				else
				{
					CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
					search_body_list.onRefreshComplete();
				}
			}
		});

		// 文本框回车搜索
		search_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only action id 4 triggers a search. The method returns true for every action, so
				// each editor action is consumed here.
				if (actionId == 4)
				{
					if (search_search_edit.getText().toString() != null && "".equals(search_search_edit.getText().toString().trim()))
					{
						CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
						return true;
					}
					// 发送查询词到服务端进行查询操作
					keyword = search_search_edit.getText().toString();
					pull.requestDataByPullDown(search_body_list, false);
				}
				return true;
			}
		});
	}

	protected void findViewById()
	{
		searck_back = (ImageView) this.findViewById(R.id.searck_back);
		search_body_list = (PullToRefreshListView) this.findViewById(R.id.search_body_list);
		search_search_edit = (EditText) this.findViewById(R.id.search_search_edit);
		search_searchPic_search = this.findViewById(R.id.search_searchPic_search);
		search_searchPic_delete = (ImageView) this.findViewById(R.id.search_searchPic_delete);
		clear_button = this.findViewById(R.id.clear_button);
		search_searchPic = (RelativeLayout) this.findViewById(R.id.search_searchPic);

		search_history_listview_lin = (LinearLayout) this.findViewById(R.id.search_history_listview_lin);
		search_history_listview = (ListView) this.findViewById(R.id.search_history_listview);
		
		app_progressbar_layout = this.findViewById(R.id.app_progressbar_layout);
		app_progressbar = this.findViewById(R.id.app_progressbar);
		app_toast = (TextView) this.findViewById(R.id.app_toast);
		app_defeat_toast = this.findViewById(R.id.app_defeat_toast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes with the same slide-out animation as the back button, without
			// the keyboard handling or delay.
			this.finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initUI()
	{
		setContentView(R.layout.activity_search);
		findViewById();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Reads the stored string, splits it on "~" and drops empty pieces. The box text is then added
	 * as the newest entry. It relies on the edit field, which processLogic sets, so it must not
	 * run before processLogic.
	 */
	private void recordHistory()
	{
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<String>();
		// 将搜索框中的内容记录到本地保存
		String history = sp.getString("search_designer_history", "");
		// An empty stored string splits into a single empty entry, which is skipped here.
		String[] split = history.split("~");
		for (String string : split)
		{
			if (!TextUtils.isEmpty(string))
			{
				list.add(string);
			}
		}
		// 不为空才能添加
		if (!"".equals(search_search_edit.getText().toString()))
		{
			// 已存在的记录移到末尾
			if ((list.size() != 0) && (list.contains(search_search_edit.getText().toString()) == true))
			{
				list.remove(search_search_edit.getText().toString());
				list.add(search_search_edit.getText().toString());
				for (int i = 0; i < list.size(); i++)
				{
					sb.append(list.get(i));
					if (i != list.size() - 1)
					{
						sb.append("~");
					}
				}
				edit.putString("search_designer_history", sb.toString());
				edit.commit();
				historyList = list;
				return;
			} else
			{
				// 达到10条时就移除最早的一条，添加最近一次的记录
				if (list.size() >= 10)
				{
					list.remove(0);
					list.add(search_search_edit.getText().toString());
					for (int i = 0; i < list.size(); i++)
					{
						sb.append(list.get(i));
						if (i != list.size() - 1)
						{
							sb.append("~");
						}
					}
					edit.putString("search_designer_history", sb.toString());
					edit.commit();
				} else
				// 小于10条时就直接添加
				{
					list.add(search_search_edit.getText().toString());
					// Below the cap, the new text is appended to the raw stored string rather than
					// to a rejoined list. An empty store gets the bare text with no leading "~".
					if ("".equals(history))
					{
						sb.append(search_search_edit.getText().toString());
					} else
					{
						// 有数据时拼接
						sb.append(history).append("~").append(search_search_edit.getText().toString());
					}
					edit.putString("search_designer_history", sb.toString());
					edit.commit();
				}

			}

		}
		// Also reached when the box is empty, so historyList is reloaded from storage even when
		// nothing is added.
		historyList = list;

	}

	protected void processLogic()
	{
		search_search_edit.setHint("请输入造型师名称");
		// The cursor starts hidden and is shown by the first tap on the search box or area, or
		// when a search starts.
		search_search_edit.setCursorVisible(false);
		// Opens the editor that recordHistory and cleanHistory write through.
		edit = sp.edit();

		String historyStr = sp.getString("search_designer_history", "");
		String[] history = historyStr.split("~");
		List<String> historyList = new ArrayList<String>();
		for (int i = 0; i < history.length; i++)
		{
			String record = history[i];
			if(!TextUtils.isEmpty(record))
			{
				historyList.add(history[i]);
			}
		}
		
		// The parsed list is shared with the field, so the history adapter and click handlers read
		// the same list that recordHistory and the clear button change.
		this.historyList = historyList;
		if(historyList.size() == 0)
		{
			search_history_listview_lin.setVisibility(View.INVISIBLE);
		}
		else
		{
			// The clear button is made visible only when history exists; nothing here hides it
			// again.
			clear_button.setVisibility(View.VISIBLE);
			search_history_listview_lin.setVisibility(View.VISIBLE);
		}
		// 设置适配器
		SearchKeywordAdapter adapter_history = new SearchKeywordAdapter(context, historyList);
		search_history_listview.setAdapter(adapter_history);
	}

	@Override
	protected void initListeners()
	{
		setListener();
	}
	
	/**
	 * Clears only the stored string. The in-memory historyList and its adapter keep their entries
	 * until they are rebuilt.
	 */
	public void cleanHistory()
	{
		edit.putString("search_designer_history", "");
		edit.commit();
	}
	
	  /**
	   * Waits 500 ms on a Timer thread, then asks the input manager to show the keyboard for the
	   * search box. The timer cancels itself after its single run.
	   */
	  private void showInputSoft() {  
		  final Timer timer = new Timer();   
		  timer.schedule(new TimerTask() {   
		            public void run() {   
		               InputMethodManager inputManager =   
		                   (InputMethodManager)search_search_edit.getContext().  
		                       getSystemService(Context.INPUT_METHOD_SERVICE);   
		               inputManager.showSoftInput(search_search_edit, 0);   
		               timer.cancel();
		          }   
		         }, 500);   
		    } 

	@Override
	public void onLastByPull()
	{
		requestComplete(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
	}

	@Override
	public void onpre()
	{
		recordHistory();
		if (getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 添加完历史记录后关闭历史记录，避免遮住
		search_history_listview_lin.setVisibility(View.INVISIBLE);
		if (hasCursor == false)
		{
			search_search_edit.setCursorVisible(true);
		}
		hasCursor = true;

		requesting(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
		
	}

	@Override
	public Object doInBackground()
	{
		// The page number comes from the pull helper. The keyword is whatever the triggering
		// listener last stored.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", pageSize);
		map.put("pageNo", pull.getPageNo() + "");
		map.put("groupCode", "AEWAGB");
		// A city is sent only when one was saved in preferences; otherwise the parameter is left
		// out.
		if(!TextUtils.isEmpty(city))
			map.put("city", city);
		map.put("keyword", keyword);
		map.put("type", type);
		// Longitude and latitude are added to the request map by string concatenation from the
		// application instance.
		map.put("longitude", MyApplication.getInstance().getLongitude() + "");
		map.put("latitude", MyApplication.getInstance().getLatitude() + ""); 
		
		vo.context = this;
		vo.requestDataMap = map;// 封装的是请求参数
		vo.requestUrl = "/StyleDesigner/findDesignerList/";
		// The OrderDesigerParser built here is given this activity and the handler field.
		vo.jsonParser = new OrderDesigerParser(this, handler);

		Object result = null;
		try
		{
			// Posts with a 15 second timeout (15 * 1000 ms). Any exception leaves the result null,
			// and that null is what the helper receives.
			result = NetUtil.post(vo, 15 * 1000);
		} catch (Exception e)
		{
			// 请求失败时返回null
		}
		return result;
	}

	@Override
	public void onPost(int tag)
	{
		// Every tag first hides the progress layout, ends the refresh state and shows the list.
		app_progressbar_layout.setVisibility(View.INVISIBLE);
		search_body_list.onRefreshComplete();
		search_body_list.setVisibility(View.VISIBLE);

		search_body_list.onRefreshComplete();

		switch (tag)
		{
		// Tag 0 builds a new adapter over the helper's page items. Tag 1 only calls
		// notifyDataSetChanged, so it needs an adapter from an earlier tag 0. Tag 2 shows the
		// "暂无记录" status and tag 3 the error status.
		case 0:
			
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			List<OrderDesignerVo> toAdapterPageItems = pull.getToAdapterPageItems();
			adapter = new OrderDesignerAdapter(this, toAdapterPageItems, "",false);
			search_body_list.setAdapter(adapter);
			
			break;
		case 1:
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			requestNoContent(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast,"暂无记录");
			break;
		case 3:
			requestError(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
			break;
		default:
			break;
		}
	
	}

	
	
	

}
