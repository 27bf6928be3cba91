/*
 * Stand-in for xUtils 2's BitmapUtils: shows pictures in image views through universal-image-loader
 * (set up here with the configured thread pool when nothing has set it up before).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private int threadPoolSize = 3;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configThreadPoolSize(int size) {
		threadPoolSize = size;
	}

	public void configDefaultLoadingImage(int resId) {
		displayConfig.setLoadingImage(resId);
	}

	public void configDefaultLoadFailedImage(int resId) {
		displayConfig.setLoadFailedImage(resId);
	}

	public void display(View container, String uri) {
		display(container, uri, null);
	}

	/** With a callback, the callback hears of the picture (or of the failure) once it is loaded. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		ImageLoader loader = ImageLoader.getInstance();
		// The thread pool size counts only if universal-image-loader was not set up yet; later
		// configThreadPoolSize calls change nothing once it is.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threadPoolSize).build());
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(memoryCacheEnabled)
				.cacheOnDisc(diskCacheEnabled)
				.showStubImage(displayConfig.getLoadingImage())
				.showImageForEmptyUri(displayConfig.getLoadFailedImage())
				.showImageOnFail(displayConfig.getLoadFailedImage())
				.build();
		// Any container other than an ImageView fails this cast, whereas xUtils' BitmapUtils also
		// shows pictures as a plain view's background.
		loader.displayImage(uri, (ImageView) container, options, callBack == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				int failed = displayConfig.getLoadFailedImage();
				callBack.onLoadFailed(container, uri, failed == 0 ? null : context.getResources().getDrawable(failed));
			}
		});
	}
}
