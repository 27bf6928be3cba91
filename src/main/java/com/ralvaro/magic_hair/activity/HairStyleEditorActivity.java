/*
 * Hosts the hair try-on editor: it loads the base photo into a GL image view, overlays a chosen
 * hairstyle texture, and lets the user drag, scale, move and rotate the hair's control points,
 * recolour it and apply filters. Work is split across three threads. The UI thread handles clicks,
 * the GL view's queue thread updates textures and filter renderers, and a handler relays results
 * back to the UI through message ids. Style detail requests go out with that handler, and the
 * reply drives the GL texture update and then the control-point refresh. Saving reads the rendered
 * bitmap back, optionally appends a logo below it, and either stores it in the gallery or uploads
 * it.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aviary.glimageview.GLImageView;
import com.aviary.glimageview.GLImageViewRenderer.OnBitmapReadOutCompleted;
import com.aviary.glimageview.GLImageViewRenderer.OnReadSubTexListener;
import com.aviary.glimageview.SimpleGLImageProgram;
import com.ralvaro.hair.color.ChangeColorHelper;
import com.ralvaro.hair.color.ColorAdapter;
import com.ralvaro.hair.color.ColorInfo;
import com.ralvaro.hair.color.ColorType;
import com.ralvaro.hair.core.HairDataCache;
import com.ralvaro.hair.core.render.BaseGLRenderer;
import com.ralvaro.hair.core.render.FilterFactory;
import com.ralvaro.hair.core.render.FilterHelper;
import com.ralvaro.hair.core.render.FilterHelper.FilterAdapter;
import com.ralvaro.hair.core.render.FilterType;
import com.ralvaro.hair.core.render.RefPoints;
import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.TipsDialog;
import com.ralvaro.magic_hair.concurrent.ThreadPoolManager;
import com.ralvaro.magic_hair.style.HairStyleAdapter;
import com.ralvaro.magic_hair.style.HairStyleCacheHelper;
import com.ralvaro.magic_hair.style.HairstyleItem;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.ralvaro.magic_hair.style.LoadImgForGLImgViewTask;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.NetworkUtils;
import com.ralvaro.magic_hair.util.UiUtils;
import com.ralvaro.magic_hair.view.ControlPointsView;
import com.ralvaro.magic_hair.view.GestureView;
import com.ralvaro.magic_hair.view.HorizontalListView;
import com.ralvaro.magic_hair.view.TitleBar;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GL view layout, control-point and gesture callbacks itself, so the listener
 * wiring in initListeners points each view back at this instance.
 */
