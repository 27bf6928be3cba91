/*
 * Shows one shared photo with its author, tags, likes and comments, and lets a signed-in user
 * like, comment on, share, save or delete it. onCreate builds the views, then bindEvent reads the
 * photo id and starts getData, whose reply fills photosDetail and hands it to updateData to draw
 * the header and the comment list. Liking and commenting go through addRemark, which after a
 * comment reloads only the comment part through getData(true). Leaving returns the like count,
 * like state and comment count to the caller, while a delete returns an isDel flag instead.
 * Keyboard open and close events come in through mHandler, which hides the bottom input bar when
 * the keyboard closes.
 */
package com.evnenor.phone.boss.mjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.http.HttpTaskManager;
import com.ralvaro.magic_hair.util.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosDetailAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosDetailInfo;
import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.util.StringTransform;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.view.KeyboardListenRelativeLayout;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.designer.utils.ShareUtils;
import com.evnenor.phone.work.DipPx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情
 * 
 */
public class MJJPhotosDetail extends BaseActivity implements OnClickListener {
	private View btn_left;
	private LayoutInflater mInflater;
	private MJJPhotosDetailAdapter mAdapter;
	private PullToRefreshListView lv_photo;
	private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;
	private RelativeLayout rl_bottom, rl_error;
	private EditText et_content;
	private Button btn_send, btn_refresh;
	private InputMethodManager imm;
	private View headView;
	private ImageView iv_head, iv_image, iv_dz;
	private TextView tv_name, tv_time, tv_content, tv_dz, tv_pl, tv_count;
	private LinearLayout ll_dz, ll_pl, ll_fx, ll_del, ll_supports;
	private View line;
	private ListView lv;
	private String photoId;// 帖子id
	private MJJPhotosDetailInfo photosDetail;
	private Dialog mDialog;
	/**
	 * Holds the most recent request started by getData, addRemark or delPhotoShow; each new
	 * request overwrites it, so onDestroy can cancel only the latest one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Set from the launching intent; when true the screen opens straight into writing a comment,
	 * and mHandler clears it the first time the keyboard opens.
	 */
	private boolean flag = false;
	private DisplayImageOptions mOptions, mOptionsUser;
	private TagImageView tag_image;
	/**
	 * Pixel widths used by addSupper: one like avatar, and the whole row that avatars may fill.
	 */
	private int supportWidth = 0, supportsWidth = 0;

	// 添加tag
	Handler addTagHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String[] arrs = String.valueOf(msg.obj).split(",");
			// 标签左边x坐标位置
			int widthX = (int) (StringTransform.str2Float(arrs[1]) * MyApplication
					.getInstance().getDeviceInfo().getScreenWidth());
			// 标签左边y坐标位置
			int heihtY = (int) (StringTransform.str2Float(arrs[2]) * MyApplication
					.getInstance().getDeviceInfo().getScreenWidth());

