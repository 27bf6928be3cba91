/*
 * Shows hairstyle entries in a grid with sticky group headers and uploads new photos to the same
 * list. The list comes from "/HairstyleDisplay/findList/", and the raw JSON is cached in sp
 * together with an "isRequestMode" flag. onCreate uses that flag: when it is true or the cache is
 * empty, requestData fetches with a visible progress view; otherwise the cached JSON is drawn at
 * once and requestDataInBack refreshes it silently. Both parse paths rebuild modeList and the two
 * parallel string arrays that item clicks hand to ModePagerActivity. Photos from the camera or
 * picker go to temp.jpg in the external cache, pass through ImageLoadTask, and are posted by
 * upLoad, which reloads the list on success.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.util.FastJsonTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evnenor.phone.customer.adapter.ModeAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.ImageLoadTask;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.ImageUtils;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.work.ModePagerActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：造型
 */
public class ModeActivity extends BaseActivity {

	private View mode_back;
	private TextView mode_header_upload;

	private StickyGridHeadersGridView gv_fx;

	/**
	 * imageId and imagePathArrs are index-aligned with modeList: entry i holds the id of
	 * modeList.get(i) as decimal text and its website, or "" when the website is empty.
	 */
	protected String[] imageId;
	private String[] imagePathArrs;

