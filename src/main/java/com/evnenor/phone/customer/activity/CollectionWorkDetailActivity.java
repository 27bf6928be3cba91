/*
 * Shows a work's images full screen in a swipeable pager, with the designer's header and support,
 * collect and share counts below. onCreate reads the work, start index and image URLs from the
 * launching intent, builds the layout and asks the server for the work's details. Only when that
 * reply has status 200 does showDesignerInterface inflate the detail view, fill it and call
 * bindEvent to attach listeners and the pager adapter. Taps on the counts go through
 * supportOrCollection, which posts to the server and, on success, raises the shown number and sets
 * the sup or collection flag that the back key hands to the caller.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.adapter.DetailWorkAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.CollectionWorkDetailVo;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.evnenor.phone.designer.utils.ShareUtils;
import com.evnenor.phone.work.DipPx;
import com.evnenor.phone.work.HackyViewPager;
import com.evnenor.phone.work.ImageDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品 大图界面
 */
public class CollectionWorkDetailActivity extends BaseActivity {
    /**
     * Bundle key under which the current pager page survives recreation; it is written in
     * onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private ImageLoader imageLoader;// 图片加载器
    private DisplayImageOptions options;// 设置图片显示相关参数

    private View designer_detail_back;


    private TextView desinger_header_text;


    private RoundedImageView designer_user_image;

    private TextView desinger_level;

    private TextView desinger_name;

    private TextView designer_store_name;
    private View app_progressbar_layout;

    private View app_progressbar;
    private TextView app_toast;
    private TextView app_defeat_toast;
    /**
     * Work handed in by the caller; only its workId is read here, to key the detail, support and
     * collect requests.
     */
    private CollectionWorkVo workVo;
    /**
     * Server copy of the work, filled by requestDetail on success; it drives the header, the
     * counts and the support icon, and its support status is updated after a support or cancel
     * succeeds.
     */
    private CollectionWorkDetailVo detailWorkVo;
    protected List<OrderDesignerVo> pageItemsDesigner;
    private HackyViewPager mPager;
    /**
     * Page to show first: the intent's image_index (0 if absent), replaced by the saved page after
     * recreation.
     */
    private int pagerPosition;
    private TextView indicator;
    /**
     * Display height minus 40 pixels, set in showDesignerInterface; for a 1920-pixel display this
     * is 1880.
     */
    private int contentHeight;
    private int bottomHeight;