public class HairStyleEditorActivity extends BaseActivity implements View.OnClickListener, HairDataCache.HairDataObserver,
                                                     ControlPointsView.OnPointChangedListener, GLImageView.OnLayoutParamsChangeListener,
                                                     GestureView.OnScaleListener, GestureView.OnMoveListener,
                                                     GestureView.OnRotateListener, TitleBar.OnNavigationListener {
	
	private static final String TAG = "HairEditorActivity";
	
	/**
	 * Request codes tell apart the results that come back through onActivityResult; each code
	 * selects one branch of its switch.
	 */
	private static final int REQUEST_CODE_STYLE_CENTER = 1;
	private static final int REQUEST_CODE_HAIR_POS_ADJUST = 101;
	private static final int REQUEST_CODE_HAIR_CONTOUR_ADJUST = 102;
	private static final int REQUEST_CODE_LOCAL = 103;
	private static final int REQUEST_CODE_CAMERA = 104;
	private static final int REQUEST_CODE_THREE_CAMERA = 333;
	
	/**
	 * The message id is taken from a resource id so it cannot clash with the other resource-id
	 * messages that the handler switch also matches.
	 */
	private static final int MSG_HAIR_ITEM_UPDATED = R.id.msg_hair_item_updated;
	
	private static final String EXTRA_SCREEN_REF = "screen_ref";
	private static final String EXTRA_STYLE_ID = "style_id";
	private static final String EXTRA_IMG_URI = "image_uri";
	public static final String EXTRA_PACKAGE_ID = "packageId";
	public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";
 
	/**
	 * Each saved-state key equals its intent extra name, so one string serves both the launching
	 * intent and the saved bundle.
	 */
	private static final String KEY_IMG_URI = EXTRA_IMG_URI;
	private static final String KEY_STYLE_ID = EXTRA_STYLE_ID;
	private static final String KEY_SCREEN_REF = EXTRA_SCREEN_REF;
	private static final String KEY_PACKAGE_ID = EXTRA_PACKAGE_ID;
	
	/** 底片照片路径 */
	public static Uri mImgUri;
	/**
	 * Static, so the selected style and package outlive a single instance within the process; the
	 * handler, which is static, reads them directly rather than through the activity reference.
	 */
	private static long mStyleId = 0;
	private static long mPackageId = 0;
	/**
	 * Index into the filter helper's list; -1 means no filter has been picked, and the base-image
	 * and hair-update handlers only reapply a filter when it is not -1.
	 */
	private int mFilterTypeIndex = -1;
	
	/**
	 * Reference points handed in by the caller; they are given to the hair data cache in onCreate
	 * and again on every style click.
	 */
	private float[] mScreenRef = null;
	private ColorInfo mCurrentColor = null;
	private String mPackageName = "";

	
	private FilterHelper mFilterHelper = null;
	private ChangeColorHelper mColorHelper = null;
	private HairStyleCacheHelper mHairStyleHelper = null;
	HairDataCache mHairData = null;
	
	private SimpleGLImageProgram mProgram = null;
	
	private TitleBar mTitleBar = null;
	
	private View mFilterView = null;
	private View mColorView = null;
	private View mHairStyleView = null;
	
	private HorizontalListView mHlvFilters = null;
	private GridView mHlvColors = null;
	private HorizontalListView mHlvStyles = null;


	
	private ColorAdapter mColorAdapter = null;
	private HairStyleAdapter mHairStyleAdapter = null;
	private List<HairstyleItem> mHairStyleItems = new ArrayList<HairstyleItem>();
	
	private GLImageView mGLImageView = null;
	private ControlPointsView mControlView = null;
	
	/**
	 * Pixel size of the loaded base image, set from the load-success message; used to convert
	 * control points between image pixels and the 0..1 fractions the control view works in.
	 */
	private float mBaseImgWidth = 0;
	private float mBaseImgHeight = 0;
	
	private View mBtnHairColor = null;
	private View mBtnHairStyle = null;
	private View mBtnAdjustOutline = null;
	private View mBtnFilter = null;
	private View hair_save;
	private TextView mTvPackageName = null;
	private View mGuideView = null;
	
	/**
	 * Set in onDestroy; every handler branch checks it so late messages do not touch a torn-down
	 * activity.
	 */
	private boolean mIsActivityDestroyed = false;
	/**
	 * Progress dialogs are only shown while attached, since the dialog needs a window to attach
	 * to.
	 */
	private boolean mIsActivityAttachedToWindow = false;
	
	private ImageView mStyleBackView = null;
	private Button mToggleFrontBackBtn = null;
	
	/**
	 * Whether the back view of the style is showing; the toggle button flips it.
	 */
	private boolean inBackMode = false;
	private ViewPager style_viewpager;
	private View more_hairstyle;
	private PopupWindow viewpager_layoutPop;
	private View more_showstyle_before;
	private View more_showstyle_next;
	private View more_showstyle_back;
	/**
	 * Paths of the style's extra display images; filled per click from the package manager and
	 * shared with the pager buttons to find the last page.
	 */
	private ArrayList<String> backImgPath;
	private View more_show_panel;
	protected boolean isSelectStyle;
	private int screenWidth;
	private int screenHeight;
	
	HairStyleEditorHandler mHandler = null;
	/**
	 * Static, holding the activity only weakly, so queued messages do not keep a finished activity
	 * in memory; each branch null-checks the activity before use.
	 */
	static class HairStyleEditorHandler extends Handler {
		private WeakReference<HairStyleEditorActivity> mActivity = null;
		
		public HairStyleEditorHandler(HairStyleEditorActivity activity) {
			mActivity = new WeakReference<HairStyleEditorActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			HairStyleEditorActivity activity = mActivity.get();
			switch (msg.what) {
			// Treats arg1 and arg2 as the base image's width and height in pixels, then reapplies
			// any chosen filter and, when a style is already set, requests its detail with the
			// current colour.
			case R.id.msg_base_image_load_success: {
				
				if (activity != null && !activity.mIsActivityDestroyed) {
					TipsDialog.getInstance().dismiss();
					
					activity.mBaseImgWidth = msg.arg1;
					activity.mBaseImgHeight = msg.arg2;
					
					if (activity.mFilterTypeIndex != -1) {
						activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
					}
					
					if (mStyleId != 0) {
						if (activity.mIsActivityAttachedToWindow) {
							TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, activity.getString(R.string.loading_style_detail), true);
						}
						
						LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
						CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
						// Passes mHandler so the style detail result can come back to this switch
						// as a success or failure message.
						activity.mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId, activity.mCurrentColor.getColorId(), 
								activity.mCurrentColor.getMapId(), activity.mHandler);
					}
				}
			}
				break;
			
			case R.id.msg_get_worklist_success:
				if (activity != null && !activity.mIsActivityDestroyed) {
					if (msg.obj != null) {
						// Replaces the list contents in place rather than reassigning it, because
						// the adapter was given this same list object.
						activity.mHairStyleItems.clear();
						activity.mHairStyleItems.addAll((List<HairstyleItem>)msg.obj);
						activity.mHairStyleAdapter.setHairStyleItems(mPackageId,activity.mHairStyleItems);
						activity.mHairStyleAdapter.notifyDataSetChanged();
						CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_WORKLIST_SUCCESS~~~~~~~~~~~~~~~~~~");
					}
				}
				break;
			case R.id.msg_get_wotklist_failure:
				if (activity != null && !activity.mIsActivityDestroyed) {
					// The failure toast is only shown when no styles are listed at all, so an
					// existing list is kept silently.
					if (activity.mHairStyleItems == null || activity.mHairStyleItems.size() == 0) {
						CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_WORKLIST_FAILURE~~~~~~~~~~~~~~~~~~");
						UiUtils.toastMessage(activity, R.string.hair_style_load_from_server_failed);
					}
				}
				break;
				
			case R.id.msg_get_style_detail_success: {
				CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_STYLE_DETAIL_SUCCESS~~~~~~~~~~~~~~~~~~");
				if (activity != null && !activity.mIsActivityDestroyed) {
					if (msg.obj != null) {
						// The guide overlay is checked right after the detail arrives, so it
						// appears over the first loaded style.
						handleGetStyleDetailSuccess(activity,(HairstyleItem)msg.obj);
						activity.showGuideView();
					}
				}
			}
				break;
				
			case R.id.msg_get_style_detail_failure: {
				if (activity != null && !activity.mIsActivityDestroyed) {
					CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_STYLE_DETAIL_FAILURE~~~~~~~~~~~~~~~~~~");
					TipsDialog.getInstance().dismiss();
					UiUtils.toastMessage(activity, R.string.hair_editor_get_style_detail_failed);
				}
			}
				break;
				
			// Converts each control point from image pixels to fractions of the base image, e.g.
			// (300, 400) on a 600x800 image becomes (0.5, 0.5), then enables point dragging so the
			// gesture callbacks start acting.
			case MSG_HAIR_ITEM_UPDATED: {
				if (activity != null && !activity.mIsActivityDestroyed) {
					TipsDialog.getInstance().dismiss();
					HairDataCache hairDataCache = activity.mHairData;
					float imgWidth = activity.mBaseImgWidth;
					float imgHeight = activity.mBaseImgHeight;
					if (hairDataCache != null) {
						float[] ctrlPts = hairDataCache.getControlPoints();
						int size = ctrlPts.length / 2;
						List<PointF> points = new ArrayList<PointF>();
						for (int i = 0; i < size; i ++) {
							PointF point = new PointF(ctrlPts[i * 2] / imgWidth, ctrlPts[i * 2 + 1] / imgHeight);
							points.add(point);
						}
						CommonUtil.log("huo", "points = "+ points);
						activity.mControlView.setPoints(points);
						activity.mControlView.setCtrlPtsEnabled(true);
						
						// The filter is reapplied after the hair texture changes so the new
						// texture is rendered through it.
						if (activity.mFilterTypeIndex != -1) {
							activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
						}
					}
					
				
					activity.mGLImageView.requestRender();
				}
			}
				break;
				
			default:
				break;	
			}
		}
		/**
		 * Runs the texture update on the GL view's queue thread, where the GL context lives, and
		 * only then posts MSG_HAIR_ITEM_UPDATED so the control points are read after the new
		 * texture's data is in the cache.
		 */
		private void handleGetStyleDetailSuccess(final HairStyleEditorActivity activity,final HairstyleItem styleItem) {
			if (activity.mGLImageView != null) {
				final HairDataCache hairDataCache = activity.mHairData;
				activity.mGLImageView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						hairDataCache.updateHairTexture(styleItem);
						activity.mHandler.sendEmptyMessage(MSG_HAIR_ITEM_UPDATED);
					}
				});
			}	
		}
	}

	/**
	 * Each start overload opens the editor and finishes the calling activity, so back navigation
	 * skips the caller.
	 */
	public static void start(Activity activity, Uri imgUri, float []screenRefPoints, long packageId) {
	     Intent intent = new Intent(activity, HairStyleEditorActivity.class);
	     intent.setData(imgUri);
	     intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
	     intent.putExtra(EXTRA_PACKAGE_ID, packageId);
	     activity.startActivity(intent);
	     activity.finish();
	}
	
	public static void start(Activity activity, Uri imgUri,Uri orUrl, long styleId, long packageId,  float []screenRefPoints, long packageId2) {
		Log.i("huo", "start EditActivity");
		Intent intent = new Intent(activity, HairStyleEditorActivity.class);
		intent.setData(imgUri);
		intent.putExtra(EXTRA_STYLE_ID, styleId);
		intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
		intent.putExtra(EXTRA_PACKAGE_ID, packageId);
		intent.putExtra(EXTRA_PACKAGE_FORMIRROR_ID, packageId2);
		activity.startActivity(intent);
		activity.finish();
	}

     
     /**
      * Passes package id 0, so updateHairPack finds no package unless one is picked later.
      */
     public static void start(Activity activity, Uri imgUri, long styleId, float []screenRefPoints) {
              Intent intent = new Intent(activity, HairStyleEditorActivity.class);
              intent.setData(imgUri);
              intent.putExtra(EXTRA_STYLE_ID, styleId);
              intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
              intent.putExtra(EXTRA_PACKAGE_ID, 0L);
                  
          LOGD("start : >>>>> " + Arrays.toString(screenRefPoints));
              activity.startActivity(intent);
              activity.finish();
    }
     
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("onCreate-------------");

		mIsActivityDestroyed = false;
		isSelectStyle = false;
		mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
		
		Intent intent = getIntent();
		if (intent != null) {
			mImgUri = intent.getData();
			mStyleId = intent.getLongExtra(EXTRA_STYLE_ID, 0);
			mScreenRef = intent.getFloatArrayExtra(HairStyleEditorActivity.EXTRA_SCREEN_REF);
			mPackageId = intent.getLongExtra(EXTRA_PACKAGE_ID, 0);
		}
		if(savedInstanceState != null) {
			String uriStr = savedInstanceState.getString(KEY_IMG_URI);
			mImgUri = Uri.parse(uriStr);
			mStyleId = savedInstanceState.getLong(KEY_STYLE_ID);
			mScreenRef = savedInstanceState.getFloatArray(KEY_SCREEN_REF);
			mPackageId = savedInstanceState.getLong(EXTRA_PACKAGE_ID,0);
		}
		Logger.d("edit-------------");
		// Without a photo there is nothing to edit, so the activity finishes before any helper or
		// view is built.
		if (mImgUri == null) {
			finish();
		} else {
			HairStyleEditorActivity.LOGD("get screen ref " + Arrays.toString(mScreenRef));
			mHandler = new HairStyleEditorHandler(this);
			// The hair data cache must exist before initUI, because the GL program is built from
			// it there.
			mHairData = new HairDataCache(this);
			mHairData.setRefPoints(mScreenRef);
			mFilterHelper = new FilterHelper(this);
			mColorHelper = new ChangeColorHelper(this);
			mColorAdapter = mColorHelper.getColorAdapter();
			mHairStyleHelper = new HairStyleCacheHelper(this);
			mHairStyleAdapter = new HairStyleAdapter(this);
			initUI();
			initListeners();
			updateHairPack();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			if (mImgUri != null) {
				outState.putString(KEY_IMG_URI, mImgUri.toString());
			}
			outState.putLong(KEY_STYLE_ID, mStyleId);
			outState.putFloatArray(KEY_SCREEN_REF, mScreenRef);
			outState.putLong(KEY_PACKAGE_ID, mPackageId);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsActivityAttachedToWindow = true;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsActivityAttachedToWindow = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsActivityDestroyed = true;
		TipsDialog.getInstance().dismiss();
		if (mUploadTask != null && mUploadTask.showProgressDialog != null) {
			mUploadTask.showProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		LOGD("onResume >>>>>>>>>>>>>>>>>>>>>> ");			
		
		mHairData.onResume();
		// The observer is registered here and cleared in onPause, so hair data changes only
		// trigger renders while the activity is in front.
		mHairData.setHairDataObserver(this);
		
		mControlView.onResume();
		mGLImageView.onResume();
		mGLImageView.requestRender();		
		
		if (mIsActivityAttachedToWindow) {
			TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, getString(R.string.loading_img), true);
		}
		
		new LoadImgForGLImgViewTask(mImgUri, mGLImageView, mHandler).execute();
		
		// With no style chosen yet, the style panel is opened so the user can pick one first.
		if (mStyleId <= 0) {
			hideControlPanels();
			mHairStyleView.setVisibility(View.VISIBLE);
			mBtnHairStyle.setSelected(true);
		} 
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		mHairData.setHairDataObserver(null);
		mHairData.onPause();
			
		mControlView.onPause();
		
		// The program release is queued before the GL view is paused, so it runs on the GL view's
		// thread.
		mGLImageView.queueEvent(new Runnable() {

			@Override
			public void run() {
				mProgram.release();
			}
		});
	 
		mGLImageView.onPause();
		

		LOGD("onPause -------------->   ");
			
	}
	
	/**
	 * Loads the styles of the current package into the shared list and shows the package name; an
	 * unknown package id leaves the list empty.
	 */
	private void updateHairPack() {
		mHairStyleItems.clear();
		HairstylePackage pack = MagicHairApp.getHairPackageManager().getPackage(mPackageId);
		if (pack != null) {
			mHairStyleItems.addAll(pack.getStyles());
			mHairStyleAdapter.setHairStyleItems(mPackageId,mHairStyleItems);
			mHairStyleAdapter.notifyDataSetChanged();
			
			mPackageName = pack.getPackageName();
			mTvPackageName.setText(mPackageName);
		}
	}
	
	@Override
	protected void initUI() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hair_editor);
		
		mTitleBar = (TitleBar) findViewById(R.id.hair_editor_title_bar);
		mTitleBar.setTitle("佩戴");
		mTitleBar.setPreBtnRes(R.drawable.icon_back);
		
		// The GL program draws from the hair data cache, which links rendering to the
		// control-point edits.
		mProgram = new SimpleGLImageProgram(mHairData);
		
		mGLImageView = (GLImageView) findViewById(R.id.hair_editor_gl_view);
		mGLImageView.setupRendererWithProgram(mProgram);
		
		mControlView = (ControlPointsView) findViewById(R.id.hair_editor_gesture);
		
		
		mBtnHairColor = findViewById(R.id.hair_color);
		mBtnHairStyle = findViewById(R.id.hair_style);
		mBtnAdjustOutline = findViewById(R.id.hair_adjust_outline);
		mBtnFilter = findViewById(R.id.hair_filter);
		hair_save = findViewById(R.id.hair_save);
		
		mFilterView = findViewById(R.id.hair_editor_filter_panel);
		
		mHlvFilters = (HorizontalListView) mFilterView.findViewById(R.id.filters);
		mHlvFilters.setAdapter(mFilterHelper.getFilterAdapter());
		
		mColorView = findViewById(R.id.hair_color_panel);
		
		mHlvColors = (GridView) mColorView.findViewById(R.id.hair_color_list);
		
		mHlvColors.setAdapter(mColorAdapter);
		
		mHairStyleView = findViewById(R.id.hair_style_panel);
		mHairStyleView.setVisibility(View.GONE);
		mHlvStyles = (HorizontalListView) findViewById(R.id.hair_style_list);
		mHlvStyles.setAdapter(mHairStyleAdapter);
		
		
		
		mTvPackageName = (TextView) mHairStyleView.findViewById(R.id.hair_style_tag_select_btn);
		
		mGuideView = findViewById(R.id.hair_editor_guide);
		
		// Buttons must already be looked up here, since unselectAllBtns uses them.
		unselectAllBtns();
		
		mStyleBackView = (ImageView)findViewById(R.id.hair_editor_style_back_view);
		mToggleFrontBackBtn = (Button)findViewById(R.id.hair_editor_style_toggle_btn);
		
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		more_show_panel = findViewById(R.id.more_show_panel);
		more_hair_bg = findViewById(R.id.more_hair_bg);
		View hair_style_cache_btn = findViewById(R.id.hair_style_cache_btn);
		hair_style_cache_btn.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HairStyleEditorActivity.this, HairStyleCenterActivity.class);
				startActivityForResult(intent, REQUEST_CODE_STYLE_CENTER);
			}
		});
		more_hairstyle = findViewById(R.id.more_hairstyle);
		
		hair_romote = (ImageView) findViewById(R.id.hair_romote);
		inflate = getLayoutInflater().inflate(R.layout.hair_toash_layout, null, false);
		toast_text = (TextView) inflate.findViewById(R.id.toast_text);
		// Builds the extra-style popup once; its size is set only when it is shown.
		showMoreStrleHair();
		
	}
	
	/**
	 * Builds the popup pager for a style's extra images, with previous and next arrows that stop
	 * at the first and last page and a back button that dismisses it.
	 */
	private void showMoreStrleHair() {
		View viewpager_layout = getLayoutInflater().inflate(R.layout.hair_viewpager, null,false);
		style_viewpager = (ViewPager) viewpager_layout.findViewById(R.id.style_viewpager);
		more_showstyle_before = viewpager_layout.findViewById(R.id.more_showstyle_before);
		more_showstyle_before.setVisibility(View.INVISIBLE);
		more_showstyle_next = viewpager_layout.findViewById(R.id.more_showstyle_next);
		
		more_showstyle_back = viewpager_layout.findViewById(R.id.more_showstyle_back);
		
		more_showstyle_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				int currentItem = style_viewpager.getCurrentItem();
				// On the last page the next arrow does nothing; otherwise it moves forward one
				// page.
				if (backImgPath != null && (backImgPath.size() - 1) == currentItem) {
					
				} else if(backImgPath != null){
					style_viewpager.setCurrentItem(currentItem + 1);
				}
			}
		});
		more_showstyle_before.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				int currentItem = style_viewpager.getCurrentItem();
				if (backImgPath != null && currentItem == 0) {
					
				}else if(backImgPath != null){
					style_viewpager.setCurrentItem(currentItem - 1);
				}
			}
		});
		more_showstyle_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				if (viewpager_layoutPop != null && viewpager_layoutPop.isShowing()) {
					viewpager_layoutPop.dismiss();
				}
			}
		});
		backImgPath = new ArrayList<String>();
		style_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Hides the previous arrow on page 0 and the next arrow on the last page, e.g.
				// with 3 images page 2 hides next.
				if (position == 0) {
					more_showstyle_before.setVisibility(View.INVISIBLE);
				}else if(backImgPath != null){
					more_showstyle_before.setVisibility(View.VISIBLE);
				}
				if (backImgPath != null && (backImgPath.size() - 1) == position) {
					more_showstyle_next.setVisibility(View.INVISIBLE);
				}else if(backImgPath != null){
					more_showstyle_next.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Created at 0x0 and focusable; onClick resizes it to full width and half the screen
		// height each time it is shown.
		viewpager_layoutPop = new PopupWindow(viewpager_layout, 0, 0, true);
		
		viewpager_layoutPop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissal resets the pager to page 0 and the arrows to their starting state, and
				// brings back the button that opened it.
				style_viewpager.setCurrentItem(0);
				more_showstyle_next.setVisibility(View.VISIBLE);
				more_showstyle_before.setVisibility(View.INVISIBLE);
				more_hairstyle.setVisibility(View.VISIBLE);
				more_hair_bg.setVisibility(View.INVISIBLE);
				more_hairstyle.setEnabled(true);
			}
		});
		
	}
	
	/**
	 * Hides every tool panel and clears button selection; returns true if any panel had been
	 * visible.
	 */
	private boolean hideControlPanels() {
		unselectAllBtns();
		boolean hided = false;
		if (mFilterView.getVisibility() == View.VISIBLE) {
			mFilterView.setVisibility(View.GONE);
			hided = true;
		}
		
		if (mColorView.getVisibility() == View.VISIBLE) {
			mColorView.setVisibility(View.GONE);
			hided = true;
		}
		
		if (mHairStyleView.getVisibility() == View.VISIBLE) {
			mHairStyleView.setVisibility(View.GONE);
			hided = true;
		}
		
		if (mFilterView.getVisibility() == View.VISIBLE) {
			mFilterView.setVisibility(View.GONE);
			hided = true;
		}
		// The shared panel background is hidden in every case, even if no panel was open.
		more_show_panel.setVisibility(View.INVISIBLE);
		return hided;
	}
	
	@Override
	protected void initListeners() {
		mHairStyleView.setOnClickListener(this);
		more_hairstyle.setOnClickListener(this);
		hair_romote.setOnClickListener(this);
		mTitleBar.setOnNavigationListener(this);
		mBtnHairColor.setOnClickListener(this);
		mBtnHairStyle.setOnClickListener(this);
		mBtnAdjustOutline.setOnClickListener(this);
		mBtnFilter.setOnClickListener(this);
		hair_save.setOnClickListener(this);
		
		mControlView.setOnPointChangedListener(this);
		mGLImageView.setOnLayoutParamsChangeListener(this);
		mControlView.setOnScaleListener(this);
		mControlView.setOnMoveListener(this);
		mControlView.setOnRotateListener(this);
		// Returning false lets the control view still handle the touch, so dragging points works
		// while the panels close.
		mControlView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityManager.resetTimer();
				hideControlPanels();
				return false;
			}
		});
		
		mGuideView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				mGuideView.setVisibility(View.GONE);
			}
		});
		
		mToggleFrontBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				if (inBackMode) {
					mStyleBackView.setVisibility(View.INVISIBLE);
					mToggleFrontBackBtn.setText(R.string.hair_editor_show_back_view);
				} else {
					mStyleBackView.setVisibility(View.VISIBLE);
					// Loads the style's back images and shows the first one; an empty list clears
					// the image.
					backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId,mStyleId);
					mStyleBackView.setImageBitmap(backImgPath.isEmpty() ? null : BitmapFactory.decodeFile(backImgPath.get(0)));
					mToggleFrontBackBtn.setText(R.string.hair_editor_show_front_view);
				}
				inBackMode = inBackMode ? false : true;
			}
		});
		
		mHlvStyles.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				activityManager.resetTimer();
				// Shows progress, resets the reference points, then does the selection and detail
				// request in a posted runnable so the list finishes handling the click first.
				isSelectStyle = true;
				if (mIsActivityAttachedToWindow) {
					TipsDialog.getInstance().showProcess(HairStyleEditorActivity.this, R.drawable.tips_loading, getString(R.string.loading_img), true);
				}
				
				 mHairData.setRefPoints(mScreenRef);
					MagicHairApp.getUiHander().post(new Runnable() {
						
						@Override
						public void run() {
							if (mHairStyleAdapter != null) {
								mHairStyleAdapter.setSelected(position);
								View selectedView = mHlvStyles.getSelectedView();							
								if (selectedView != null) {
								    	selectedView.setSelected(true);
								    	mHairStyleAdapter.setLastSelectedView(selectedView);	
								}
							}
							
							HairstyleItem item = (HairstyleItem) mHlvStyles.getItemAtPosition(position);
							List<String> moreDisplay = item.getMoreDisplay();
							if (moreDisplay != null && moreDisplay.size() > 0) {
								more_hairstyle.setVisibility(View.VISIBLE);
							} else {
								more_hairstyle.setVisibility(View.GONE);
								
							}
							
							// Switching style resets the colour to the default (id 0, no map) and
							// clears the colour selection, so the new style is fetched uncoloured.
							mStyleId = item.getStyleId();
							mHairData.onResume();
							
							if (mStyleId != 0) {
								mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
								
								if (mColorAdapter != null) {
									mColorAdapter.setSelected(-1);
									mColorAdapter.notifyDataSetChanged();
								}	
								LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
					        		mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId, mCurrentColor.getColorId(), mCurrentColor.getMapId(), mHandler);
					        	}		
						}
					});
				}
		});
		
		mHlvColors.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				activityManager.resetTimer();
				MagicHairApp.getUiHander().post(new Runnable() {
					
					@Override
					public void run() {
						// Colours only apply once a style is chosen; an INVALID colour entry is
						// selected in the list but does not trigger a fetch.
						if (mStyleId != 0) {
							if (mColorAdapter != null) {
								mColorAdapter.setSelected(position);
								mColorAdapter.notifyDataSetChanged();
							}
							
							mCurrentColor = mColorHelper.getColorInfoByIndex(position);

							if (!ColorType.INVALID.equals(mCurrentColor.getColorType())) {
								changeColor(mCurrentColor);
							}	
						} else {
							UiUtils.toastMessage(HairStyleEditorActivity.this, R.string.hair_style_select_style_hint);
						}

					}
				});

			}
		});
		
		mHlvFilters.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				activityManager.resetTimer();
				MagicHairApp.getUiHander().post(new Runnable() {
					
					@Override
					public void run() {
						// The index is kept so later base-image loads and hair updates reapply the
						// same filter.
						mFilterTypeIndex = position;
						final FilterType filterType = mFilterHelper.getFilterType(position);
						addFilter(filterType);
						
						mHlvFilters.setSelection(position);

						FilterAdapter adapter = (FilterAdapter)mHlvFilters.getAdapter();
						adapter.setSelect(position);
					}
				});
			}
		});

	}
	private TextView toast_text;
	private View inflate;
	private ImageView hair_romote;
	private View more_hair_bg;
	/**
	 * Rotation gestures only act while this is true; the rotate button toggles it.
	 */
	private boolean isRomote = false;
	
	private void unselectAllBtns() {
		mBtnHairColor.setSelected(false);
		mBtnHairStyle.setSelected(false);
		mBtnAdjustOutline.setSelected(false);
		mBtnFilter.setSelected(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Position-adjust results are routed to copyDataFormPositionAdjustResult.
		case REQUEST_CODE_HAIR_POS_ADJUST: {
			if (resultCode == Activity.RESULT_OK) {
				copyDataFormPositionAdjustResult(data);
			}
		}
			break;
			
		// The contour editor returns new reference points, which replace the current ones after
		// the control points are cleared.
		case REQUEST_CODE_HAIR_CONTOUR_ADJUST: {
			if (resultCode == Activity.RESULT_OK) {
				updateRefPoints(data);
			}
		}
			break;
			
		case REQUEST_CODE_LOCAL:
		// A newly picked or shot photo restarts the flow at contour confirmation with the current
		// style, and this editor closes.
		case REQUEST_CODE_CAMERA:{
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getData() != null) {
					HairContourConfirmActivity.start(this, data.getData(), mStyleId);
					finish();
				}
			}
		}
			break;
			
			case REQUEST_CODE_THREE_CAMERA:
				if(resultCode == Activity.RESULT_OK){
					PhotoEditActivity.start(HairStyleEditorActivity.this, Uri.fromFile(imageFileByThere));
					finish();
				}
			break;
			
			
		case REQUEST_CODE_STYLE_CENTER: {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// A package id of -1 means nothing was picked; a style id of -1 means take the
					// first style of the package.
					long packId = data.getLongExtra("packageId",-1);
					long styleId = data.getLongExtra("style_id", -1);
					System.out.println("mStyleId ==="+ styleId);
					if( packId != -1) {
						mPackageId = packId;
						mStyleId = styleId;
						HairstylePackage pack = MagicHairApp.getHairPackageManager().getPackage(mPackageId);
						List<HairstyleItem> styles = pack.getStyles();
						HairstyleItem hairstyleItem = null;
						if(mStyleId != -1) {
							for (int i = 0; i < styles.size(); i++) {
								HairstyleItem candidate = styles.get(i);
								if (candidate.getStyleId() == mStyleId) {
										hairstyleItem = candidate;
										break;
								}
							}
						}else {
							//显示这个套系的第一个发型
							hairstyleItem = styles.get(0);
							mStyleId = hairstyleItem.getStyleId();
						}
						updateHairPack();
						// The extra-images button is shown only when the chosen style has extra
						// display images.
						List<String> moreDisplay = null;
						if (hairstyleItem != null) {
							moreDisplay = hairstyleItem.getMoreDisplay();
						}
						if (moreDisplay != null && moreDisplay.size() > 0) {
							more_hairstyle.setVisibility(View.VISIBLE);
						} else {
							more_hairstyle.setVisibility(View.GONE);
							
						}
						//更新颜色
						if(mStyleId != 0) {
							mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
							if (mColorAdapter != null) {
								mColorAdapter.setSelected(-1);
								mColorAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
			break;
		
		default:
			break;
		}		
	}

	private void copyDataFormPositionAdjustResult(Intent data) {
	}
	
	/**
	 * Ignores results that carry no "ref_points" array.
	 */
	private void updateRefPoints(Intent data) {
		
		float []refPoints = data.getFloatArrayExtra("ref_points");
		if (refPoints != null) {
			mHairData.clearControlPoints();
			mHairData.setRefPoints(refPoints);
		}
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			ret = true;
		} else {
			ret = super.onMenuItemSelected(featureId, item);
		}
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		activityManager.resetTimer();
		switch (v.getId()) {
		
		case R.id.more_hairstyle:{
			// Reloads the style's extra images on each click; with fewer than 2 images the next
			// arrow starts hidden.
			backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId,mStyleId);
			if (backImgPath != null &&backImgPath.size() < 2) {
				more_showstyle_next.setVisibility(View.INVISIBLE);
			}
			style_viewpager.setAdapter(new MyPagerAdapter(backImgPath));
			if (backImgPath != null && !backImgPath.isEmpty()) {
				Toast.makeText(getApplicationContext(), backImgPath.get(0), Toast.LENGTH_LONG).show();
			}
			// Shown centred over the control view and then resized to full screen width and half
			// the screen height.
			if (viewpager_layoutPop != null && !viewpager_layoutPop.isShowing()) {
				viewpager_layoutPop.showAtLocation(mControlView, Gravity.CENTER, 0, 0);
				viewpager_layoutPop.setOutsideTouchable(true);
				viewpager_layoutPop.update(0, 0, screenWidth, screenHeight / 2);
			}
			more_hairstyle.setVisibility(View.INVISIBLE);
		}
			break;
			case R.id.hair_romote:{
				// Flips rotation mode and swaps the button image to match.
				isRomote = isRomote ? false:true;
				if (isRomote) {
					hair_romote.setImageResource(R.drawable.a_hair_rotote);
				}else {
					hair_romote.setImageResource(R.drawable.hair_romote_r);
				}
			}
			break;
		case R.id.hair_adjust_outline: {
			unselectAllBtns();
			hideControlPanels();
			// Opens the contour editor with the photo, the hair contour from the current reference
			// points as a JSON string, and the current colour ids; the result returns as
			// REQUEST_CODE_HAIR_CONTOUR_ADJUST.
			HairContourEditorActivity.startForResult(this, REQUEST_CODE_HAIR_CONTOUR_ADJUST, mImgUri,
					JSON.toJSONString(RefPoints.parse(mHairData.getRefPoints()).getHairContour()),
					mCurrentColor.getColorId(), mCurrentColor.getMapId());
		}
			break;
			
		case R.id.hair_color: { 
			// Each panel button toggles: if its panel is open it closes all panels, otherwise it
			// closes the others and opens its own.
			if (mColorView.getVisibility() == View.VISIBLE) {
				hideControlPanels();
			} else {
				unselectAllBtns();
				
				hideControlPanels();
				mColorView.setVisibility(View.VISIBLE);
				more_show_panel.setVisibility(View.VISIBLE);
				mBtnHairColor.setSelected(true);
			}
		}
			break;
			
		case R.id.hair_style: {
			if (mHairStyleView.getVisibility() == View.VISIBLE) {
				hideControlPanels();
			} else {
				unselectAllBtns();
				hideControlPanels();
				mHairStyleView.setVisibility(View.VISIBLE);
				mBtnHairStyle.setSelected(true);
			}
		}
			break;
			
		case R.id.hair_filter: {
			if (mFilterView.getVisibility() == View.VISIBLE) {
				hideControlPanels();
			} else {
				unselectAllBtns();
				
				hideControlPanels();
				more_show_panel.setVisibility(View.VISIBLE);
				mFilterView.setVisibility(View.VISIBLE);
				mBtnFilter.setSelected(true);
			}
			
		}
			break;
			case R.id.hair_save:{
				saveOrShare();
				
				
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 0 means save to the gallery and 1 means upload; the save listener reads it when the bitmap
	 * is ready.
	 */
	int saveState = 0;
	private File imageFileByThere;
	
	/**
	 * Shows a bottom sheet dialog spanning the display width with cancel, save-to-gallery and
	 * upload options; both save paths request the rendered bitmap from the GL view.
	 */
	private void saveOrShare() {
		View hair_save_layout = getLayoutInflater().inflate(R.layout.hair_save_layout, null);
		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(hair_save_layout);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.windowAnimations = R.style.dialogAnimation;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		params.width = d.getWidth();
		View save_cancel = dialog.findViewById(R.id.save_cancel);
		View save_to_native = dialog.findViewById(R.id.save_to_native);
		View save_my_mode = dialog.findViewById(R.id.save_my_mode);
		save_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		save_to_native.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveState = 0;
				mGLImageView.requestBitmap(new OnBitmapSavedListener(HairStyleEditorActivity.this), null);
			}
		});
		save_my_mode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveState = 1;
				// Upload needs a logged-in user and a network; otherwise the bitmap is not
				// requested.
				hideControlPanels();
				// 保存理想型 
				if (LoginCheck.isLogining(sp, HairStyleEditorActivity.this)) {
					// 判断网络
					if (NetworkUtils.checkNetworkAvailable(getApplicationContext())) {
					mGLImageView.requestBitmap(new OnBitmapSavedListener(HairStyleEditorActivity.this), null);
					}else{
						CommonUtil.showInfoDialogNoNetwork(HairStyleEditorActivity.this, null,null);
					}
				}
			}
		});
		dialog.show();
	}
	
	
	
	private static void LOGD(final String logMe) {
		Logger.d(TAG, logMe);
	}
	
	
	/**
	 * Re-fetches the style detail with the current colour's ids; the handler then applies the
	 * recoloured texture.
	 */
	private void changeColor(ColorInfo colorInfo) {
		TipsDialog.getInstance().showProcess(HairStyleEditorActivity.this, R.drawable.tips_loading, getString(R.string.changing_color), true);
		mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId, mCurrentColor.getColorId(), mCurrentColor.getMapId(), mHandler);	
			
	}

	/**
	 * On the GL thread, builds the filter's renderers at the view's size, clears the old ones so
	 * filters never stack, and adds the new ones; the render request is posted back to the UI
	 * thread.
	 */
	private void addFilter(final FilterType filterType) {
		mGLImageView.queueEvent(new Runnable() {

			@Override
			public void run() {
				List<BaseGLRenderer> renderers = FilterFactory.getRenderersByFilterCode(HairStyleEditorActivity.this, filterType,
						            mGLImageView.getWidth(), mGLImageView.getHeight());
				mProgram.clearFilterRenderers();
				
				for (BaseGLRenderer renderer : renderers) {
					mProgram.addFilterRenderer(renderer);
				}
			
				HairStyleEditorActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mGLImageView != null) {
							mGLImageView.requestRender();
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onHairDataChanged(HairDataCache hairData) {
		if (mGLImageView != null) {
			mGLImageView.requestRender();
		}
	}

	@Override
	public void onPointChanged(int index, PointF point) {
		
		if (mHairData != null) {
			mHairData.updateControlPoint(index, point.x * mBaseImgWidth, point.y * mBaseImgHeight);
			
			if (mGLImageView != null && mGLImageView.getWidth() > 0 && mGLImageView.getHeight() > 0) {
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				final int texSize;
				if (screenWidth > 0) {
					 // The magnifier square is 2/5 of the screen width, e.g. 1080 px gives 432.
					 texSize = screenWidth * 2 / 5;
				} else {
					texSize = mGLImageView.getWidth() * 2 / 5;
				}
				
				final SimpleGLImageProgram program = mProgram;
				// GL rows count from the bottom, so y is flipped: with a 1080x1440 view and point
				// (0.5, 0.25), left = 540 - 216 = 324 and top = 1440 * 0.75 - 216 = 864.
				final int left = (int)(point.x * mGLImageView.getWidth() - texSize / 2);
				final int top = (int)(mGLImageView.getHeight() * (1.0f - point.y) - texSize / 2);
				
				final ControlPointsView finalView = mControlView;
				
				// Older platforms use the view's sub-texture read; newer ones read pixels through
				// the program on the GL thread. Either way the result is handed to the control
				// view on the UI thread.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mGLImageView.requestSubTex(left, top, texSize, texSize, new OnReadSubTexListener() {
						
						@Override
						public void onSubTexRead(final int[] pixels) {
							HairStyleEditorActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (finalView != null) {
										finalView.setSubTex(pixels, texSize, texSize);
									}
								}
								
							});
						}
					});
				} else {
					
					mGLImageView.queueEvent(new Runnable() {
						
						@Override
						public void run() {
							if (program != null) {
								final int []pixels = program.readImage(left, top, texSize, texSize);
								HairStyleEditorActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (finalView != null) {
											mControlView.setSubTex(pixels, texSize, texSize);
										}
									}
								});
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onLayoutChanged(View view, ViewGroup.LayoutParams params) {
		if (mControlView != null) {
			Logger.d("huo", "------------params.width   =  "  + params.width +  "    params.height   = " + params.height);
			mControlView.initTextureInfo(params.width,params.height);
			mControlView.invalidate();
		}
	}
	
	/**
	 * Same pixel-to-fraction conversion as the hair-update handler, used after each gesture
	 * changes the cached points.
	 */
	private void updateControlPoints() {
		float []ctrlPts = mHairData.getControlPoints();
		int size = ctrlPts.length / 2;
		final List<PointF> points = new ArrayList<PointF>();
		for (int i = 0; i < size; i ++) {
			PointF point = new PointF(ctrlPts[i * 2] / mBaseImgWidth, ctrlPts[i * 2 + 1] / mBaseImgHeight);
			points.add(point);
		}
		mControlView.setPoints(points);
	}

	@Override
	public void onScaled(float scale) {
		// Scale, move and rotate only act once control points are enabled, which happens after the
		// first hair texture update.
		if (mHairData != null && mControlView.isCtrlPtsEnabled()) {
			mHairData.scale(scale);
			if (mHairData.getControlPoints() != null) {
				updateControlPoints();
			}
		}else if (!mControlView.isCtrlPtsEnabled()) {
			
		}
	}

	@Override
	public void onMove(float xDiff, float yDiff) {
		if (mHairData != null && mControlView.isCtrlPtsEnabled() && ControlPointsView.isHairPosition) {
			// Deltas are truncated to whole pixels, e.g. 3.7 becomes 3; moving also requires the
			// control view's hair-position flag.
			mHairData.translate((int)xDiff, (int)yDiff);
			if (mHairData.getControlPoints() != null) {
				updateControlPoints();
			}
			
		}else if (!mControlView.isCtrlPtsEnabled()) {
			
		}
	}

	@Override
	public void onRotated(float angle) {
		if (mHairData != null && mControlView.isCtrlPtsEnabled() && isRomote) {
			// Converts degrees to radians, e.g. 90 becomes pi/2, about 1.5708.
			mHairData.rotate((float)(angle * 2 * Math.PI / 360));
			if (mHairData.getControlPoints() != null) {
				updateControlPoints();
			}
		}
	}

	@Override
	public void onPre() {
		finish();
	}

	@Override
	public void onNext() {
		
	}

	private void showGuideView() {
		// The guide is shown only the first time; commit writes the flag at once so it is not
		// shown again.
		SharedPreferences sp = getSharedPreferences(HairStyleEditorActivity.class.getSimpleName(), MODE_PRIVATE);
		boolean firstEnterHairEditor = sp.getBoolean(getString(R.string.pref_first_enter_hair_editor), true);
		if (firstEnterHairEditor) {
			sp.edit().putBoolean(getString(R.string.pref_first_enter_hair_editor), false).commit();
			mGuideView.setVisibility(View.VISIBLE);
		} else {
			mGuideView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One page per image path; each page is an ImageView decoded from its file, left empty if the
	 * file is missing.
	 */
	class MyPagerAdapter extends PagerAdapter{
		
		private ArrayList<String> backImgPath;
		
		public MyPagerAdapter(ArrayList<String> backImgPath) {
			this.backImgPath = backImgPath;
		}

		@Override
		public int getCount() {
			return backImgPath == null || backImgPath.size() ==0? 0 : backImgPath.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity is the match.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){  
			container.removeView((View)object);  
		} 
		/**
		 * 初始化,将view添加到container中
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String path = backImgPath.get(position);
			File imgFile = new File(path);
			ImageView imageView = new ImageView(getApplicationContext());
			if(imgFile.exists()){

			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				
				imageView.setImageBitmap(myBitmap);
			}
			container.addView(imageView);
			return imageView; 
		}
	}
	
	/**
	 * Handles the read-back bitmap on a pool thread and holds the activity weakly so a pending
	 * save does not keep it alive; every exit posts its toast or upload to the UI thread.
	 */
	static class OnBitmapSavedListener implements OnBitmapReadOutCompleted {
		volatile WeakReference<HairStyleEditorActivity> mActivity;
		
		public OnBitmapSavedListener(HairStyleEditorActivity activity) {
			mActivity = new WeakReference<HairStyleEditorActivity>(activity);
		}
		
		@Override
		public void onBitmapReadOutCompleted(final Bitmap bitmap) {
			ThreadPoolManager.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					HairStyleEditorActivity activity = mActivity.get();
					if (bitmap != null && activity != null) {
						Bitmap bt = null;
						// An optional logo, cached in external cache under an MD5 name of its
						// address, is appended below the image when the file exists.
						String logo_picAddress = MyApplication.getInstance().getSp().getString("logo_picAddress", "");
						if (!TextUtils.isEmpty(logo_picAddress)) {
							File picFile = new File(activity.getExternalCacheDir(), new Md5FileNameGenerator().generate(logo_picAddress));
							if (picFile.exists()) {
								bt = BitmapFactory.decodeFile(activity.getExternalCacheDir() + "/"+ new Md5FileNameGenerator().generate(logo_picAddress));
							}
						}
						bt = operateImage(bitmap, bt, activity);
						
						// saveState is read when the bitmap arrives: 0 writes to the gallery, 1
						// writes a local file and starts the upload with its path.
						if (bt != null && activity != null && activity.saveState == 0) {
							Uri saveBitmapToGallery = ImageUtils.saveBitmapToGallery(MagicHairApp.getAppExContext(), bt, 0,true);
							bt.recycle();
							if (saveBitmapToGallery != null) {
								MagicHairApp.getUiHander().post(new Runnable() {
									
									@Override
									public void run() {
										HairStyleEditorActivity savedActivity = mActivity.get();
										if (savedActivity != null) {
											Toast.makeText(savedActivity, "已保存到相册", Toast.LENGTH_SHORT).show();
										}
									}
								});
								return;
							}
						} else if(bt != null && activity != null && activity.saveState == 1){
							final String path = ImageUtils.saveBitmapForLocalPath(MagicHairApp.getAppExContext(), bt, 0,false);
							bt.recycle();
							if (path != null) {
								MagicHairApp.getUiHander().post(new Runnable() {
									
									@Override
									public void run() {
										HairStyleEditorActivity uploadActivity = mActivity.get();
										if (uploadActivity != null) {
											uploadActivity.uploadMode(path);
										}
									}

								});
								return;
							}
						}
					}
					
					// Reached when the bitmap or activity is missing or a save returned nothing,
					// so every such case ends in the failure toast.
					MagicHairApp.getUiHander().post(new Runnable() {
						
						@Override
						public void run() {
							HairStyleEditorActivity failActivity = mActivity.get();
							if (failActivity != null) {
								UiUtils.toastMessage(failActivity, R.string.save_failure);
							}
						}
					});
				}
			});
		}
		

	}
	
	
	/**
	 * Kept so onDestroy can dismiss the upload progress dialog.
	 */
	private upLoad mUploadTask = null;
	
	final void uploadMode(String path) {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(path);
		mUploadTask = new upLoad(arrayList);
		mUploadTask.execute();
	}
	
	 /**
	  * Posts the saved image files with the group code and the stored user id. Any exception, or
	  * no network, leaves the result null, which onPostExecute reports with a toast.
	  */
	 public class upLoad extends AsyncTask<RequestVo, Integer, String> {
		 	private ArrayList<String> pathList;
			private CustomProgressDialog showProgressDialog;

		 public upLoad(ArrayList<String> object) {
				this.pathList = object;
			}
			@Override
			protected void onPreExecute() {
				showProgressDialog = CommonUtil.showProgressDialog(HairStyleEditorActivity.this);
				showProgressDialog.show();
			}
			@Override
			protected String doInBackground(RequestVo... params) {
				String formSubmitForFiles = null;
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					
					String groupCode = "AEWAGB";
					map.put("groupCode", groupCode);
					String userId = sp.getString("userId", "");
					map.put("userId", userId);
					if (NetUtil.hasNetwork(HairStyleEditorActivity.this)) {
						formSubmitForFiles = NetUtil.formSubmitForFiles("website", pathList,map, "http://api.salon.example/service//HairstyleDisplay/addStyle/");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return formSubmitForFiles;
			}
			@Override
			protected void onPostExecute(String result) {
				// If the activity is finishing, the result is dropped and the progress dialog is
				// dismissed in onDestroy.
				if (HairStyleEditorActivity.this == null|| HairStyleEditorActivity.this.isFinishing()) {
					return;
				}
				if (showProgressDialog != null) {
					showProgressDialog.dismiss();
				}
				if (result != null&& !"".equals(result.trim())) {
					try {
						CommonUtil.log(MyInfoEdit.class, "result     "+ result);
						JSONObject jsonObject = new JSONObject(result);
						// getString throws when "data" is missing, so such a reply falls into the
						// JSON error branch.
						jsonObject.getString("data");
						
						String status = jsonObject.getString("status");
						// On status "200" it marks the request flag in preferences and deletes the
						// uploaded local files; otherwise it shows the server's errorMsg.
						if("200".equals(status)){
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("isRequestMode", true);
							edit.commit();
							CommonUtil.showToast(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
							for (int i = 0; i < pathList.size(); i++) {
								CommonUtil.log(MyInfoEdit.class, "pathList.get(i)     "+ pathList.get(i));
								File file = new File(pathList.get(i)) ;
								if(file.exists()){
									file.delete();
									CommonUtil.log(MyInfoEdit.class, "file.exists()     "+ pathList.get(i));
								}
							}
						}else{
							String error = jsonObject.getString("error");
							String errorStr = new JSONObject(error).getString("errorMsg");
							if (error != null) {
								CommonUtil.showToast(HairStyleEditorActivity.this, errorStr, Toast.LENGTH_SHORT);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtil.showToast(HairStyleEditorActivity.this,R.string.back_null_note, Toast.LENGTH_SHORT);
					}
				} else {
					CommonUtil.showToast(HairStyleEditorActivity.this,R.string.back_null_note, Toast.LENGTH_SHORT);
				}
			}
		}
	/**
	 * Draws the photo at the top of a white canvas of the photo's width and appends the logo,
	 * scaled to that width, below it, e.g. a 720x960 photo and 360x90 logo give a 720x1140 result.
	 */
	public static Bitmap operateImage(Bitmap photo, Bitmap logo,
			Activity activity) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		int allHitght;
		Bitmap whiteBgBitmap;
		if (logo == null) {
			allHitght = height;
		} else {
			logo = resizeImage(logo, width, height);
			logo.getWidth();
			int logoHeight = logo.getHeight();
			allHitght = height + logoHeight;
		}
		whiteBgBitmap = Bitmap.createBitmap(width, allHitght,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(whiteBgBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(photo, 0, 0, null);
		if (logo != null) {
			canvas.drawBitmap(logo, 0, height, null);
		}
		return whiteBgBitmap;

	}
	/**
	 * Scales both axes by w / original width, so the aspect ratio is kept, e.g. 360x90 to w=720
	 * gives 720x180. The input bitmap is recycled, so callers must use only the returned one.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {

		Bitmap BitmapOrg = bitmap;

		int originWidth = BitmapOrg.getWidth();
		int originHeight = BitmapOrg.getHeight();

		int newWidth = w;

		float scaleWidth = newWidth / (float) originWidth;
		float scaleHeight = scaleWidth * originHeight / originHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, originWidth,
				originHeight, matrix, true);
		BitmapOrg.recycle();
		return resizedBitmap;
	}



}
