/*
 * Shows a photo from the intent's URI and lets the user drag contour points onto the hair before
 * moving on. onCreate decodes a downscaled bitmap and closes the screen if that fails. Otherwise
 * it fills mRefPoints, which initUI turns into draggable points, and point drags write back into
 * that same array. A layout listener sizes the points view to the area the fitted photo actually
 * covers. confirm either sends the photo's path to the upload screen or opens the style editor
 * with the points and the first installed package.
 */
package com.ralvaro.magic_hair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.MJJPhotosUploading;
import com.evnenor.phone.customer.aewagb.R;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.view.ControlPointsView;
import com.ralvaro.magic_hair.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片确认页：显示照片，用户把圆点拖到头发轮廓上(参考点，按照片宽高的比例)，下一步打开发型编辑。
 * 带"forMJJ"时不定参考点，下一步把照片交给上传页
 */
public class PhotoEditActivity extends BaseActivity implements TitleBar.OnNavigationListener,
		ControlPointsView.OnPointChangedListener {

	public static final String EXTRA_FOR_MJJ = "forMJJ";
	static final String EXTRA_STYLE_ID = "style_id";

	/** 默认的头发轮廓：从左耳上方经头顶到右耳上方的五个点 */
	private static final float[] DEFAULT_CONTOUR = { 0.25f, 0.45f, 0.3f, 0.25f, 0.5f, 0.15f, 0.7f, 0.25f, 0.75f, 0.45f };

	protected Uri mImgUri;
	/**
	 * Flat x,y pairs as fractions of the photo's width and height; point i sits at [2i] and
	 * [2i+1], so the default's ten values are five points.
	 */
	protected float[] mRefPoints;
	private boolean mForMJJ;
	private Bitmap mBitmap;
	private ImageView mImageView;
	private ControlPointsView mPointsView;

	public static void start(Context context, Uri imgUri) {
		Intent intent = new Intent(context, PhotoEditActivity.class);
		intent.setData(imgUri);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImgUri = getIntent().getData();
		mForMJJ = getIntent().getBooleanExtra(EXTRA_FOR_MJJ, false);
		// Decoded to at most 720x720 with sample size at least 1. A null URI or an undecodable
		// image finishes the activity before any view exists, so later methods can rely on mBitmap
		// being non-null.
		mBitmap = mImgUri == null ? null : ImageUtils.scaleDecode(getContentResolver(), mImgUri, 720, 720, 1);
		if (mBitmap == null) {
			finish();
			return;
		}
		// Must come before initUI, which reads these pairs to build the draggable points.
		mRefPoints = initialRefPoints();
		initUI();
		initListeners();
	}

	/**
	 * 开始时的参考点
	 */
	protected float[] initialRefPoints() {
		// Returns a copy, so drags write into this screen's array and never into the shared
		// default.
		return DEFAULT_CONTOUR.clone();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.hair_photo_edit);
		TitleBar titleBar = (TitleBar) findViewById(R.id.photo_edit_title_bar);
		titleBar.setTitle(mForMJJ ? R.string.photo_edit_title_mjj : R.string.photo_edit_title);
		titleBar.setPreBtnRes(R.drawable.icon_back);
		titleBar.setNextBtnText(R.string.photo_edit_next);
		titleBar.setOnNavigationListener(this);
		mImageView = (ImageView) findViewById(R.id.photo_edit_image);
		mImageView.setImageBitmap(mBitmap);
		mPointsView = (ControlPointsView) findViewById(R.id.photo_edit_points);
		TextView hint = (TextView) findViewById(R.id.photo_edit_hint);
		if (mForMJJ) {
			mPointsView.setVisibility(View.GONE);
			hint.setVisibility(View.GONE);
		} else {
			List<PointF> points = new ArrayList<PointF>();
			// The i + 1 bound drops a trailing unpaired value; the default array gives five PointF
			// objects.
			for (int i = 0; i + 1 < mRefPoints.length; i += 2) {
				points.add(new PointF(mRefPoints[i], mRefPoints[i + 1]));
			}
			mPointsView.setPoints(points);
		}
	}

	@Override
	protected void initListeners() {
		mPointsView.setOnPointChangedListener(this);
		// 照片按比例居中显示，圆点按照片显示出来的大小定位
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener fires on every layout pass; before the first real layout the view
				// sizes are zero and would give a scale of zero.
				if (mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
					// Fit-inside scale, e.g. view 1080x1500 and bitmap 720x540 give min(1.5, 2.78)
					// = 1.5, so the points view is told the photo shows at 1080x810.
					float scale = Math.min((float) mImageView.getWidth() / mBitmap.getWidth(),
							(float) mImageView.getHeight() / mBitmap.getHeight());
					mPointsView.initTextureInfo(mBitmap.getWidth() * scale, mBitmap.getHeight() * scale);
					mPointsView.invalidate();
				}
			}
		});
	}

	@Override
	public void onPointChanged(int index, PointF point) {
		// index is the point's position in the list built in initUI, so it maps back to the pair
		// at index * 2.
		mRefPoints[index * 2] = point.x;
		mRefPoints[index * 2 + 1] = point.y;
	}

	@Override
	public void onPre() {
		finish();
	}

	@Override
	public void onNext() {
		confirm();
	}

	/**
	 * 下一步：交给上传页，或带着参考点打开发型编辑
	 */
	protected void confirm() {
		if (mForMJJ) {
			Intent intent = new Intent(this, MJJPhotosUploading.class);
			// The upload screen receives only the URI's path component, not the URI itself.
			intent.putExtra("path", mImgUri.getPath());
			startActivity(intent);
			finish();
		} else {
			long packageId = currentPackageId();
			// The style id falls back to 0 when the extra is absent, and packageId is passed in
			// two argument positions.
			HairStyleEditorActivity.start(this, mImgUri, null, getIntent().getLongExtra(EXTRA_STYLE_ID, 0), packageId,
					mRefPoints, packageId);
		}
	}

	/**
	 * 发型编辑先列出的发型包：设备上的第一个，没有时为0
	 */
	private static long currentPackageId() {
		List<HairstylePackage> packages = MagicHairApp.getHairPackageManager().getAllPackage();
		// 0 when no package has been scanned yet.
		return packages.isEmpty() ? 0 : packages.get(0).getPackageId();
	}
}
