/*
 * One page of an image pager: a zoomable PhotoView loaded from a URL, with a progress bar while
 * loading and an optional tap callback. newInstance stores the URL and the fill flag in the
 * arguments, and onCreate reads them back. onCreateView sets the scale type and the tap listener,
 * and onActivityCreated starts the load. The callback lives only in a field, so a page that the
 * system recreates from its arguments has no callback, and taps then do nothing.
 */
package com.evnenor.phone.work;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片翻页中的一页：可缩放的大图，点图片回调 touch()。fill 为 true 时图片铺满（裁去多余部分）。
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private ImageTouchCallBack callBack;
	/**
	 * When true, the image is centre-cropped to fill the view; otherwise the view keeps its
	 * layout's scale type.
	 */
	private boolean fill;
	private PhotoView mImageView;
	private ProgressBar progressBar;

	public static Fragment newInstance(String imageUrl, ImageTouchCallBack callBack, boolean fill) {
		ImageDetailFragment f = new ImageDetailFragment();
		f.init(imageUrl, callBack, fill);
		return f;
	}

	/**
	 * Protected so a subclass can change the URL before it is stored; the arguments Bundle
	 * survives recreation of the fragment, and the callback field does not.
	 */
	protected void init(String imageUrl, ImageTouchCallBack callBack, boolean fill) {
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("fill", fill);
		setArguments(args);
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments().getString("url");
		fill = getArguments().getBoolean("fill");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		if (fill) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// callBack is null after recreation or when none was given.
				if (callBack != null) {
					callBack.touch();
				}
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// There is no stub image, so during loading only the progress bar shows. An empty URL or a
		// failure shows the large placeholder. RGB_565 uses 2 bytes per pixel instead of 4, and
		// EXACTLY scales the decoded image down to the target size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// The progress bar is shown when loading starts and hidden on both failure and success.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 点了图片
	 */
	public interface ImageTouchCallBack {
		/**
		 * Called on each tap on the photo.
		 */
		void touch();
	}
}
