/*
 * Loads server data one page at a time for a caller that supplies each page through
 * RequestDataCallBack. Each RequestData starts a new AsyncTask: onpre runs on the UI thread, the
 * callback's doInBackground fetches a page on a worker thread, and onPostExecute merges it into
 * toAdapterPageItems. The list is handed out by reference, so adapters built over it see every
 * merge. Outcomes reach the caller as onPost tags: 0 first page loaded, 1 later page loaded, 2
 * first page empty, 3 failure with an empty list, 4 failure with items already shown.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页请求网络数据,数据在回调的 doInBackground 中获取
 * @param <T>
 */
public class RequestDataByPull<T> {
	
	/**
	 * Set true on the worker thread when a load starts and false when its result is delivered; a
	 * cancelled task never delivers, so the flag stays true until the next load finishes.
	 */
	private boolean isLoading;
	private GetDataFromServer getDataFromServer;
	/**
	 * Set once an empty or short page is seen; next-page requests then only report onLastByPull
	 * until a pull-down clears it.
	 */
	private boolean isLast;
	private boolean isPull = true;
	/**
	 * Page counter for next-page loads; pageNo is the value sent, and it is set from this counter.
	 */
	private int pageNum = 0;
	private Activity activity;
	private RequestDataCallBack<T> requestDataCallBack;
	public RequestDataByPull(Activity activity,RequestDataCallBack<T> requestDataCallBack) {
		this.activity = activity;
		this.requestDataCallBack=requestDataCallBack;
		pageNo = 0;
		pageNum = 0;
		isPull = true;
	}

	protected boolean isOnclick = false;
	protected List<T> toAdapterPageItems = new ArrayList<>();// 传进去adapter里面的数据
	/**
	 * 当前加载条数页
	 * <p>从0页开始
	 * <p>如果服务器返回的是从第一页开始,please 自行修改
	 */
	private int pageNo = 0;

	public List<T> getToAdapterPageItems() {
		return toAdapterPageItems;
	}

	public void setToAdapterPageItems(List<T> toAdapterPageItems) {
		this.toAdapterPageItems = toAdapterPageItems;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * 开始请求网络数据
	 */
	public void RequestData() {
		// A new task is built on every call because an AsyncTask can run only once; it starts even
		// without a network, and the dialog is shown in addition.
		getDataFromServer = new GetDataFromServer();
		getDataFromServer.execute();
		if (!NetUtil.hasNetwork(activity)) {
			CommonUtil.showInfoDialogNoNetwork(activity, null, null);
		}
	}

	/**
	 * 是否取消,
	 * @return 
	 */
	public boolean isCancel() {
		if (getDataFromServer != null) {
			return getDataFromServer.isCancelled();
		}
		return false;
	}

	/**
	 * 取消当页数 从新加载
	 * @param show 
	 */
	public void requestDataByPullDown(View listView, boolean show) {
		if (!show) {
			listView.setVisibility(View.INVISIBLE);
			toAdapterPageItems.clear();
		}
		isPull = true;
		isLast = false;
		
		// cancel(true) stops the running load, so its result never reaches onPostExecute.
		if (isLoading) {
			getDataFromServer.cancel(true);
		}
		requestDataByPull();
	}

	/**
	 * 加载下一页
	 */
	public void requestDataByPullUp() {
		if (isLoading) {
			getDataFromServer.cancel(true);
		}
		// A load in progress was just cancelled, so isCancel lets a fresh request start; isLoading
		// is also set true in the last-page branch and stays true until a later load finishes.
		if (!isLoading || isCancel()) {
			isLoading = true;
			if (isLast) {
				requestDataCallBack.onLastByPull();
			} else {
				isPull = false;
				requestDataByPull();
			}
		}
	}
	
	/**
	 * 判断网络，重置请求页数
	 */
	private void requestDataByPull() {
		if (!NetUtil.hasNetwork(activity)) {
			CommonUtil.showInfoDialogNoNetwork(activity, null, null);
		} else {
			if (isPull) {
				// Pull-down always restarts from page 0.
				pageNo = 0;
				pageNum = 0;
			} else {
				if (isCancel()) {
					// After a cancel the same page is requested again: pageNum 2 cancelled, pageNo
					// stays 2; after a finished load pageNum 2 becomes 3.
					pageNo = pageNum;
				} else {
					pageNum++;
					pageNo = pageNum;
				}
			}
			RequestData();
		}
	}

	public class GetDataFromServer extends AsyncTask<Integer, Void, PageVo<T>> {
		private PageVo<T> paramObject;

		@Override
		protected PageVo<T> doInBackground(Integer... params) {
			isLoading = true;
			paramObject = (PageVo<T>) requestDataCallBack.doInBackground();
			return paramObject;
		}

		@Override
		protected void onPreExecute() {
			requestDataCallBack.onpre();
			super.onPreExecute();
		}

		@SuppressWarnings(value = { "unchecked", "rawtypes" })
		@Override
		protected void onPostExecute(PageVo<T> paramObject) {
			// Results are discarded once the activity is gone or finishing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			isLoading = false;
			if (paramObject == null ) {
				if (!isPull) {
					// A failed next-page load rolls the counter back, so the next attempt asks for
					// the same page: pageNum 3 fails, drops to 2, and the retry increments it to 3
					// again.
					pageNum--;
				}
				if (toAdapterPageItems.size() == 0) {
					requestDataCallBack.onPost(3);// 第一页获取失败
				} else {
					requestDataCallBack.onPost(4);// 更多页获取失败
				}
			} else {
				if (paramObject != null) {
					List<T> pageItems = paramObject.getPageItems();
					if (pageItems.size() == 0 && pageNo == 0) {
						requestDataCallBack.onPost(2);// 没有数据
						isLast=true;
					} else if (pageItems.size() == 0 && pageNo != 0) {
						// An empty later page shows a toast and reports onLastByPull without any
						// onPost call.
						Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
						requestDataCallBack.onLastByPull();
						isLast=true;
					} else {
						if (isPull) {
							// Cleared in place rather than replaced, so adapters holding this list
							// keep seeing its contents.
							toAdapterPageItems.clear();
							isLast = false;
							int size = pageItems.size();
							for (int i = 0; i < size; i++) {
								toAdapterPageItems.add(pageItems.get(i));
							}
						} else {
							int size = pageItems.size();
							for (int i = 0; i < size; i++) {
								toAdapterPageItems.add(pageItems.get(i));
							}
						}
						if (pageNo == 0) {
							// A first page with fewer than 6 items is treated as the last page.
							if (toAdapterPageItems.size()< 6) {
								isLast=true;
							}
							requestDataCallBack.onPost(0);// 数据包获取成功 第一页
						} else {
							requestDataCallBack.onPost(1);// 数据包获取成功 第N页
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * 请求数据的回调
	 */
	@SuppressWarnings({ "rawtypes", "hiding" })
	public interface  RequestDataCallBack<T>{
		
		// Runs on the UI thread before each load.
		public void onpre();
		
		public void onLastByPull();
		
		// Runs on a worker thread; it must return a PageVo of T, or null to signal failure.
		@SuppressWarnings("unchecked")
		public Object doInBackground();
		
		// Receives one of the tags 0 to 4 described for the class.
		public void onPost(int tag);
	}
}