			// Tapping a tag opens the photo filter screen, passing whatever the clicked view
			// carries as its tag as the keyword.
			tag_image.addTextTag(arrs[0], widthX, heihtY, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							String content = String.valueOf(v.getTag());
							Intent intent = new Intent(MJJPhotosDetail.this,
									MJJFiltratePhotosActivity.class);
							intent.putExtra("keyword", content);
							startActivity(intent);

						}
					});

		};
	};

	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 输入法打开
				// On the first keyboard opening after a launch with flag set, the list jumps to
				// position 0, the header, and flag is cleared so later openings skip this;
				// otherwise the auto-scroll mode set by updateData is switched off (0 is
				// TRANSCRIPT_MODE_DISABLED).
				if (flag) {
					flag = false;
					lv.setSelection(0);
				} else {
					if (lv.getTranscriptMode() != 0) {
						lv.setTranscriptMode(0);
					}
				}

				break;
			case 1:// 输入法关闭
				// Hides the comment bar whenever the keyboard closes, so it reappears only through
				// the comment button.
				rl_bottom.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Order matters: initView finds lv_photo, which initHeadView needs, and bindEvent starts the
	 * first load, whose reply fills the header views created before it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos_detail);
		initView();
		initHeadView();
		bindEvent();

	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard_listen);
		btn_left = findViewById(R.id.btn_left);

		lv_photo = (PullToRefreshListView) findViewById(R.id.lv_photo);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		rl_error = ((RelativeLayout) findViewById(R.id.error));
		btn_refresh = ((Button) findViewById(R.id.btn_refresh));
		// 显示大图
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_big)
				.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// 用户头像
		mOptionsUser = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void bindEvent() {
		// Pull-to-refresh is off; reloading happens only through the refresh button on the error
		// view.
		lv_photo.setMode(PullToRefreshBase.Mode.DISABLED);

		photoId = getIntent().getStringExtra("photoId");
		flag = getIntent().getBooleanExtra("flag", false);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		et_content.addTextChangedListener(new EditChangedListener());
		// Send starts disabled, and EditChangedListener enables it once the input holds text.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		// One progress dialog is shared by every request; each request shows it in onStart and
		// dismisses it on success or failure.
		mDialog = LDialogs.alertProgress(this);
		mKeyboardListenRelativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						case -3:// 输入法打开
							mHandler.sendEmptyMessage(0);
							break;
						case -2:// 输入法关闭
							mHandler.sendEmptyMessage(1);
							break;
						}
					}
				});
		// false asks for a full redraw through updateData once the data arrives.
		getData(false);

	}

	private void initHeadView() {
		mInflater = LayoutInflater.from(this);
		// The header is inflated without a parent and added as the list's header view, so the
		// photo, tags, likes and comment count scroll together with the comments.
		headView = mInflater.inflate(R.layout.mjj_photos_detail_head, null);
		iv_head = (ImageView) headView.findViewById(R.id.iv_head);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tag_image = (TagImageView) headView.findViewById(R.id.tag_image);
		iv_image = (ImageView) headView.findViewById(R.id.iv_image);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);

		ll_dz = (LinearLayout) headView.findViewById(R.id.ll_dz);
		iv_dz = (ImageView) headView.findViewById(R.id.iv_dz);
		tv_dz = (TextView) headView.findViewById(R.id.tv_dz);

		ll_pl = (LinearLayout) headView.findViewById(R.id.ll_pl);
		tv_pl = (TextView) headView.findViewById(R.id.tv_pl);

		ll_fx = (LinearLayout) headView.findViewById(R.id.ll_fx);

		line = (View) headView.findViewById(R.id.line);
		ll_del = (LinearLayout) headView.findViewById(R.id.ll_del);

		MJJTagImageViewUtil.setSize(tag_image);

		ll_supports = (LinearLayout) headView.findViewById(R.id.ll_supports);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);
		(headView.findViewById(R.id.cut_line)).setVisibility(View.GONE);

		lv = lv_photo.getRefreshableView();
		lv.setOnScrollListener(new LvScrollEvent());
		// The header is added here, before setAdapter in updateData, because older ListView
		// versions refuse addHeaderView after an adapter is set.
		lv.addHeaderView(headView);
	}

	/**
	 * Copies photosDetail into the header and the comment list. It runs on the first load and
	 * after a refresh, and it rebinds every click listener each time. It expects photosDetail to
	 * be non-null, with a non-null creator id and a non-null supports list.
	 */
	private void updateData() {

		// 用户有删除权限
		if (photosDetail.getCreateOperator().equals(
				MyApplication.getInstance().getSp().getString("userId", ""))) {
			line.setVisibility(View.VISIBLE);
			ll_del.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(photosDetail.getPhoto(),
				iv_head, mOptionsUser);
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MJJPhotosDetail.this,
						MJJFiltratePhotosActivity.class);
				intent.putExtra("isUser", true);
				intent.putExtra("userId", photosDetail.getCreateOperator());
				intent.putExtra("photo", photosDetail.getPhoto());
				intent.putExtra("name", photosDetail.getCreateOperatorName());
				startActivity(intent);

			}
		});
		tv_name.setText(photosDetail.getCreateOperatorName());
		tv_time.setText(photosDetail.getCreateDateTime());
		tv_content.setText(photosDetail.getPhotoIdMessage());
		//是否点赞
		if ("1".equals(photosDetail.getSupportStatus())) {
			iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
		} else {
			iv_dz.setImageResource(R.drawable.mjj_icon_dz);
		}

		tv_dz.setText(photosDetail.getSupportNum());
		tv_pl.setText(photosDetail.getRemarkNum());

		ImageLoader.getInstance().displayImage(photosDetail.getPicFile(),
				iv_image, mOptions);

		// 添加tag

		addTag();
		// 添加点赞
		addSupper();

		tv_count.setText("共" + photosDetail.getRemarkNum() + "条评论");

		ll_dz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A like is sent only for a signed-in user and only while the photo is not already
				// liked; addRemark(1) then updates the icon, the count and the avatars.
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					if (!"1".equals(photosDetail.getSupportStatus())) {
						addRemark(1);
					}

				}

			}
		});

		ll_pl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// Opening the bar focuses the input and toggles the soft keyboard; the
					// keyboard listener later hides the bar again when the keyboard closes.
					if (rl_bottom.getVisibility() == View.GONE) {
						rl_bottom.setVisibility(View.VISIBLE);
						et_content.requestFocus();
						et_content.setFocusable(true);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}

				}

			}
		});
		ll_fx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// Shares the picture URL itself; a null or empty URL shows a toast instead.
					if (photosDetail.getPicFile() != null && !photosDetail.getPicFile().equals("")) {
						ShareUtils.Share(MJJPhotosDetail.this, photosDetail.getPicFile());
					}else{
						Toast.makeText(MJJPhotosDetail.this, "分享链接为空，请检查", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		ll_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// Deleting waits for confirmation in a dialog; only confirm calls
					// delPhotoShow.
					Dialogs.showDialog(MJJPhotosDetail.this, "是否删除",
							"确定删除图片", new Dialogs.DialogClickListener() {

								@Override
								public void confirm() {
									delPhotoShow();
								}

								@Override
								public void cancel() {
								}
							}, "确定", "取消");
				}

			}
		});

		tag_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap toggles the tags: if any are shown they are cleared, otherwise addTag
				// queues them again.
				if (tag_image.getTagViewList() != null) {
					if (tag_image.getTagViewList().size() > 0) {
						clearTag();
					} else {
						addTag();
					}
				}
			}
		});

		tag_image.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press offers to save the picture, and confirm downloads it through
				// sendImage. Returning true stops a normal click from also firing.
				Dialogs.showBottomTwoDialog(MJJPhotosDetail.this,
						new Dialogs.DialogClickListener() {

							@Override
							public void confirm() {
								sendImage(photosDetail.getPicFile());
							}

							@Override
							public void cancel() {

							}
						});
				return true;
			}
		});

		// The adapter is created once and reused, so a refresh only swaps its list.
		if (mAdapter == null) {
			mAdapter = new MJJPhotosDetailAdapter(this);
			lv_photo.setAdapter(mAdapter);
		}

		mAdapter.updateToList(photosDetail.getRemarks());
		// When launched with flag, the list keeps scrolling to the bottom as it grows, and the
		// comment button is pressed in code so the input opens at once; mHandler later turns that
		// scroll mode off again.
		if(flag){
			lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			ll_pl.performClick();
		}
		

	}

	// 添加标签
	private void addTag() {
		// Each tag is posted to addTagHandler with a 100 ms delay rather than drawn directly, so
		// drawing happens on a later turn of the message loop. When the contents list is null,
		// nothing is posted.
		if (photosDetail.getContents() != null) {
			for (int i = 0; i < photosDetail.getContents().size(); i++) {
				MJJContent content = photosDetail.getContents().get(i);
				String tag = content.getContent() + ","
						+ content.getAbscissa() + "," + content.getOrdinate();
				Message msg = new Message();
				msg.obj = tag;
				addTagHandler.sendMessageDelayed(msg, 100);

			}
		}
	}

	// 清楚标签
	private void clearTag() {
		// Removes every tag view; addTag can put them back from photosDetail.
		tag_image.clearTagView();

	}

	// 添加点赞
	private void addSupper() {

		// The row is rebuilt from scratch on each call, so adding one support and calling again
		// redraws the whole row.
		ll_supports.removeAllViews();// 清除原有点赞
		int totalWidth = 0;
		supportsWidth = MyApplication.getInstance().getDeviceInfo()
				.getScreenWidth()
				- DipPx.dip2px(getApplicationContext(), 20);// 显示点赞区域总宽度
		supportWidth = DipPx.dip2px(getApplicationContext(), 60);//点赞头像的宽度
		// One avatar width is added before each entry is drawn, and the loop stops once the sum
		// passes the row width, so no avatar is cut off. For example, with a 1080-pixel screen at
		// density 3 the row is 1080 - 60 = 1020 and each avatar is 180. The sixth avatar brings
		// the sum to 1080 > 1020, so at most five show.
		for (int i = 0; i < photosDetail.getSupports().size(); i++) {
			totalWidth += supportWidth;
			//超出显示区域不显示
			if (totalWidth != 0
					&& totalWidth > supportsWidth) {
				break;

			}
			View supportHeadImage = mInflater.inflate(
					R.layout.mjj_image_head_support, null);
			final ImageView iv_support = (ImageView) supportHeadImage
					.findViewById(R.id.iv_head);
			ImageLoader.getInstance().displayImage(
					photosDetail.getSupports().get(i).getSupportPhoto(),
					iv_support, mOptionsUser);
			// The support entry rides on the view as its tag, so the shared click code knows which
			// user to open.
			iv_support.setTag(photosDetail.getSupports().get(i));
			iv_support.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MJJSupport support = (MJJSupport) v.getTag();
					Intent intent = new Intent(MJJPhotosDetail.this,
							MJJFiltratePhotosActivity.class);
					intent.putExtra("isUser", true);
					intent.putExtra("userId", support.getSupportUserId());
					intent.putExtra("photo", support.getSupportPhoto());
					intent.putExtra("name", support.getSupportName());
					startActivity(intent);
				}
			});
			ll_supports.addView(supportHeadImage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The like count, like state and comment count go back to the caller only once details
			// have loaded; otherwise the screen closes with no result set.
			if (photosDetail != null) {
				Intent intent = new Intent();
				intent.putExtra("supportNum", photosDetail.getSupportNum());
				intent.putExtra("supportStatus", photosDetail.getSupportStatus());

				intent.putExtra("remarkNum", photosDetail.getRemarkNum());
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btn_send:
			addRemark(0);
			break;
		case R.id.btn_refresh:
			// Reloads with a full redraw and hides the error view straight away; a failed reply
			// shows it again.
			getData(false);
			rl_error.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the back button, so the same result is returned as for a tap;
		// this local flag shadows the field of the same name.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_left.performClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Posts the photo id and the stored user id, then replaces photosDetail with the parsed reply.
	 * With isPl false, the whole screen is redrawn through updateData; with isPl true, used after
	 * a comment is posted, only the comment count and list are refreshed. A status other than 200,
	 * a body that is not JSON, or a network failure shows the error view.
	 */
	private void getData(final boolean isPl) {

		String url = "http://api.photoshare.example/app/PhotoShow/findDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("photoId", photoId);
		params.addBodyParameter("userId", MyApplication.getInstance().getSp()
				.getString("userId", ""));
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
					JSONObject object = new JSONObject(responseInfo.result);
					// optInt gives 0 when status is missing, so such a reply counts as a failure.
					if (object.optInt("status") == 200) {
						String data = object.optString("data");

						photosDetail = FastJsonTools.getBean(data,
								MJJPhotosDetailInfo.class);
						if(!isPl){
							updateData();
						}else{
							tv_pl.setText(photosDetail.getRemarkNum());
							tv_count.setText("共"
									+ photosDetail.getRemarkNum() + "条评论");
							
							mAdapter.updateToList(photosDetail.getRemarks());
						}
						
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rl_error.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * Sends a comment (type 0, with the input text as content) or a like (type 1, with no content)
	 * as multipart text parts. On success, a comment clears the input and reloads the comments
	 * through getData(true). A like instead uses the reply's data string as the new count, marks
	 * the photo liked and puts the user's own avatar first. On any status other than 200, the
	 * server's errorMsg, if present, is shown as a toast.
	 */
	private void addRemark(final int type) {
		String url = "http://api.photoshare.example/app/PhotoRemark/addRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.getInstance().getSp()
				.getString("userId", ""));
		map.put("photoId", photoId);
		map.put("type", String.valueOf(type));
		if (type == 0) {
			map.put("content", et_content.getText().toString());
		}

		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Each part is encoded explicitly as UTF-8, so non-ASCII comment text arrives
					// intact.
					multipartEntity.addPart(key, new StringBody(value,
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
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
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						if (type == 0) {// 评论
							et_content.setText("");
							ToastUtil.show(MJJPhotosDetail.this, "评论成功");
							getData(true);
						} else {
							String data = object.optString("data");
							iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
							tv_dz.setText(data);
							photosDetail.setSupportNum(data);
							photosDetail.setSupportStatus("1");
							ToastUtil.show(MJJPhotosDetail.this, "点赞成功");

							// 插入自己头像点赞
							MJJSupport support = new MJJSupport();
							support.setSupportUserId(MyApplication
									.getInstance().getSp()
									.getString("userId", ""));
							support.setSupportName(MyApplication.getInstance()
									.getSp().getString("nickName", ""));

							support.setSupportPhoto(MyApplication
									.getInstance().getSp()
									.getString("userphoto", ""));

							photosDetail.getSupports().add(0,support);
							
							addSupper();

						}

					} else {
						// Errors are read from error.errorMsg; a missing or non-object error shows
						// nothing.
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String errorMsg = error
											.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtil.show(MJJPhotosDetail.this,
												errorMsg);

									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the progress dialog; no message is shown.
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * Deletes the photo by id. On success it returns isDel true to the caller with RESULT_OK and
	 * closes; otherwise it shows the server's errorMsg when present.
	 */
	private void delPhotoShow() {
		String url = "http://api.photoshare.example/app/PhotoShow/delPhotoShow";
		RequestParams params = new RequestParams();
		params.addBodyParameter("photoId", photoId);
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
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						ToastUtil.show(MJJPhotosDetail.this, "删除成功");
						Intent inten = new Intent();
						inten.putExtra("isDel", true);
						setResult(Activity.RESULT_OK, inten);
						finish();
					} else {
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null) {
								if (error.has("errorMsg")) {
									String errorMsg = error
											.optString("errorMsg");
									if (errorMsg != null) {
										ToastUtil.show(MJJPhotosDetail.this,
												errorMsg);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last request only while it is still running; a finished, failed or cancelled
		// one is left alone.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	// EditText输入变化
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any text at all, even spaces, enables send; an empty field disables it and greys the
			// label.
			if (s.length() > 0) {
				btn_send.setTextColor(getResources().getColor(
						R.color.top_color));
				btn_send.setEnabled(true);
			} else {
				btn_send.setTextColor(getResources().getColor(
						R.color.gray_text));
				btn_send.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class LvScrollEvent implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				break;
			case SCROLL_STATE_TOUCH_SCROLL: // 滚动
				break;
			case SCROLL_STATE_FLING: // 快速滚动
				// A fling while the comment bar is showing toggles the soft keyboard, hiding it if
				// it is up; the keyboard listener then hides the bar.
				if (rl_bottom.getVisibility() == View.VISIBLE) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				break;
			}
		}
	}
	
	/**
	 * Folder for saved pictures under the external storage root; it ends in a separator, so
	 * getFileName can append a bare name.
	 */
	private String imagePath = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "photoshare" + File.separator + "images" + File.separator);

	private void sendImage(String url) {
		// Downloads the picture into imagePath; on success the media scanner is told about the
		// file, so gallery apps can list it.
		HttpTaskManager.getInstance().download(url, getFileName(url), true,
				true, new RequestCallBack<File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MJJPhotosDetail.this, "保存图片失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						MediaScannerConnection.scanFile(getApplicationContext(),
								new String[] { getFileName(url) }, null, null);
						Toast.makeText(MJJPhotosDetail.this, "保存图片成功",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private String getFileName(String url) {
		// Keeps the text after the last slash, so a/b/pic.jpg becomes imagePath + pic.jpg; with no
		// slash, lastIndexOf gives -1 and the whole string is used.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return imagePath + fileName;
	}

}
