/*
 * Fetches a list from the server and shows it in one ListView, with a shared area that shows
 * loading, failure, or "no records". Subclasses change only the title, request address and row
 * filling, through getTitleText, getUrl and fillRow. onCreate builds the image options, initUI
 * binds the views and the adapter, initListeners wires back and retry, and requestList runs last
 * because it uses all of them. A successful reply replaces items and refreshes the adapter. items
 * and adapter are protected so a subclass can remove rows and redraw the list itself.
 */
package com.evnenor.phone.designer.bughair;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.BaseActivity;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美发商城：商品列表。购物车（ShopCarActivity）和订单（BillActivity）同样是一张列表，
 * 只换标题、请求地址和每行的内容
 */
public class MyHairShopActivity extends BaseActivity {
	private View shop_back;
	private TextView shop_title;
	private ListView shop_list;
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;
	/**
	 * Rows of the last successful reply, replaced as a whole by requestList; ShopAdapter reads it
	 * by position and ShopCarActivity removes entries from it.
	 */
	protected List<JSONObject> items = new ArrayList<JSONObject>();
	protected BaseAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stub, an empty URL and a failed load all show the same small placeholder, and loaded
		// photos are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small).cacheInMemory().cacheOnDisc().build();
		initUI();
		initListeners();
		requestList();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_shop_list);
		shop_back = findViewById(R.id.shop_back);
		shop_title = (TextView) findViewById(R.id.shop_title);
		shop_list = (ListView) findViewById(R.id.shop_list);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		// getTitleText is called from inside onCreate, so an override must not rely on state its
		// subclass sets later.
		shop_title.setText(getTitleText());
		adapter = new ShopAdapter();
		shop_list.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		shop_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		// app_defeat_toast is the view shown after a failed request; tapping it sends the same
		// request again.
		case R.id.app_defeat_toast:
			requestList();
			break;
		}
	}

	protected String getTitleText() {
		return "美发商城";
	}

	/** 列表的请求地址，回复的 data 为数组 */
	protected String getUrl() {
		return Config.HAIRSHOP_GOODS_URL;
	}

	/** 商品：名称和价格 */
	protected void fillRow(JSONObject item, TextView name, TextView detail, View delete) {
		name.setText(item.getString("productName"));
		detail.setText("¥" + item.getString("price"));
	}

	/**
	 * Posts groupCode and the stored userId (empty string when none is saved) to getUrl(); the
	 * reply's "data" must be a JSON array of objects.
	 */
	private void requestList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", Config.groupCode);
		map.put("userId", sp.getString("userId", ""));
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = getUrl();
		// When offline, only a dialog is shown; the state views are not switched to loading, and
		// the list keeps whatever it had.
		if (!NetUtil.hasNetwork(this)) {
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
			return;
		}
		new NetTask<String>(false, this) {
			@Override
			protected void onPre() {
				requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			}

			@Override
			protected void onPost(String result) {
				// The reply can arrive after the screen has finished, and its views are then left
				// alone.
				if (isFinishing()) {
					return;
				}
				try {
					JSONObject reply = JSON.parseObject(result);
					// Any status other than the string "200" counts as a failure. "error" is
					// itself a JSON string, so it is parsed again to read errorMsg; if that parse
					// throws, the catch below still shows the failure view, but without the toast.
					if (!"200".equals(reply.getString("status"))) {
						CommonUtil.showToast(context, JSON.parseObject(reply.getString("error")).getString("errorMsg"), Toast.LENGTH_SHORT);
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
						return;
					}
					// items is cleared only after the status check, so a failed reply keeps the
					// previous rows.
					items.clear();
					items.addAll(JSON.parseArray(reply.getString("data"), JSONObject.class));
				} catch (Exception e) {
					requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
					return;
				}
				// Refreshing before choosing the state means an empty reply also clears old rows;
				// for example "data":"[]" gives size 0 and the "no records" view.
				adapter.notifyDataSetChanged();
				if (items.size() == 0) {
					showEmpty();
				} else {
					requestComplete(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}
			}
		}.execute(vo);
	}

	/**
	 * 无记录时显示“暂无记录”
	 */
	protected void showEmpty() {
		// Protected so the cart screen can show the same empty view after deleting its last row.
		requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无记录");
	}

	/**
	 * Reads the outer items list directly and uses the position as the row id.
	 */
	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled one to reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_shop_list, parent, false);
			}
			JSONObject item = items.get(position);
			// Starts an asynchronous load of the row's "photo" URL with the shared placeholders; a
			// reused row's ImageView is given the new URL.
			ImageLoader.getInstance().displayImage(item.getString("photo"),
					(ImageView) convertView.findViewById(R.id.shop_item_image), options);
			// The row's views are looked up by id on each bind and passed to fillRow, which
			// decides the text and whether the delete view is used.
			fillRow(item, (TextView) convertView.findViewById(R.id.shop_item_name),
					(TextView) convertView.findViewById(R.id.shop_item_detail),
					convertView.findViewById(R.id.shop_item_delete));
			return convertView;
		}
	}
}
