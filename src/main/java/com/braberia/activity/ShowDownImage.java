/*
 * Shows one chat image full screen with zoom, loading it from the "imgUrl" extra that
 * ConversationActivity fills with a local or remote URI. loadImage uses xUtils BitmapUtils; on
 * completion it hides the progress bar, shows the bitmap and keeps a PNG encoding of it in baos. A
 * long press opens a two-button dialog whose confirm saves those bytes through SDCardUtils and
 * whose cancel closes the screen. A tap also closes it.
 */
package com.braberia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.utils.Dialogs;
import com.braberia.utils.SDCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowDownImage extends Activity implements View.OnClickListener {

	private PhotoView img;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private String imgUrl;
	/**
	 * baos stays null until the image has loaded, so a save confirmed before then does nothing.
	 */
	private ByteArrayOutputStream baos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_activity__show_down_image);
		img = (PhotoView) findViewById(R.id.iv_image);

		img.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_textview);
		// Taps on the photo through the attacher and clicks on the view itself both end the
		// activity.
		mAttacher = new PhotoViewAttacher(img);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish();
					}
				});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				Dialogs.showTwoBtnDialogForMessage(ShowDownImage.this,
						new Dialogs.DialogClickListener() {

							@Override
							public void confirm() {
								if (baos != null) {
									if (SDCardUtils.saveImage2(imgUrl,
											baos.toByteArray(),
											ShowDownImage.this)) {
										Toast.makeText(ShowDownImage.this,
												"保存图片成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(ShowDownImage.this,
												"保存图片失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}

							@Override
							public void cancel() {
								finish();
							}
						});
				return false;
			}
		});

		// The same imgUrl is later passed to saveImage2 together with the encoded bytes.
		imgUrl = getIntent().getExtras().getString("imgUrl");
		loadImage(imgUrl);
	}

	private void loadImage(String imgUrl) {
		BitmapUtils bUtils = new BitmapUtils(this);
		bUtils.display(img, imgUrl, new BitmapLoadCallBack<View>() {

			// 图片加载完成的回调
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect. The bytes are a
				// re-encoding of the decoded bitmap, not the downloaded file.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				progressBar.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(bitmap);
			}

			// 图片加载失败的回调
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (baos != null) {
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_image:
			finish();
			break;

		}

	}
}
