/*
 * Lets the user place up to three text tags on a local photo, type a caption of at most 128
 * characters, and upload photo, caption and tags as one multipart POST. A touch on the tag image
 * stores an adjusted position in tempX/tempY and opens MJJTagAddActivity; onActivityResult then
 * drops the returned text at that stored position. The right button captures the caption,
 * saveViewData rebuilds listTagBean from the tag views, and addPhotoShow sends the request. The
 * callback drives the progress dialog, and onDestroy cancels a request that is still running.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.magic_hair.http.HttpTaskManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.evnenor.phone.boss.mjj.util.MJJCalculateUtils;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJPhotosUploading extends BaseActivity implements View.OnClickListener {

	private View btn_left, btn_right;
	private TagImageView tag_image;
	private ImageView iv_image;
	private TextView tv_count;
	private EditText et_content;
	private String path;
	private String content;
	/**
	 * Written on ACTION_DOWN and read back in onActivityResult, because the tag text only arrives
	 * after MJJTagAddActivity returns.
	 */
	private int tempX = 0;
	private int tempY = 0;
	private int screenWidth;
	/**
	 * Public and static; replaced in initView and cleared on every save, so it only mirrors the
	 * tag views as they were at the last save.
	 */
	public static ArrayList<MJJTagBean> listTagBean;
	/**
	 * Kept so onDestroy can cancel an upload that is still in flight.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Built once in bindEvent so the upload callback can show and dismiss the same dialog.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos_uploading);

		initView();
		bindEvent();
	}

	private void initView() {
		screenWidth = MyApplication.getInstance().getDeviceInfo()
				.getScreenWidth();
		listTagBean = new ArrayList<MJJTagBean>();

		// 找到控件
		btn_left = findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tag_image = (TagImageView) findViewById(R.id.tag_image);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_count = (TextView) findViewById(R.id.tv_count);

		MJJTagImageViewUtil.setSize(tag_image);
	}

	private void bindEvent() {
		// 获取传入的图片路径
		path = getIntent().getStringExtra("path");
		ImageLoader.getInstance().displayImage("file://" + path, iv_image);

		// 监听点击事件
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		et_content.addTextChangedListener(new EditChangedListener());

		mDialog = LDialogs.alertProgress(MJJPhotosUploading.this);

		tag_image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A null list counts as no tags; with three tags the touch only shows a toast
					// and skips opening the tag screen.
					if (tag_image.getTagViewList() != null) {
						if (tag_image.getTagViewList().size() == 3) {
							ToastUtil.show(MJJPhotosUploading.this, "最多添加3个标签");
							break;
						}
					}

					// 获取原始坐标，存入temp
					int tagx = (int) event.getRawX();
					int tagy = (int) event.getRawY();
					// X方向直接使用原始坐标
					// Y方向需减去ImageView顶部的距离、状态栏的高度以及30的偏移量
					int loc[] = new int[2];
					tag_image.getLocationOnScreen(loc);
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							frame);
					int statusBarHeight = frame.top;

					int offsetX = 0;
					int offsetY = tag_image.getTop() + statusBarHeight;
					tempX = tagx - offsetX;
					// Example: raw Y 500, view top 100, status bar 50 gives tempY = 500 - 100 - 50
					// - 30 = 320. X keeps the raw value because offsetX is 0.
					tempY = tagy - offsetY - 30;
					Intent intent = new Intent(MJJPhotosUploading.this,
							MJJTagAddActivity.class);
					startActivityForResult(intent, 1000);
					overridePendingTransition(R.anim.mjj_activity_open, 0);

					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request 1000 adds a tag; a cancelled tag screen changes nothing, and
		// the next touch overwrites tempX/tempY.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000: {
				String tagText = data.getStringExtra("data");
				// 添加标签
				tag_image.addMoveTextTag(tagText, tempX, tempY);
			}
			}
		}
	}

	/**
	 * Always ends in addPhotoShow, which checks for an empty list and a missing file, so this
	 * method itself never rejects input.
	 */
	private void saveViewData() {
		// 保存当前View的坐标和内容（上传时需要）
		listTagBean.clear();
		if (tag_image.getTagViewList() != null) {
			for (int i = 0; i < tag_image.getTagViewList().size(); i++) {
				// 放大一次系数，并保存
				float widthX = MJJCalculateUtils.setScaleValue(
						3, tag_image.getTagViewList().get(i)
								.getLeft(), screenWidth);
				float heightY = MJJCalculateUtils.setScaleValue(
						3, tag_image.getTagViewList().get(i)
								.getTop(), screenWidth);

				TextView txt_tag = (TextView) tag_image.getTagViewList().get(i)
						.findViewById(R.id.tag_text);
				MJJTagBean tagbean = new MJJTagBean();
				// Every tag gets image id 1.
				tagbean.setImgId(1);
				tagbean.setTagText(txt_tag.getText().toString());
				tagbean.setTagX(widthX + "");
				tagbean.setTagY(heightY + "");
				listTagBean.add(tagbean);
			}
		}

		addPhotoShow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right:
			// Stored in a field because addPhotoShow reads the caption from there rather than
			// taking a parameter.
			content = et_content.getText().toString();
			saveViewData();

			break;
		}
	}

	// 上传图片
	private void addPhotoShow() {
		// At least one tag is required; with none, no request is built.
		if (listTagBean.size() == 0) {
			ToastUtil.show(this, "请添加标签");
		} else {
			File file = new File(path);
			if (!file.exists()) {
				ToastUtil.show(this, "照片文件不存在，请重新选择");
				return;
			}

			String url = "http://api.photoshow.example/evnenor/PhotoShow/addPhotoShow";
			RequestParams params = new RequestParams();
			MultipartEntity multipartEntity = new MultipartEntity();
			Map<String, String> map = new HashMap<String, String>();
			// Falls back to an empty string when no userId is saved.
			map.put("userId", MyApplication.getInstance().getSp()
					.getString("userId", ""));
			// The caption part is sent only when the caption is non-empty.
			if (content != null && !content.equals("")) {
				map.put("photoIdMessage", content);
			}
			FileBody fileBody = new FileBody(new File(path));
			multipartEntity.addPart("picFile", fileBody);
			if (params != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
						multipartEntity.addPart(key, new StringBody(value,
								Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// 拼接标签信息
			for (int i = 0; i < listTagBean.size(); i++) {
				try {
					multipartEntity.addPart(
							"content",
							new StringBody(listTagBean.get(i).getTagText(),
									Charset.forName("UTF-8")));
					multipartEntity.addPart(
							"abscissa",
							new StringBody(listTagBean.get(i).getTagX(),
									Charset.forName("UTF-8")));
					multipartEntity.addPart(
							"ordinate",
							new StringBody(listTagBean.get(i).getTagY(),
									Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			params.setBodyEntity(multipartEntity);

			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					mDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					mDialog.dismiss();

					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// optInt yields 0 when "status" is absent, so such a reply takes the error
						// path.
						int status = json.optInt("status");
						if (status == 200) {
							// Sets a static flag on MJJPhotosActivity and returns RESULT_OK with
							// an empty intent before closing.
							MJJPhotosActivity.isUpdate = true;
							ToastUtil.show(MJJPhotosUploading.this, "上传成功");
							setResult(RESULT_OK, new Intent());
							finish();
						} else if (json.has("error")) {
							JSONObject json2 = json.optJSONObject("error");
							if (json2 != null) {
								if (json2.has("errorMsg")) {
									String errorMsg = json2
											.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtil.show(
												MJJPhotosUploading.this,
												errorMsg);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON shows the failure toast.
						ToastUtil.show(MJJPhotosUploading.this, "上传失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport failures dismiss the dialog and show a network error.
					mDialog.dismiss();
					ToastUtil.show(MJJPhotosUploading.this, "网络连接失败");
				}

			};
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
					url, params, callBack);
		}
	}

	/**
	 * Keeps the caption at 128 characters and shows the remaining count in tv_count.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置
		private final int charMaxNum = 128;// 最多可输入的字数

		// 编辑框的内容发生改变之前的回调方法
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		// 编辑框的内容正在发生改变时的回调方法
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: 100 characters shows "还能输入28个字"; the count can go negative briefly before
			// afterTextChanged trims the text.
			tv_count.setText("还能输入" + (charMaxNum - s.length()) + "个字");
		}

		// 编辑框的内容改变以后的回调方法
		public void afterTextChanged(Editable s) {
			editStart = et_content.getSelectionStart();
			editEnd = et_content.getSelectionEnd();
			// temp holds the text passed to beforeTextChanged. When it is over 128, the character
			// just before the cursor is removed, the text is reset, and the cursor moves back one:
			// with the cursor at 129, range 128 to 129 is deleted and the cursor lands at 128.
			if (temp.length() > charMaxNum) {// 输入已经超过128字
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				et_content.setText(s);
				et_content.setSelection(tempSelection);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only while the request is neither failed, succeeded nor already cancelled, so a
		// finished upload is left alone.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
