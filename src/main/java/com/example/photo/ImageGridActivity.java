/*
 * Lets the user pick photos from the device's albums shown as a grid, or take a new photo, and
 * hands the chosen file paths back to the caller; in single mode one tapped picture goes straight
 * to an editor, an upload, or back as a result. onCreate checks the app state, then runs initView,
 * initData and bindEvent in that order, and the intent extras read in initData choose the mode.
 * selectList is shared with every grid adapter and with the preview screen, and opearteSelect
 * refuses to grow it past nine. The camera and preview screens are started for a result, and
 * onActivityResult routes their output by request code. The upLoad task scales, posts and reports
 * a single image.
 */
package com.example.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.activity.PhotoEditActivity;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.ImageUtils;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.work.PriviewPagerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是进入相册显示所有图片的界面
 * <p/>
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends Activity implements View.OnClickListener {

	public static final int REQUEST_FOR_UPDATE_MODE = 1;

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	/**
	 * Request code that onActivityResult treats as a finished upload: the screen closes with
	 * RESULT_OK and an empty intent.
	 */
	private final int UPLOADING = 1002;

	private Button btn_right;
	private View ll_bottom;
	/**
	 * Images of the album now shown. After initData it is the first bucket's list with the camera
	 * placeholder at index 0, and a bucket tap swaps it for that bucket's list.
	 */
	private ArrayList<ImageItem> dataList;
	private ImageGridAdapter adapter;// 显示九宫格图片适配器
	private AlbumHelper helper;
	private TextView btn_left;
	private View btn_priview;
	private GridView gridView;
	private Bitmap bimap;
	/**
	 * Picks so far, shared by reference with each ImageGridAdapter made here and sent whole to the
	 * preview screen; it may start with paths from the caller's "result" extra.
	 */
	private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();
	/**
	 * Mode flags read from the intent in initData. In single mode a tap acts on the image at once,
	 * checked in the order forUpload, formjj, formMyHeadPic, then the editor.
	 */
	private boolean single;
	private boolean formjj;
	private boolean forUpload;
    private boolean formMyHeadPic;

	private File fireDir;
	private Uri photoUri;
	/**
	 * Target file of the current camera capture. It is saved in onSaveInstanceState and restored
	 * in onCreate so the camera result can still find it if this activity is recreated while the
	 * camera app is in front.
	 */
	private File imageFileByThere;
	private TextView tv_title;
	private ListView listview;
	private ImageBucketAdapter adapterBucket;
	private View list_layout;
	private View list_layout_bg;
	private int mScreenHeight;
	private List<ImageBucket> bucketList;

	/**
	 * Only message 0 is handled. opearteSelect sends it when a tenth image is tapped, and it shows
	 * the nine-image limit toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("imageFileByThere") != null) {
			imageFileByThere = new File(savedInstanceState.getString("imageFileByThere"));
		}
		// With no app state the app is restarted from its launcher activity, and this screen
		// closes without building its views.
		if (TextUtils.isEmpty(MyApplication.getInstance().getMyState())) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_image_grid);
			helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());

			// Screen height is read before initView, which sizes the album list panel from it.
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			mScreenHeight = mDisplayMetrics.heightPixels;

			// Order matters: initData hides buttons that initView looked up, and bindEvent builds
			// the adapter from the dataList that initData sets.
			initView();
			initData();
			bindEvent();
		}
	}

	private void initData() {
		bucketList = helper.getImagesBucketList(true);

		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		Intent intent = getIntent();
		List<String> result = intent.getStringArrayListExtra("result");
		// Preselected paths from the caller become ImageItem objects that hold only a path.
		selectList.clear();
		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				ImageItem mItem = new ImageItem();
				mItem.setImagePath(result.get(i));
				selectList.add(mItem);
			}
		}

		single = intent.getBooleanExtra("single", false);
		forUpload = intent.getBooleanExtra("forUpload", false);
		formjj = intent.getBooleanExtra("formjj", false);
		formMyHeadPic = intent.getBooleanExtra("formMyHeadPic", false);
		// Single mode has no multi-select finish step, so the finish button and bottom bar are
		// hidden.
		if (single) {
			btn_right.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}

		// The first bucket is shown by default, so bucketList must hold at least one bucket here.
		ImageBucket imageBucket = bucketList.get(0);
		ImageItem imageItem = new ImageItem();
		imageItem.setImageId("-1");

		// dataList is the same list object as the bucket's, so the placeholder added next appears
		// in both. count is taken before the insert: a bucket of 12 images keeps count 12 while
		// its list grows to 13.
		dataList = imageBucket.imageList;
		imageBucket.count = dataList.size();
		imageBucket.imageList.add(0, imageItem);
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {

		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		ll_bottom = findViewById(R.id.ll_bottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_priview = findViewById(R.id.btn_priview);
		gridView = (GridView) findViewById(R.id.gridview);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);

		ViewGroup.LayoutParams layoutParams = list_layout.getLayoutParams();
		// The album panel takes 70 percent of the screen height, for example 1344 pixels on a
		// 1920-pixel screen.
		layoutParams.height = (int) (mScreenHeight * 0.7);
		list_layout.setLayoutParams(layoutParams);

		btn_priview.setVisibility(View.GONE);
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		// With nothing preselected both buttons start disabled. The label always shows the count,
		// so three preselected paths give 3 in the label.
		if (selectList == null || selectList.size() == 0) {
			btn_right.setEnabled(false);
			btn_priview.setEnabled(false);
		}

		btn_right.setText("完成(" + selectList.size() + ")");
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		btn_priview.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new ImageGridAdapter(this, dataList, selectList, single);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);

				// Index 0 with image id "-1" is the camera placeholder, which initData inserts
				// into the first bucket only; other buckets have no such entry.
				if (position == 0 && "-1".equals(item.getImageId())) {
					takePicture();
				} else {
					// Taps on real images act here only in single mode.
					if (single) {
						final File file = new File(item.getImagePath());
						// File.length reports 0 for a missing file as well as an empty one, so
						// both are treated as damaged and ignored.
						if (file == null || file.length() == 0) {
							CommonUtil.showToast(getApplicationContext(), "该图片已损坏", Toast.LENGTH_SHORT);
						} else {
							// An upload starts only after the user confirms the dialog; cancelling
							// does nothing.
							if (forUpload) {
								Dialogs.showDialog(ImageGridActivity.this, "上传提示", "确定要上传该图片",
										new Dialogs.DialogClickListener() {

											@Override
											public void confirm() {
												new upLoad(file).execute();
											}

											@Override
											public void cancel() {
											}
										}, "上传", "取消");
							} else if (formjj) {
								startMjj(file);
							}  else if(formMyHeadPic){
                                // The head-picture path is returned as one absolute path string
                                // under "result", not as the list that the finish button returns.
                                Intent intent = new Intent();
                                intent.putExtra("result" , file.getAbsolutePath());
                                setResult(RESULT_OK,intent);
                                finish();
                            } else {
								PhotoEditActivity.start(ImageGridActivity.this, Uri.fromFile(file));
							}
						}
					}
				}
			}
		});

		adapterBucket = new ImageBucketAdapter(this, bucketList);
		listview.setAdapter(adapterBucket);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching album keeps selectList, so picks made in one album stay selected in
				// another; the new adapter only gets the chosen bucket's list.
				dataList = bucketList.get(position).imageList;
				adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, selectList, single);
				gridView.setAdapter(adapter);
				hintListLayout();
			}
		});
	}

	/**
	 * Opens the editor with the file as its data plus the forMJJ flag, then closes this screen so
	 * it is not on the back stack behind the editor.
	 */
	public void startMjj(File file) {
		Intent intent = new Intent(this, PhotoEditActivity.class);
		intent.setData(Uri.fromFile(file));
		intent.putExtra("forMJJ", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Toggles an item in selectList and keeps the finish label and both buttons in step. Removing
	 * the last item disables both buttons. Adding enables them first, then refuses when nine are
	 * already chosen: with 9 selected, a tap on a tenth sends message 0, the count stays 9, and
	 * the grid is not refreshed.
	 */
	public void opearteSelect(ImageItem item) {
		if (selectList.contains(item)) {
			selectList.remove(item);
			btn_right.setText("完成(" + selectList.size() + ")");
			if (selectList.size() == 0) {
				btn_priview.setEnabled(false);
				btn_right.setEnabled(false);
			}
		} else {
			btn_priview.setEnabled(true);
			btn_right.setEnabled(true);
			if (selectList.size() >= 9) {
				mHandler.sendEmptyMessage(0);
				return;
			}
			selectList.add(item);
			btn_right.setText("完成(" + selectList.size() + ")");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The left button closes an open album panel first and only finishes the screen when
			// the panel is not showing.
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			break;
		case R.id.tv_title:
		if(list_layout.getVisibility() == View.VISIBLE){
			hintListLayout();
		}else{
			showListLayout();
		}
		break;
		case R.id.btn_right:// 选择图片
			// The finish button returns every selected path as a string list under "result" with
			// RESULT_OK.
			if (selectList.size() == 0) {
				Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < selectList.size(); i++) {
				list.add(selectList.get(i).getImagePath());
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("result", list);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		case R.id.btn_priview:
            // Preview gets selectList as both the shown list and the selected list, starting at
            // position 0; its answer comes back under activity_result_priview_with_data.
            if(selectList == null || selectList.size() == 0) return;
    		Intent intent2 = new Intent(getApplicationContext(),PriviewPagerActivity.class);
    		intent2.putParcelableArrayListExtra("imageItemList",selectList);
    		intent2.putParcelableArrayListExtra("imageItemSelectList", selectList);
    		intent2.putExtra("image_position", 0);
    		startActivityForResult(intent2, activity_result_priview_with_data);
			break;
		default:
			break;
		}
	}
    private static final int activity_result_priview_with_data = 1008;//预览九宫图，跳转数据返回


	/**
	 * Slides the album panel in and fades in its backdrop over 300 ms. Title and backdrop clicks
	 * stay off until the slide ends, so a second tap cannot start another animation midway. The
	 * panel's VISIBLE flag is set only at the end, so visibility checks during the slide still see
	 * it as hidden.
	 */
	private void showListLayout() {
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);

		Animation slide_in_from_top = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slide_in_from_top.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.VISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		slide_in_from_top.setDuration(300);
		list_layout.startAnimation(slide_in_from_top);

		Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fade_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		fade_in.setDuration(300);
		list_layout_bg.startAnimation(fade_in);
	}

	/**
	 * Slides the panel out and fades the backdrop over 200 ms. The list is disabled for the
	 * duration so a bucket tap cannot land during the slide-out, and the list, title and backdrop
	 * are re-enabled when the slide ends.
	 */
	private void hintListLayout() {
		listview.setEnabled(false);
		tv_title.setClickable(false);
		list_layout_bg.setClickable(false);
		Animation slide_out_to_top = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_to_top);
		slide_out_to_top.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				tv_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		slide_out_to_top.setDuration(200);
		list_layout.startAnimation(slide_out_to_top);

		Animation fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		fade_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		fade_out.setDuration(200);
		list_layout_bg.startAnimation(fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the left button: it closes the panel if it is visible, otherwise it
		// finishes. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int activity_result_camara_with_data = 1006;//直接拍照返回

	/**
	 * Creates an empty JPEG with a timestamped name under DCIM/Camera on external storage and asks
	 * a camera app to write the capture there through the "output" extra, the key
	 * MediaStore.EXTRA_OUTPUT names. The file stays empty if the camera writes nothing, and
	 * onActivityResult uses that to tell a real capture from none.
	 */
	private void takePicture() {
		// 下面这句指定调用相机拍照后的照片存储的路径
		// 首先设定拍照存放的位置
		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		fireDir = new File(absolutePath + "/DCIM/Camera/");
		if (!fireDir.exists()) {
			fireDir.mkdirs();
		}
		imageFileByThere = new File(fireDir, "photoapp" + System.currentTimeMillis() + ".jpg");
		if (!imageFileByThere.exists()) {
			try {
				imageFileByThere.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Uri imgUri = Uri.fromFile(imageFileByThere);
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("output", imgUri);
		startActivityForResult(cameraIntent, activity_result_camara_with_data);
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
		// Every result is dropped with a toast when external storage is not mounted, before the
		// request code is looked at.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			CommonUtil.showToast(getApplicationContext(), "sd卡已满", Toast.LENGTH_SHORT);
			return;
		} else {
			// A non-OK result from any request deletes the pending capture file, if one is set,
			// and stops there.
			if (resultCode != Activity.RESULT_OK) {
				if (imageFileByThere != null) {
					imageFileByThere.delete();
				}
				return;
			} else {
				switch (requestCode) {
				case activity_result_camara_with_data:
					try {
						// A non-empty file means the camera wrote a picture. Upload is tried
						// before the single-mode routes, so forUpload applies even outside single
						// mode.
						if (imageFileByThere != null && imageFileByThere.length() != 0) {
							if (forUpload) {
								new upLoad(imageFileByThere).execute();
							} else if (single) {
								if (formjj) {
									startMjj(imageFileByThere);
								}  else if (formMyHeadPic){
                                    Intent intent = new Intent();
                                    intent.putExtra("result" , imageFileByThere.getAbsolutePath());
                                    setResult(RESULT_OK,intent);
                                    finish();
                                } else {
									PhotoEditActivity.start(ImageGridActivity.this, Uri.fromFile(imageFileByThere));
								}
							} else {
								// Multi mode returns one path string with isCameraCallback set to
								// true instead of a path list. It then asks the media scanner to
								// index the new file so galleries list it.
								Intent intent = new Intent();
								intent.putExtra("isCameraCallback", true);
								intent.putExtra("result", imageFileByThere.getAbsolutePath());
								CommonUtil.log(ImageGridActivity.class, "imageFileByThere.getAbsolutePath()" + "  : "
										+ imageFileByThere.getAbsolutePath());
								setResult(RESULT_OK, intent);
								// 通知图库更新
								Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + imageFileByThere.getAbsolutePath()));
								sendBroadcast(mediaIntent);

								finish();
							}
						} else {
							if (imageFileByThere != null && imageFileByThere.length() == 0) {
								imageFileByThere.delete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case UPLOADING:
					setResult(RESULT_OK, new Intent());
					finish();
					break;

                // clickComplete means the preview's finish was pressed. A non-empty returned list
                // is then sent back to the caller as the finish button would, while an empty one
                // clears the selection and keeps this screen open. Otherwise the returned list
                // replaces selectList, and the buttons follow its size.
                case activity_result_priview_with_data:
                    boolean clickComplete = data.getBooleanExtra("clickComplete" , false);
                    ArrayList<ImageItem> imageItemSelectList = data.getParcelableArrayListExtra("imageItemSelectList");
                    if(clickComplete){
                        if(imageItemSelectList == null || imageItemSelectList.size() == 0){
                            selectList.clear();
                            btn_right.setText("完成(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                            if (selectList.size() == 0) {
                                btn_priview.setEnabled(false);
                                btn_right.setEnabled(false);
                            }else{
                                btn_priview.setEnabled(true);
                                btn_right.setEnabled(true);
                            }
                            return;
                        }

                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < imageItemSelectList.size(); i++) {
                            list.add(imageItemSelectList.get(i).getImagePath());
                        }
                        Intent intent2 = new Intent();
                        intent2.putStringArrayListExtra("result", list);
                        setResult(RESULT_OK, intent2);
                        finish();
                    }else{
                        if(imageItemSelectList == null || imageItemSelectList.size() == 0){
                            selectList.clear();
                            btn_right.setText("完成(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                        }else{
                            selectList.clear();
                            for (int i = 0; i < imageItemSelectList.size(); i++) {
                                selectList.add(imageItemSelectList.get(i));
                            }
                            btn_right.setText("完成(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                        }
                        if (selectList.size() == 0) {
                            btn_priview.setEnabled(false);
                            btn_right.setEnabled(false);
                        }else{
                            btn_priview.setEnabled(true);
                            btn_right.setEnabled(true);
                        }
                    }
                    break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Uploads one picture in the background. onPreExecute shows a progress dialog on the UI
	 * thread, doInBackground scales and posts the file, and onPostExecute reads the JSON reply.
	 * pathList is filled in the background and read afterwards to delete the temporary copies.
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String> {

		private File file;

		public upLoad(File file) {
			this.file = file;
		}

		private CustomProgressDialog showProgressDialog;
		private List<String> pathList;

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(ImageGridActivity.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			pathList = new ArrayList<String>();
			StringBuilder errorMsg = new StringBuilder();
			Uri mUri = Uri.fromFile(file);
			// Decodes the image scaled to fit within 1280 by 1280. A null bitmap makes the task
			// return null.
			Bitmap bmp = ImageUtils.scaleDecode(MyApplication.getInstance().getContentResolver(), mUri, 1280,
					1280, 1, errorMsg);
			if (bmp != null) {

				// The scaled bitmap is written to a local copy, and that copy, not the original,
				// is what gets uploaded.
				File saveBitmapForLocalPath = ImageUtils.saveBitmapForLocalPath(true, file, bmp, 0, false);
				pathList.add(saveBitmapForLocalPath.getAbsolutePath());

				String result = null;

				try {
					// The form carries the stored userId, which is empty if none is stored. With
					// no network the request is skipped and result stays null, which onPostExecute
					// reports as an empty reply.
					HashMap<String, String> formFields = new HashMap<String, String>();
					formFields.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
					if (NetUtil.hasNetwork(ImageGridActivity.this)) {
						result = NetUtil.formSubmitForFiles("image", pathList, formFields,
								"https://api.photoapp.example/photoapp//HairMobileImgInfo/commonImageUpload/");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return result;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before any early return, so it never stays on
			// screen.
			if (showProgressDialog != null) {
				showProgressDialog.dismiss();
			}
			if (ImageGridActivity.this == null || ImageGridActivity.this.isFinishing())
				return;
			if (result == null || "".equals(result.trim())) {
				CommonUtil.showToast(ImageGridActivity.this, R.string.back_null_note, Toast.LENGTH_SHORT); // 返回数据为空
				return;
			}

			try {
				CommonUtil.log(MyInfoEdit.class, "result     " + result);
				// The reply is read as JSON with status, data and error, and data and error are
				// themselves JSON text that is parsed again. Status "200" means success, and data
				// then holds a key that is shown to the user.
				JSONObject jsonObject = new JSONObject(result);
				String dataJson = jsonObject.getString("data");
				String status = jsonObject.getString("status");

				if ("200".equals(status)) {

					JSONObject object = new JSONObject(dataJson);
					String key = object.getString("key");

					// Only on success are the temporary scaled copies deleted.
					for (int i = 0; i < pathList.size(); i++) {
						CommonUtil.log(MyInfoEdit.class, "pathList.get(i)     " + pathList.get(i));

						File file = new File(pathList.get(i));
						if (file.exists()) {
							file.delete();

							CommonUtil.log(MyInfoEdit.class, "file.exists()     " + pathList.get(i));
						}
					}
					// Both confirming and dismissing the dialog return RESULT_OK with forUpload
					// set to true and close this screen.
					Dialog dialog = Dialogs.showDialog(ImageGridActivity.this, "上传完成", key, new Dialogs.DialogClickListener() {
						@Override
						public void confirm() {
							Intent intent = new Intent();
							intent.putExtra("forUpload", true);
							setResult(RESULT_OK, intent);
							finish();
						}

						@Override
						public void cancel() {
						}
					}, true, false);

					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.putExtra("forUpload", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					});

				} else {
					// On failure the toast shows errorMsg from the nested error object. A missing
					// field throws JSONException, which is only logged.
					String error = jsonObject.getString("error");
					JSONObject errorJson = new JSONObject(error);
					String errorStr = errorJson.getString("errorMsg");

					if (error != null) {
						CommonUtil.showToast(ImageGridActivity.this, errorStr, Toast.LENGTH_SHORT);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
