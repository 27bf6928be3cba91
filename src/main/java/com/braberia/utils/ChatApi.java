/*
 * Fetches one page of the user list over HTTP and saves it through UserInfoDao on a worker thread.
 * It then rebuilds ChatContext's friend list and reports through ChatApiCallBack. A network
 * failure, a non-200 status and a parse error each reach a different callback method.
 */
package com.braberia.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.braberia.bean.MUser;
import com.braberia.db.dao.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApi {


	// 这里获取用户列表
	public static void getUserInnfoFromNet(final Context context, final ChatApiCallBack callback, final int pageNo){


		final HttpUtils httpUtils = XUtilsManager.getHttpUtilsInstance();
		// Sets a 5000 ms socket timeout on the instance before each request.
		httpUtils.configSoTimeout(5000);
		Log.i("test",ChatInit.getFriendUrl(pageNo));
		httpUtils.send(HttpRequest.HttpMethod.GET,ChatInit.getFriendUrl(pageNo), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					String jsonStr = responseInfo.result;
					JSONObject obj = new JSONObject(jsonStr);
					// The body must be JSON with an int status. For 200, data holds totalPage and
					// a pageItems array. Any other value is passed to responseRequestError
					// unchanged.
					int status = obj.getInt("status");
					if(status !=200){
						callback.responseRequestError(status);
					}else{
						JSONObject data = obj.getJSONObject("data");
						int totalPage = data.getInt("totalPage");
						JSONArray arr = data.getJSONArray("pageItems");

						final ArrayList<MUser> mList = (ArrayList<MUser>) JSON.parseArray(arr.toString(), MUser.class);
						saveData2Db(context,callback,pageNo,totalPage,mList);
					}

				} catch (Exception e) {
					// Parse errors are logged and passed to responseRequestFailure.
					e.printStackTrace();
					callback.responseRequestFailure(new HttpException(e), e.getLocalizedMessage());
					Log.i("eeror",e.getLocalizedMessage());
				}

			}

			// The insert runs on a new thread. The Handler was created on the thread that runs
			// onSuccess, so it brings the follow-up back to that thread's looper.
			private void saveData2Db(Context context,final ChatApiCallBack callback, final int pageNo,final int totalPage,final ArrayList<MUser>mList) {
				final UserInfoDao uInfoDao =  new UserInfoDao(context);
				final Handler handler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						uInfoDao.insertListData( mList,pageNo);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Replaces ChatContext's whole friend list with this page's users
								// only. This needs ChatContext.init to have run, since getInstance
								// returns null before that.
								ChatContext.getInstance().setFriends(ChatContext.getInstance().getFriends(mList));
								callback.responseInfo(mList,totalPage);
							}
						});
					}
				}).start();

			}


			@Override
			public void onFailure(HttpException error, String msg) {
				callback.responseRequestFailure(error,msg);
			}
		});
	}

	/**
	 * Reads the stored user list synchronously on the calling thread.
	 */
	public static List<MUser> geUserInfoForDb(Context context){
		final UserInfoDao uInfo =  new UserInfoDao(context);
		return uInfo.queryUserInfoList();
	}



	/**
	 * The caller of getUserInnfoFromNet implements this. responseInfo runs only after the page has
	 * been inserted.
	 */
	public interface ChatApiCallBack{
		void responseInfo(ArrayList<MUser> mList,int totalPage);
		void responseRequestFailure(HttpException error, String msg);
		void responseRequestError(int code);
	}

}