    /**
     * Image URLs from the intent's image_urls extra; the pager gets one page per entry, and the
     * share action sends the entry at the current page.
     */
    private String[] urls;
    /**
     * Touch callback handed to each ImageDetailFragment that ImagePagerAdapter creates.
     */
    ImageDetailFragment.ImageTouchCallBack callBack = new ImageDetailFragment.ImageTouchCallBack() {
        @Override
        public void touch() {
        }
    };
    private boolean isShow = false;
    private LinearLayout ll_bottom;
    private TextView tv_support;
    private TextView tv_collect;
    private TextView tv_share;
    private ViewStub detail_collection_work_stub;
    private View wrok_collection_header;
    private TextView wrok_collection_header_tag;
    /**
     * Become true after a successful support or collect request, and are handed back to the
     * caller on the back key so it can refresh its counts.
     */
    private boolean sup;
    private boolean collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        // Saved state wins over the intent, so a recreated screen reopens on the page the user was
        // viewing rather than the one first requested.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
        }

        workVo = (CollectionWorkVo) getIntent().getSerializableExtra("detailWorkVo");

        urls = getIntent().getStringArrayExtra("image_urls");
        imageLoader = ImageLoader.getInstance();
        // Memory and disk caching let the avatar show again without refetching; RGB_565 stores two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .build();// 创建配置参数对象


        // initUI must run before initListeners because the listeners attach to views that initUI
        // looks up; requestDetail comes last because its progress handling uses those same views.
        initUI();
        initListeners();
        requestDetail();
    }

    private void requestDetail() {
        final RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        // The request carries a fixed group code, the work id and the stored userId, which is sent
        // as an empty string when none is saved.
        map.put("groupCode", "AEWAGB");
        map.put("workId", workVo.getWorkId());
        map.put("userId", sp.getString("userId", ""));

        vo.context = this;
        vo.requestDataMap = map;
        vo.requestUrl = "/WorkInfo/findDetail/";

        // Without a network no request is made, and the user gets a no-network dialog instead.
        if (NetUtil.hasNetwork(this)) {
            new NetTask<String>(false, this) {
                @Override
                protected void onPre() {
                    // Switches the progress area into its loading state; the same four views are
                    // handed to requestError on every failure path below.
                    requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);

                }

                @Override
                protected void onPost(String result) {
                    // A null result counts as no reply: the empty-reply message is set and the
                    // progress area switches to its error state, where tapping app_defeat_toast
                    // retries through onClick.
                    if (result == null) {

                        app_toast.setText(R.string.back_null_note);
                        requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            String data = jsonObject.getString("data");
                            CommonUtil.log(OrderDetailActivity.class, "data    ::  " + data);
                            // Status and data are both read before this check, so a reply missing
                            // either key goes to the JSONException branch even when its status is
                            // 200.
                            if ("200".equals(status)) {
                                app_progressbar_layout.setVisibility(View.GONE);

                                // fastjson maps the data string onto CollectionWorkDetailVo; the
                                // progress area is hidden just before this so the inflated detail
                                // view can be seen.
                                detailWorkVo = JSON.parseObject(data, CollectionWorkDetailVo.class);
                                showDesignerInterface();
                                // Returning here skips the fallback message that is set after the
                                // catch block.
                                return;
                            } else {
                                requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
                                // On a non-200 status, the reply's error field holds a JSON object
                                // as a string, and its errorMsg is shown as a toast.
                                String error = jsonObject.getString("error");
                                JSONObject errorOk = new JSONObject(error);
                                String errorStr = errorOk.getString("errorMsg");
                                if (error != null) {
                                    CommonUtil.showToast(CollectionWorkDetailActivity.this.context, errorStr, Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (JSONException e) {
                            requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
                            e.printStackTrace();
                        }
                        app_toast.setText(R.string.back_null_note);
                    }

                }

            }.execute(vo);

        } else {
            CommonUtil.showInfoDialogNoNetwork(this, null, null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with sup and collection, so the caller learns whether a support or
        // collect went through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("sup", sup);
            intent.putExtra("collection", collection);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the back key, this path sets no result, so the caller receives
            // RESULT_CANCELED and no sup or collection flags.
            case R.id.designer_detail_back:
                finish();
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

                break;
            case R.id.btn_back:
                Intent intent = new Intent();
                intent.putExtra("sup", sup);
                finish();
                break;
            // Retry after a failed detail request; the listener for it is attached in
            // initListeners.
            case R.id.app_defeat_toast:
                requestDetail();
                break;
            case R.id.tv_support:
                System.out.println("--------点赞-------");
                String supporStatus = workVo.getSupportStatus();
                if (!TextUtils.isEmpty(supporStatus)) {
                    if ("0".equals(supporStatus)) {
                        supportOrCollection(0);
                    } else {
                        supportOrCollection(0);
                    }
                } else {
                    supportOrCollection(0);
                }
                break;
            case R.id.tv_collect:
                System.out.println("--------收藏-------");
                supportOrCollection(2);
                break;
            case R.id.tv_share:
                System.out.println("--------分享-------");
                // The share listener is attached only in bindEvent, after the pager exists, so
                // mPager is set here; the URL shared is the one on the page now showing.
                ShareUtils.Share(this, urls[mPager.getCurrentItem()]);
                break;
            case R.id.wrok_collection_header:
                // detailWorkVo is filled before bindEvent attaches this listener, so the designer
                // id is available; the designer page opens with a left slide animation.
                Intent intent1 = new Intent(getApplicationContext(), DesignerDetailActivity.class);
                intent1.putExtra("designerUserId", detailWorkVo.getDesignerUserId());
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;
            case R.id.desinger_support_image:
                supportOrCollection(0);

                break;
            case R.id.desinger_collection_image:
                supportOrCollection(2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initUI() {
        // Only the header, the detail ViewStub and the progress area are looked up here; the pager
        // and the counts live inside the stub and are found after it is inflated.
        setContentView(R.layout.activity_collection_work_detail);
        designer_detail_back = findViewById(R.id.designer_detail_back);

        desinger_header_text = (TextView) findViewById(R.id.desinger_header_text);
        detail_collection_work_stub = (ViewStub) findViewById(R.id.detail_collection_work_stub);
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);

    }

    @Override
    protected void initListeners() {
        designer_detail_back.setOnClickListener(this);
        app_defeat_toast.setOnClickListener(this);

    }

    protected void showDesignerInterface() {
        // A ViewStub can be inflated only once, so this method must run at most once per activity;
        // every later lookup goes through detailView, the inflated layout.
        View detailView = detail_collection_work_stub.inflate();

        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        contentHeight = mDisplay.getHeight() - 40;
        bottomHeight = DipPx.dip2px(this, 50.0F);
        System.out.println(urls[0]);
        mPager = (HackyViewPager) detailView.findViewById(R.id.pager);

        ll_bottom = (LinearLayout) detailView.findViewById(R.id.ll_bottom);
        indicator = (TextView) detailView.findViewById(R.id.indicator);
        tv_support = (TextView) detailView.findViewById(R.id.tv_support);
        tv_collect = (TextView) detailView.findViewById(R.id.tv_collect);
        tv_share = (TextView) detailView.findViewById(R.id.tv_share);
        wrok_collection_header_tag = (TextView) detailView.findViewById(R.id.wrok_collection_header_tag);
        wrok_collection_header = detailView.findViewById(R.id.wrok_collection_header);

        // Empty or missing tags give empty text, so the view is set on both branches.
        String tags = detailWorkVo.getTags();
        if (!TextUtils.isEmpty(tags)) {
            wrok_collection_header_tag.setText(tags);
        } else {
            wrok_collection_header_tag.setText("");
        }
        String collectNum = detailWorkVo.getCollectNum();
        String supportNum = detailWorkVo.getSupportNum();
        String shareNum = detailWorkVo.getShareNum();
        // Missing counts are shown as "0" so that Integer.parseInt in supportOrCollection starts
        // from a number; a server count of "12" shows as 12 and becomes 13 after a successful
        // collect.
        if (!TextUtils.isEmpty(collectNum)) {
            tv_collect.setText(collectNum);
        } else {
            tv_collect.setText("0");
        }
        if (!TextUtils.isEmpty(supportNum)) {
            tv_support.setText(supportNum);
        } else {
            tv_support.setText("0");
        }
        if (!TextUtils.isEmpty(shareNum)) {
            tv_share.setText(shareNum);
        } else {
            tv_share.setText("0");
        }
        String supporStatus = detailWorkVo.getSupportStatus();
        CommonUtil.log(DetailWorkAdapter.class, "supporStatus    " + supporStatus);
        // Any non-empty support status other than "0" counts as already supported and swaps in the
        // selected support icon; setBounds is needed because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        if (!TextUtils.isEmpty(supporStatus) && !("0".equals(supporStatus))) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon__dz_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_support.setCompoundDrawables(drawable, null, null, null);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.icon__sc_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_collect.setCompoundDrawables(drawable, null, null, null);


        designer_user_image = (RoundedImageView) detailView.findViewById(R.id.designer_user_image);


        desinger_level = (TextView) detailView.findViewById(R.id.desinger_level);


        desinger_name = (TextView) detailView.findViewById(R.id.desinger_name);


        designer_store_name = (TextView) detailView.findViewById(R.id.designer_store_name);

        CommonUtil.log(CollectionWorkDetailActivity.class, "detailWorkVo" + detailWorkVo);
        // Store name and level fall back to empty text, while the name is set only when present.
        String branchName = detailWorkVo.getBranchName();
        if (!TextUtils.isEmpty(branchName)) {
            designer_store_name.setText(branchName);
        } else {
            designer_store_name.setText("");
        }
        String name = detailWorkVo.getName();
        if (!TextUtils.isEmpty(name)) {
            desinger_name.setText(name);
        }
        String level = detailWorkVo.getLevel();
        if (!TextUtils.isEmpty(level)) {
            desinger_level.setText(level);
        } else {
            desinger_level.setText("");
        }


        String imageUrl = detailWorkVo.getPhoto();
        ImageView view = designer_user_image;
        // The designer photo loads asynchronously with the cached options built in onCreate; the
        // completion hook does nothing further.
        imageLoader.displayImage(imageUrl, view, options, new SimpleImageLoadingListener() {
            // 图片加载完成
            public void onLoadingComplete(Bitmap loadedImage) {

            }
        });

        // Listeners and the pager are bound only now, after every view they touch exists and
        // detailWorkVo is filled.
        bindEvent();

    }

    private void bindEvent() {
        wrok_collection_header.setOnClickListener(this);
        tv_support.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // The adapter gets the same urls array, so page n shows urls[n].
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        // ViewPager clamps the index to the pages it has, so an image_index past the last URL
        // lands on the last page.
        mPager.setCurrentItem(pagerPosition);
        // The indicator counts from 1: with 5 URLs and pagerPosition 2, the viewpager_indicator
        // string is formatted with 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Recomputed on each page change, so the indicator follows swipes as well as the
                // first jump.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // the pager only exists once the detail request has succeeded
        if (mPager != null) {
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        }
    }


    /**
     * Posts a support (tag 0), a support cancel (tag 1) or a collect (tag 2) for this work; on
     * status 200 it updates the matching count and icon in place, without reloading the detail.
     */
    private void supportOrCollection(final int tag) {

        final RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", sp.getString("userId", ""));
        // type 1 is sent for both support requests and is overwritten with 2 only for a collect.
        map.put("type", "1");
        map.put("workId", workVo.getWorkId());
        // 0 为点赞     1为取消点赞，2为收藏
        if (tag == 0) {
            vo.requestUrl = "/WorkSupport/addSupport/";
        } else if (tag == 1) {
            vo.requestUrl = "/WorkSupport/cancelSupport/";
        } else if (tag == 2) {
            map.put("type", "2");
            vo.requestUrl = "/WorkCollect/addCollect/";
        }
        vo.context = this;
        vo.requestDataMap = map;

        if (NetUtil.hasNetwork(this)) {
            new NetTask<String>(false, this) {
                private CustomProgressDialog showProgressDialog;

                @Override
                protected void onPre() {
                    // A progress dialog covers the screen while the request runs and is dismissed
                    // first thing in onPost, whatever the outcome.
                    showProgressDialog = CommonUtil.showProgressDialog(CollectionWorkDetailActivity.this);


                    showProgressDialog.show();
                }

                @Override
                protected void onPost(String result) {
                    if (showProgressDialog != null) {
                        showProgressDialog.dismiss();
                    }
                    // A blank reply, including one of only whitespace, gets the empty-reply toast
                    // and leaves the counts untouched.
                    if (result == null || "".equals(result.trim())) {
                        CommonUtil.showToast(CollectionWorkDetailActivity.this, R.string.back_null_note, Toast.LENGTH_SHORT);
                    } else {
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(result);
                            // The data value is read but not used; reading it makes a reply
                            // without a data key fail into the catch block, so no count changes.
                            jsonObject.getString("data");
                            String status = jsonObject.getString("status");
                            if ("200".equals(status)) {
                                // The count is taken from the text view rather than the model, so
                                // "7" becomes "8"; detailWorkVo's support status is set to "1" to
                                // match the new state.
                                if (tag == 0) {
                                    sup = true;
                                    String string = tv_support.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    parseInt++;
                                    tv_support.setText(parseInt + "");

                                    Drawable drawable = getResources().getDrawable(R.drawable.icon__dz_selected);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    detailWorkVo.setSupportStatus("1");
                                    tv_support.setCompoundDrawables(drawable, null, null, null);
                                } else if (tag == 1) {
                                    String string = tv_support.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    parseInt--;
                                    tv_support.setText(parseInt + "");
                                    Drawable drawable = getResources().getDrawable(R.drawable.icon__dianz);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_support.setCompoundDrawables(drawable, null, null, null);
                                    detailWorkVo.setSupportStatus("0");
                                } else if (tag == 2) {
                                    // Collect sets the collection flag that is returned on back;
                                    // nothing in this class lowers the collect count again.
                                    collection = true;
                                    String string = tv_collect.getText().toString();
                                    int parseInt = Integer.parseInt(string);
                                    parseInt++;
                                    tv_collect.setText(parseInt + "");
                                    Drawable drawable = getResources().getDrawable(R.drawable.icon__sc_selected);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());
                                    tv_collect.setCompoundDrawables(drawable, null, null, null);
                                }
                            } else {
                                // Errors arrive as a JSON string under error, and its errorMsg is
                                // toasted; an error value that does not parse lands in the catch
                                // block and is only printed.
                                String error = jsonObject.getString("error");
                                JSONObject errorOk = new JSONObject(error);
                                String errorStr = errorOk.getString("errorMsg");
                                if (error != null) {
                                    CommonUtil.showToast(CollectionWorkDetailActivity.this, errorStr, Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }.execute(vo);

        } else {
            CommonUtil.showInfoDialogNoNetwork(this, null, null);
        }

    }

    /**
     * Builds one ImageDetailFragment per URL on demand; as a FragmentStatePagerAdapter it drops
     * pages that scroll away and keeps only their saved state, which bounds memory for long image
     * lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a NullPointerException.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return ImageDetailFragment.newInstance(url, callBack, true);
        }

    }

    /**
     * Serves fragments from a list given by the caller, with position n returning element n;
     * getItemPosition keeps the default behaviour.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentsList.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

}
