/*
 * Lets the user choose an image from a device album, or take one with the camera, and passes its
 * path to MJJPhotosUploading. initData loads the album buckets through AlbumHelper, and
 * getData(position) switches the grid to that bucket's images and title. Tapping the title opens a
 * popup of buckets whose clicks call getData. Grid position 0 is the camera tile, so album images
 * are offset by one, and a successful upload finishes this screen with RESULT_OK.
 */
package com.evnenor.phone.boss.mjj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.photo.AlbumHelper;
import com.example.photo.ImageBucket;
import com.example.photo.ImageItem;
import com.evnenor.phone.boss.mjj.adapter.MJJImageGridAdapter;
import com.evnenor.phone.boss.mjj.util.MJJPhotoPopus;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MJJPhotoAlbumActivity extends BaseActivity implements
		View.OnClickListener {

	private AlbumHelper helper;
	private List<ImageBucket> dataList;
	private List<ImageItem> imageList;

	private GridView gridView;
	private MJJImageGridAdapter mAdapter;

	private LinearLayout ll_title;
	private RelativeLayout top;
	private TextView tv_title;
	private ImageView iv_title;
	private View btn_left;

	private PopupWindow popups;
	private Animation showAnim;
	private Animation dismissAnim;

	private final int CAMERA = 1001;
	private final int UPLOADING = 1002;
	/**
	 * File the camera writes into; it is saved in onSaveInstanceState and restored in onCreate so
	 * onActivityResult still has it if the activity was recreated while the camera was open.
	 */
	private String newCapturePhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_album_grid);
		if (savedInstanceState != null) {
			newCapturePhotoPath = savedInstanceState.getString("newCapturePhotoPath");
		}
		initData();
		initView();
		bindEvent();
	}

	private void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// getData(0) runs right after setup, so this list must hold at least one bucket.
		dataList = helper.getImagesBucketList(true);
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		btn_left = findViewById(R.id.btn_left);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		mAdapter = new MJJImageGridAdapter(MJJPhotoAlbumActivity.this);
		gridView.setAdapter(mAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// Position 0 opens the camera; for example, position 3 uploads imageList index 2.
				if (position == 0) {
					getPhotoFromCamera();
				} else {
					Intent intent = new Intent(MJJPhotoAlbumActivity.this,
							MJJPhotosUploading.class);
					intent.putExtra("path", imageList.get(position - 1)
							.getImagePath());
					startActivityForResult(intent, UPLOADING);
				}
			}
		});
		getData(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_title:

			// Animations are loaded once and keep their end state (fillAfter): the title icon
			// plays show on open and dismiss when the popup closes.
			if (showAnim == null) {
				showAnim = AnimationUtils.loadAnimation(this,
						R.anim.mjj_photo_icon_show);
				showAnim.setFillAfter(true);
			}
			if (dismissAnim == null) {
				dismissAnim = AnimationUtils.loadAnimation(this,
						R.anim.mjj_photo_icon_dismiss);
				dismissAnim.setFillAfter(true);
			}
			if (showAnim != null) {
				iv_title.startAnimation(showAnim);
			}
			// The popup is built on the first tap and reused on every later tap.
			if (popups == null) {
				popups = MJJPhotoPopus.popup(this, dataList,
						new MJJPhotoPopus.PhotoPopusCallBack() {

							@Override
							public void clickItem(int position) {
								getData(position);
							}
						});
				popups.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (dismissAnim != null) {
							iv_title.startAnimation(dismissAnim);
						}
					}
				});
			}
			popups.showAsDropDown(top);
			break;

		default:
			break;
		}

	}

	/**
	 * Replaces imageList, so later item clicks index into the chosen bucket.
	 */
	private void getData(int position) {
		imageList = dataList.get(position).imageList;
		mAdapter.upadteData(imageList);
		tv_title.setText(dataList.get(position).bucketName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Camera success sends the saved path to the uploader; an upload success returns
			// RESULT_OK to the caller and closes this screen.
			if (requestCode == CAMERA) {
				Intent intent = new Intent(MJJPhotoAlbumActivity.this,
						MJJPhotosUploading.class);
				intent.putExtra("path", newCapturePhotoPath);
				startActivityForResult(intent, UPLOADING);
			} else if (requestCode == UPLOADING) {
				setResult(RESULT_OK, (new Intent()));
				finish();
			}
		} else {
			// Any result other than OK marks this screen cancelled but leaves it open.
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("newCapturePhotoPath", newCapturePhotoPath);
	}

	private void getPhotoFromCamera() {
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		newCapturePhotoPath = getFileNmae();
		// EXTRA_OUTPUT has the camera write the full image to this file URI, so the image is read
		// back from newCapturePhotoPath, not from the returned intent.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(newCapturePhotoPath)));
		startActivityForResult(takePhotoIntent, CAMERA);
	}

	/**
	 * Builds a unique .jpg path from a random UUID inside the folder getCachePath() + "image",
	 * creating that folder if it is missing.
	 */
	private String getFileNmae() {
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString();
		String path = MyApplication.getInstance().getDeviceInfo()
				.getCachePath() + "image";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path + File.separator + fileName + ".jpg";
	}

}
