/*
 * Loads an image from a URI into a GLImageView without blocking the UI thread. Before the work
 * starts, a loading dialog is shown if the view sits in an Activity. The background step takes the
 * bitmap from the image cache or decodes a scaled copy and caches it. Afterwards the dialog is
 * dismissed, the view gets the image and re-renders, and the handler gets a success message with
 * the size or a failure message. The view and handler are held weakly, so a finished task skips a
 * view that has been collected.
 */
package com.ralvaro.magic_hair.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.TipsDialog;
import com.ralvaro.magic_hair.cache.ImageCacheManager;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.evnenor.phone.customer.aewagb.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * aviary的图片载入类,编辑图片用
 *
 */
public class LoadImgForGLImgViewTask extends AsyncTask<Void, Void, Bitmap>{
    public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;
    public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;
    private static final String TAG = "LoadImgForGLImgViewTask";
    private Uri mImgUri;
    private ImageCacheManager mImgCacheManager;
    /**
     * Weak references keep a pending task from holding the view and handler alive.
     */
    private WeakReference<GLImageView> mGLImageView;
    private WeakReference<Handler> mHandler;

    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView imageView) {
        this(imgUri, imageView, null);
    }

    /**
     * imageView must not be null, as its context is read here to reach the image cache.
     */
    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView imageView, Handler handler) {
        mImgUri = null;
        mImgCacheManager = null;
        mGLImageView = null;
        mHandler = null;
        mImgUri = imgUri;
        mGLImageView = new WeakReference<GLImageView>(imageView);
        mImgCacheManager = ImageCacheManager.getInstance(imageView.getContext());
        mHandler = new WeakReference<Handler>(handler);
    }

	@Override
	protected Bitmap doInBackground(Void... params) {
        Bitmap bmp = null;
        // The URI string gives the category and url used as the cache key for both lookup and
        // store.
        ImageInfo imgInfo = ImageInfo.obtain(this.mImgUri.toString());
        CacheableBitmapDrawable cacheImg = mImgCacheManager.getBitmapByCategoryAndUrl(imgInfo.getCategory(), imgInfo.getUrl());
        if(cacheImg != null && cacheImg.getBitmap() != null) {
            bmp = cacheImg.getBitmap();
        } else {
            // On a cache miss the image is decoded scaled to fit 720 by 720.
            int maxWidth = 720;
            int maxHeight = 720;
            bmp = ImageUtils.scaleDecode(MagicHairApp.getAppExContext().getContentResolver(), mImgUri, maxWidth, maxHeight, 1);
            if(bmp != null) {
                // Only a successful decode is cached, so a failed load is tried again next time.
                mImgCacheManager.putBitmapByCategoryAndUrl(bmp, imgInfo.getCategory(), imgInfo.getUrl());
            }
        }
		return bmp;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        GLImageView imgView = mGLImageView.get();
        // The dialog needs an Activity context; any dialog already showing is dismissed first.
        if(imgView != null && imgView.getContext() instanceof Activity) {
            String loadingTip = MagicHairApp.getAppExContext().getString(R.string.loading_img);
            TipsDialog.getInstance().dismiss();
            TipsDialog.getInstance().showProcess((Activity)imgView.getContext(),
                    R.drawable.tips_loading, loadingTip, true);
        }
    }
    

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Dismissed whatever the result, so the loading dialog never stays up after the task.
		TipsDialog.getInstance().dismiss();
        if(result != null) {
            GLImageView imgView = mGLImageView.get();
            if(imgView != null) {
                imgView.setImage(result);
                imgView.requestRender();
            }
            // The width goes in arg1 and the height in arg2.
            ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS, result.getWidth(), result.getHeight(), null);
        } else {
            ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE, 0, 0, null);
        }
	}
	
    private void LOGD(String logMe) {
        Logger.d(TAG, logMe);
    }

}
