/*
 * Starts file downloads through xUtils HttpUtils and keeps a list of download records whose state
 * follows those downloads. addLoadTask either makes an info-only request, whose record is appended
 * to the list, or a real download, whose handler is attached only to a record already listed under
 * the same package id. ManagerCallBack copies handler state, size and progress into the record,
 * then forwards each event to the base and detail callbacks; InForCallBack only forwards. A record
 * must already be in the list, through an info-only call or setDownloadInfoList, for its real
 * download to be tracked.
 */
package com.ralvaro.magic_hair.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：下载Operater<br>
 */
public class DownloadOperater {
	private Context mContext;
	/**
	 * Records known to this operator: info-only tasks append to it and a failed real download
	 * removes its record. The callbacks read this field when they fire, so a list installed
	 * through setDownloadInfoList is the one they change.
	 */
	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Passed to every HttpUtils created in addLoadTask as its request thread pool size.
	 */
	private int maxDownloadThread = 6;
	private SharedPreferences settings;

	public DownloadOperater(Context context) {
		this.mContext = context;
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
		this.downloadInfoList = downloadInfoList;
	}

	/**
	 * ManagerOrInfor true starts the real download through ManagerCallBack; false starts a request
	 * through InForCallBack whose handler is kept apart from the download handler. Either way
	 * xUtils writes the response to filePath.
	 */
	public void addLoadTask(String urlAddress, String filePath,
			DownloadInfo info, boolean ManagerOrInfor,
			RequestCallBack<File> baseCallBack, RequestCallBack<File> detailCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		// 设置线程池的大小
		httpUtils.configRequestThreadPoolSize(maxDownloadThread);

		HttpHandler<File> handler = null;
		if (ManagerOrInfor) {
			// 这个下载任务进行了下载
			handler = httpUtils.download(urlAddress, filePath,
					new ManagerCallBack(info, baseCallBack, detailCallBack));
			// The handler, state and loaded flag go on the passed info, so the listed entry
			// changes only if it is that same object.
			for (int i = 0; i < downloadInfoList.size(); i++) {
				if (info.getPackageId() == downloadInfoList.get(i)
						.getPackageId()) {
					// 如果是同一个任务
					info.setHandler(handler);
					info.setState(handler.getState());
					info.setInfoLoaded(true);
					// Stops at the first match; with no match the download still runs but info
					// keeps whatever handler it had before.
					return;
				}
			}
		} else {
			// 这个下载任务 单纯获取了信息，并未进行下载
			handler = httpUtils.download(urlAddress, filePath,
					new InForCallBack(baseCallBack, detailCallBack));
			// Stored in the separate infor fields so it does not replace a real download's
			// handler. Each call appends, so two info-only calls for one package list it twice.
			info.setInforHandler(handler);
			info.setInforState(handler.getState());
			downloadInfoList.add(info);
		}
	}

	public class ManagerCallBack extends RequestCallBack<File> {
		private RequestCallBack<File> baseCallBack;
		private RequestCallBack<File> detailCallBack;
		private DownloadInfo downloadInfo;

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getDetailCallBack() {
			return detailCallBack;
		}

		public void setDetailCallBack(RequestCallBack<File> detailCallBack) {
			this.detailCallBack = detailCallBack;
		}

		private ManagerCallBack(DownloadInfo info,
				RequestCallBack<File> baseCallBack,
				RequestCallBack<File> detailCallBack) {
			super();
			this.baseCallBack = baseCallBack;
			this.detailCallBack = detailCallBack;
			this.downloadInfo = info;
		}

		@Override
		public void onStart() {
			// Read on every event rather than captured, because addLoadTask sets the handler only
			// after download() returns; an event that arrives first finds null and leaves the
			// state as it was.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
			if (detailCallBack != null) {
				detailCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			// 得到下载的文件大小
			downloadInfo.setFileLength(total);
			// 设置文件已经下载的大小
			downloadInfo.setProgress(current);
			// The record holds both byte counts before any listener hears of them, e.g. total
			// 2000000 and current 500000 mean a quarter is done.
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
			if (detailCallBack != null) {
				detailCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
				downloadInfo.setLoaded(true);
			}
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
			if (detailCallBack != null) {
				detailCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			// The record leaves the list before the listeners are told, so they already see the
			// list without it.
			downloadInfoList.remove(downloadInfo);
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
			if (detailCallBack != null) {
				detailCallBack.onFailure(error, msg);
			}
		}
	}

	/**
	 * Forwards each event to the two callbacks without touching any record.
	 */
	public class InForCallBack extends RequestCallBack<File> {
		private RequestCallBack<File> baseCallBack;
		private RequestCallBack<File> detailCallBack;

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getDetailCallBack() {
			return detailCallBack;
		}

		public void setDetailCallBack(RequestCallBack<File> detailCallBack) {
			this.detailCallBack = detailCallBack;
		}

		private InForCallBack(RequestCallBack<File> baseCallBack,
				RequestCallBack<File> detailCallBack) {
			super();
			this.baseCallBack = baseCallBack;
			this.detailCallBack = detailCallBack;
		}

		@Override
		public void onStart() {
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
			if (detailCallBack != null) {
				detailCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
			if (detailCallBack != null) {
				detailCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
			if (detailCallBack != null) {
				detailCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
			if (detailCallBack != null) {
				detailCallBack.onFailure(error, msg);
			}
		}
	}

}