	/**
	 * The pager and UploadPicActivity both start with this code, so any RESULT_OK return from
	 * either reloads the list through requestData.
	 */
	public static final int REQUEST_FOR_UPDATE_MODE = 1;
	/**
	 * takePicture starts the camera with request code 0, which has its own case; the case for this
	 * code runs the same load-and-upload steps.
	 */
	private static final int activity_result_camara_with_data = 1006;
	private static final int activity_result_cropimage_with_data = 1007;
	private View app_progressbar, app_progressbar_layout, app_defeat_toast;
	private ArrayList<ModeVo> modeVoList = new ArrayList<ModeVo>();
	/**
	 * Receives each key of the "data" object in parse order; every successful parse appends to it.
	 */
	private List<String> groupNmae;
	/**
	 * The flat list given to the adapter and the pager. It is cleared and refilled on each 200
	 * parse, with groups concatenated in key order.
	 */
	private ArrayList<ModeVo> modeList;
	private ModeAdapter mAdapter;
	private TextView app_toast;
	private View control_bottom;
	private Button bottom_button1;
	private Button bottom_button2;
	private Button bottom_button_cancel;
	private Dialog dialog;
	private File fireDir;
	/**
	 * The photo file in progress. onSaveInstanceState saves its path so that a camera return still
	 * finds it after the activity is recreated.
	 */
	private File imageFileByThere;
	private Uri photoUri;
	/**
	 * Kept so that requestDataInBack can skip redrawing when the server returns identical text.
	 */
	private String modeJson;// 上次请求的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any result is delivered, because onActivityResult reads this field.
		if (savedInstanceState != null && savedInstanceState.getString("imageFileByThere") != null) {
			imageFileByThere = new File(savedInstanceState.getString("imageFileByThere"));
		}
		setContentView(R.layout.activity_mode);
		initUI();
		initListeners();
		fireDir = getExternalCacheDir();
		// The flag defaults to true. requestData sets it true before fetching, and only a stored
		// 200 response sets it false, so the cache is used only after a successful parse.
		boolean isRequestMode = sp.getBoolean("isRequestMode", true);
		if (isRequestMode) {
			requestData();
		} else {
			modeJson = sp.getString("modeJson", "");
			if (TextUtils.isEmpty(modeJson)) {
				requestData();
			} else {
				// Cached JSON is drawn first; the refresh that follows only redraws if the server
				// text differs.
				parserModeJson(modeJson);
				requestDataInBack();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initUI() {
		mode_back = findViewById(R.id.mode_back);
		mode_header_upload = (TextView) findViewById(R.id.mode_header_upload);
		gv_fx = (StickyGridHeadersGridView) findViewById(R.id.gv_fx);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		mode_header_upload.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		mode_back.setOnClickListener(this);
		groupNmae = new ArrayList<String>();
		modeList = new ArrayList<ModeVo>();
		mAdapter = new ModeAdapter(this);
		gv_fx.setAdapter(mAdapter);
		// The click passes the position, both parallel arrays and the whole list, so all four must
		// describe the same items in the same order.
		gv_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonUtil.log(ModeActivity.class, "position    " + position);
				Intent intent = new Intent(ModeActivity.this, ModePagerActivity.class);
				intent.putExtra("image_position", position);
				intent.putExtra("imagePathArrs", imagePathArrs);
				intent.putExtra("imageId", imageId);
				intent.putParcelableArrayListExtra("modeVoList", modeList);
				startActivityForResult(intent, REQUEST_FOR_UPDATE_MODE);

			}
		});

	}

	/**
	 * 
	 * @方法名: requestData  
	 * @功能描述: 请求数据
	 * 
	 */
	private void requestData() {
		// Setting the flag first means that a failed or interrupted request leaves it true, and
		// the next launch fetches in the foreground instead of trusting a stale cache.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isRequestMode", true);
		edit.commit();

		RequestVo vo = new RequestVo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/HairstyleDisplay/findList/";
		// With no network only a dialog is shown; the progress views are left unchanged.
		if (NetUtil.hasNetwork(this))
			new NetTask<String>(false, this) {

				@Override
				protected void onPre() {
					requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					// Results arriving while the activity is finishing are dropped, so no views
					// are touched.
					if (null == ModeActivity.this || ModeActivity.this.isFinishing())
						return;
					app_progressbar_layout.setVisibility(View.INVISIBLE);
					// A null or blank body shows the error view; tapping app_defeat_toast calls
					// requestData again through onClick.
					if (null != result && !"".equals(result.trim()))
						parserModeJson(result);
					else
						requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
				}
			}.execute(vo);
		else
			CommonUtil.showInfoDialogNoNetwork(this, null, null);
	}

	// 再次请求更新本地json数据在后台执行，不影响流畅性
	private void requestDataInBack() {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isRequestMode", true);
		edit.commit();

		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/HairstyleDisplay/findList/";
		if (NetUtil.hasNetwork(this))
			new NetTask<String>(false, this) {

				@Override
				protected void onPre() {

				}

				@Override
				protected void onPost(String result) {
					if (null == ModeActivity.this || ModeActivity.this.isFinishing())
						return;
					// modeJson is non-empty here, because this method only runs when the cache
					// held text. An identical response resets the flag to false so the next launch
					// uses the cache, and nothing is redrawn.
					if (modeJson.equals(result)) {
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("isRequestMode", false);
						edit.commit();
					}
					/*
					 * 如果后台请求数据的json与上次本地缓存的json一样就不执行缓存和填充view操作了
					 */
					if (!TextUtils.isEmpty(result) && !modeJson.equals(result)) {
						JSONObject object = null;
						try {
							object = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						int status = object.optInt("status");

						// Mirrors parserModeJson, except that an empty list shows no notice and a
						// non-200 status shows no error view.
						if (status == 200) {
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("isRequestMode", false);
							edit.putString("modeJson", result);
							edit.commit();
							if (modeList != null) {
								modeList.clear();
							}
							JsonParser parser = new JsonParser();
							JsonObject root = parser.parse(result).getAsJsonObject();
							JsonObject data = root.getAsJsonObject("data");
							int x = 0;
							// x counts the group keys. For example, data {"A":[2 items],"B":[3
							// items]} gives group ids 0,0,1,1,1 and a modeList of size 5.
							for (Map.Entry<String, JsonElement> e : data.entrySet()) {
								groupNmae.add(e.getKey());
								String val = e.getValue().toString();
								List<ModeVo> beans = FastJsonTools.getBeans(val, ModeVo.class);
								for (int i = 0; i < beans.size(); i++) {
									beans.get(i).setGroupId(x);
									beans.get(i).setGroupName(e.getKey());
								}
								int size = beans.size();
								modeList.addAll(beans.subList(0, size));
								x++;
							}
							int total = modeList.size();
							imagePathArrs = new String[total];
							imageId = new String[total];
							for (int i = 0; i < total; i++) {
								String website = modeList.get(i).getWebsite();
								if (TextUtils.isEmpty(website)) {
									imagePathArrs[i] = "";
								} else {
									imagePathArrs[i] = website;
								}
								long id = modeList.get(i).getId();
								imageId[i] = id + "";

							}
							mAdapter.updateDate(modeList);
						}

					}

				}
			}.execute(vo);
	}

	@Override
	public void onClick(View v) {
		// Back closes the activity, upload opens UploadPicActivity for a reload on return, and the
		// error view retries the foreground request.
		switch (v.getId()) {
		case R.id.mode_back:
			finish();
			break;
		case R.id.mode_header_upload:
			Intent intent = new Intent(getApplicationContext(), UploadPicActivity.class);
			startActivityForResult(intent, REQUEST_FOR_UPDATE_MODE);
			break;
		case R.id.app_defeat_toast:
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据接口返回json 加载可以点击的页数
	 * 
	 * @param result
	 */
	private void parserModeJson(String result) {
		// Both the cached draw in onCreate and foreground responses come here. Invalid JSON shows
		// the error view, while a non-200 status changes nothing.
		JSONObject object = null;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
			return;
		}
		// optInt yields 0 for a missing or non-numeric status, so such responses count as non-200.
		int status = object.optInt("status");
		if (status == 200) {
			// Rewrites the cache and clears the flag, so the next onCreate takes the cached path
			// and requestDataInBack compares against this text.
			SharedPreferences.Editor edit = sp.edit();// 保存结果，下次后台请求时作对比
			edit.putBoolean("isRequestMode", false);
			edit.putString("modeJson", result);
			edit.commit();
			if (modeList != null) {
				modeList.clear();
			}
			JsonParser parser = new JsonParser();
			JsonObject root = parser.parse(result).getAsJsonObject();
			JsonObject data = root.getAsJsonObject("data");
			int x = 0;
			for (Map.Entry<String, JsonElement> e : data.entrySet()) {
				groupNmae.add(e.getKey());
				String val = e.getValue().toString();
				List<ModeVo> beans = FastJsonTools.getBeans(val, ModeVo.class);
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setGroupId(x);
					beans.get(i).setGroupName(e.getKey());
				}
				int size = beans.size();
				modeList.addAll(beans.subList(0, size));
				x++;
			}

			int total = modeList.size();
			// With no items the notice is shown, but the code still builds zero-length arrays and
			// passes the empty list to the adapter.
			if (total == 0)
				requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无造型,快速上传吧");
			imagePathArrs = new String[total];
			imageId = new String[total];
			for (int i = 0; i < total; i++) {
				String website = modeList.get(i).getWebsite();
				if (TextUtils.isEmpty(website)) {
					imagePathArrs[i] = "";
				} else {
					imagePathArrs[i] = website;
				}
				long id = modeList.get(i).getId();
				imageId[i] = id + "";

			}
			mAdapter.updateDate(modeList);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageFileByThere != null) {
			outState.putString("imageFileByThere", imageFileByThere.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns are ignored, so nothing is reloaded or uploaded.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_FOR_UPDATE_MODE:
			requestData();
			break;
		// takePicture gave the camera a file Uri for imageFileByThere, so a zero length here means
		// the camera wrote no photo.
		case 0:
			// 拍照返回
			try {
				if (null == imageFileByThere || 0 == imageFileByThere.length())
					break;

				// The file returned by ImageLoadTask replaces imageFileByThere, and upLoad then
				// posts that file.
				new ImageLoadTask(imageFileByThere, false) {
					@Override
					protected void onPostExecute(File result) {
						super.onPostExecute(result);
						imageFileByThere = result;
						new upLoad().execute();
					}

				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case activity_result_camara_with_data:
			try {
				if (null == imageFileByThere || 0 == imageFileByThere.length())
					break;
				CommonUtil.log(ImageUtils.class, "拍照回掉    ");
				new ImageLoadTask(imageFileByThere, false) {
					@Override
					protected void onPostExecute(File result) {
						super.onPostExecute(result);
						CommonUtil.log(ImageUtils.class, "onPostExecute    ");
						imageFileByThere = result;
						new upLoad().execute();
					}

				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The picker returns a content Uri, which disposeImage copies into temp.jpg first. A null
		// data Intent throws inside disposeImage; the catch below absorbs it and no upload runs.
		case activity_result_cropimage_with_data:
			try {
				disposeImage(data);
				if (null == imageFileByThere || 0 == imageFileByThere.length())
					break;

				new ImageLoadTask(imageFileByThere, false) {
					@Override
					protected void onPostExecute(File result) {
						super.onPostExecute(result);
						imageFileByThere = result;
						new upLoad().execute();
					}

				}.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 处理选图后的返回值
	 */
	private void disposeImage(Intent data) {
		// Decodes the picked image and re-encodes it as JPEG at quality 100 into fireDir/temp.jpg.
		// A null bitmap makes compress throw, and the caller's catch absorbs that.
		Uri uriing = data.getData();
		String path = uriing.getPath();
		CommonUtil.log(ModeActivity.class, "path   " + path);
		Bitmap image = getBitmapFromUri(uriing);
		imageFileByThere = new File(fireDir, "temp.jpg");
		if (!imageFileByThere.exists())
			try {
				imageFileByThere.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		BufferedOutputStream bos;
		try {
			// FileOutputStream truncates the file, so any earlier temp.jpg content is replaced,
			// not appended.
			bos = new BufferedOutputStream(new FileOutputStream(imageFileByThere));
			try {
				image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} finally {
				// Closing in finally releases the file even when compress or flush throws.
				bos.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 将存储于程序间交换的图片转换成可显示的bitmap
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		// Any failure is swallowed and null is returned.
		Bitmap image = null;
		try {
			image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Shows a progress dialog and posts imageFileByThere as form field "website" with groupCode
	 * and userId. On status "200" it shows a toast, deletes the file and reloads; otherwise it
	 * shows the server's errorMsg.
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String> {
		private CustomProgressDialog showProgressDialog;

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(ModeActivity.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			String parseJSON = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("groupCode", "AEWAGB");
				map.put("userId", sp.getString("userId", ""));
				// Without network parseJSON stays null, and onPostExecute shows the back_null_note
				// toast.
				if (NetUtil.hasNetwork(ModeActivity.this))
					parseJSON = NetUtil.formSubmit("website", imageFileByThere.getAbsolutePath(), map,
							"http://api.service.example/app//HairstyleDisplay/addStyle/");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return parseJSON;
		}

		@Override
		protected void onPostExecute(String result) {
			if (showProgressDialog != null)
				showProgressDialog.dismiss();

			if (result != null && !"".equals(result.trim()))
				try {
					CommonUtil.log(MyInfoEdit.class, "result     " + result);
					JSONObject jsonObject = new JSONObject(result);
					// The org.json getString call converts a numeric status to text, so both 200
					// and "200" match.
					String status = jsonObject.getString("status");
					if ("200".equals(status)) {
						CommonUtil.showToast(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
						imageFileByThere.delete();
						requestData();
					} else {
						// The "error" value is itself parsed as JSON. A missing field throws
						// JSONException, which is caught below, so no toast appears.
						String error = jsonObject.getString("error");
						JSONObject erroObj = new JSONObject(error);
						String errorStr = erroObj.getString("errorMsg");
						if (error != null) {
							CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			else
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);

		}
	}

	/**
	 * Ensures fireDir and temp.jpg exist, then asks a camera app to write into that file through a
	 * file Uri. The result arrives with request code 0.
	 */
	private void takePicture() {

		if (!fireDir.exists()) {
			fireDir.mkdirs();
		}
		imageFileByThere = new File(fireDir, "temp.jpg");
		if (!imageFileByThere.exists())
			try {
				imageFileByThere.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		Uri imageFileUri = Uri.fromFile(imageFileByThere);
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(takePictureIntent, 0);
	}

	/**
	 * Opens an image picker whose result, with code 1007, goes through disposeImage. It also sets
	 * photoUri, which getCropImageIntent reads.
	 */
	protected void doCropPhoto() {
		try {
			imageFileByThere = new File(fireDir, "temp.jpg");
			if (!imageFileByThere.exists()) {
				imageFileByThere.createNewFile();
			}
			photoUri = Uri.fromFile(imageFileByThere);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(photoUri, "image/*");
			startActivityForResult(intent, activity_result_cropimage_with_data);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * photoUri is null until doCropPhoto has run, so calling this earlier puts a null output extra
	 * in the intent.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
}
