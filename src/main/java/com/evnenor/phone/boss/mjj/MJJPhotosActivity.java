/*
 * Shows a paged, pull-to-refresh list of photo posts fetched by POST from a server. From the list
 * the user can open a post's details, upload a picture, browse their own or another user's photos,
 * share a post and like it. getData sends the current page number; its callback replaces the list
 * when page is 0 and appends otherwise, then passes the whole list to the adapter. Pull-down
 * resets page to 0, while pull-up derives the next page from the loaded count and stops once page
 * passes totalPage-1. Results from the detail screen patch the clicked row in place, whereas an
 * upload, a deletion or the static isUpdate flag reloads from page 0.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.http.HttpTaskManager;
import com.ralvaro.magic_hair.util.FastJsonTools;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.evnenor.phone.boss.mjj.util.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.designer.utils.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJPhotosActivity extends BaseActivity implements View.OnClickListener {

    private View btn_left;
    private ImageButton btn_right;
    private Button btn_upload, btn_my;
    private PullToRefreshListView lv_photos;
    private MJJPhotosAdapter mAdapter;
    private List<MJJPhotosTag> photosTags;
    private Dialog mDialog;

    /**
     * Request codes that onActivityResult uses to tell an upload result from a detail-screen
     * result.
     */
    private final int UPLOADING = 1001;
    private final int UPDATE = 1002;

    /**
     * Index into photosTags of the last row opened for details; -1 until a row is clicked, and
     * onActivityResult ignores detail results while it is -1.
     */
    private int clickIndex = -1;

    private TextView tv_error;
    private RelativeLayout rl_error;
    private Button btn_refresh;

    /**
     * Handle for the list request, kept so a still-running load can be cancelled by the next
     * getData or by onDestroy.
     */
    private HttpHandler<String> httpHandler = null;
    /**
     * Handle for the most recent like request, cancelled in onDestroy if it is still running.
     */
    private HttpHandler<String> httpHandler1 = null;
    /**
     * Zero-based page number sent as pageNo; pageSize and totalPage are overwritten by each
     * successful list response.
     */
    private int page = 0;
    private int pageSize=0;
    /**
     * Starts at 1 so that, before any response arrives, only page 0 passes the pull-up check (page
     * > totalPage-1).
     */
    private int totalPage=1;

    /**
     * Public and static so it can be set without a reference to this activity; onResume reloads
     * the list when it is true and then clears it.
     */
    public static boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjj_activity_photos);
        initView();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after refresh() so a single request causes only one reload, not one on every
        // later resume.
        if (isUpdate) {
            refresh();
            isUpdate = false;
        }
    }

    private void initView() {
        btn_left = findViewById(R.id.btn_left);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_my = (Button) findViewById(R.id.btn_my);
        lv_photos = (PullToRefreshListView) findViewById(R.id.lv_photos);
        tv_error = (TextView) findViewById(R.id.tv_error);
        rl_error = (RelativeLayout)findViewById(R.id.error);
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
    }

    private void bindEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        btn_my.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        // BOTH enables pulling in each direction, which drives onPullDownToRefresh and
        // onPullUpToRefresh below.
        lv_photos.setMode(PullToRefreshBase.Mode.BOTH);
        // Created before the adapter and before the first getData, because the callbacks read and
        // fill this list.
        photosTags = new ArrayList<MJJPhotosTag>();
        mAdapter = new MJJPhotosAdapter(this, adapterCallBack);
        lv_photos.setAdapter(mAdapter);
        lv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page =0;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is derived from how many items are loaded and the server's last
                // pageSize, so it follows the list contents rather than a separate counter.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                // Pages are zero-based, so for totalPage 3 only pages 0, 1 and 2 are fetched; page
                // 3 skips the request and sends message 1, which shows a toast and ends the pull
                // animation.
                if(page>totalPage-1) {
                    handler.sendEmptyMessage(1);
                }else{
                    getData();
                }
            }
        });
        lv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 点击约拍，进入约拍详情
                if (i != 0) {
                    // Position 0 is the list's header view, so data rows start at 1 and i-1
                    // indexes photosTags; the index is kept so onActivityResult can update that
                    // row.
                    clickIndex = i - 1;
                    Intent intent = new Intent(MJJPhotosActivity.this, MJJPhotosDetail.class);
                    intent.putExtra("photoId", photosTags.get(i - 1).getPhotoId());
                    // Started for a result with UPDATE so the detail screen's support and remark
                    // counts can be written back into the row.
                    startActivityForResult(intent, UPDATE);
                }
            }
        });
        // The progress dialog covers the first load; the success and failure callbacks of getData
        // dismiss it.
        mDialog = LDialogs.alertProgress(this);
        mDialog.show();
        getData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                startActivity(new Intent(this, MJJSearch.class));
                break;
            case R.id.btn_refresh:
                // The retry hides the error layout and reloads only when LoginCheck.isLogining
                // returns true.
                if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), this)) {
                    rl_error.setVisibility(View.GONE);
                    mDialog.show();
                    getData();
                }
                break;
            case R.id.btn_upload:
                //根据用户是否登录判断是否开启图片选择界面
                 if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), this)) {
                    Intent intent = new Intent(MJJPhotosActivity.this, ImageGridActivity.class);
                    intent.putExtra("formjj", true);
                    intent.putExtra("single", true);
                    // UPLOADING makes a successful return from the picker reload the list from
                    // page 0.
                    startActivityForResult(intent, UPLOADING);
                 }
                break;
            case R.id.btn_my:
                if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), this)) {
                    Intent intentMy = new Intent(MJJPhotosActivity.this, MJJFiltratePhotosActivity.class);
                    intentMy.putExtra("isUser", true);
                    // The current user's id, photo and nickname are read from shared preferences,
                    // defaulting to empty strings.
                    intentMy.putExtra("userId", MyApplication.getInstance().getSp().getString("userId", ""));
                    intentMy.putExtra("photo", MyApplication.getInstance().getSp().getString("userphoto", ""));
                    intentMy.putExtra("name", MyApplication.getInstance().getSp().getString("nickName", ""));
                    startActivity(intentMy);
                }

                break;
        }
    }


    private void getData() {
        //取消请求
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        String url = "http://api.vendor.example/app/PhotoShow/findShowPics";
        RequestParams params = new RequestParams();
        params.addBodyParameter("suppUserId", MyApplication.getInstance().getSp().getString("userId", ""));
        params.addBodyParameter("pageNo", String.valueOf(page));

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                // The dialog is dismissed on every response, whether it came from the first load,
                // a retry or a pull.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The body's own status field decides success; any other value shows the error
                    // layout and leaves the current rows in place.
                    if (object.optInt("status") == 200) {
                        JSONObject jsonObject=object.optJSONObject("data");
                        pageSize=jsonObject.optInt("pageSize");
                        // Refreshed on each response, so the pull-up bound follows the server's
                        // latest numbers.
                        totalPage=jsonObject.optInt("totalPage");
                        String result = jsonObject.optString("pageItems");
                        List<MJJPhotosTag> pts = FastJsonTools.getBeans(result, MJJPhotosTag.class);
                        // Page 0 clears the list first, so a reload replaces the rows; on a later
                        // page an empty result only shows the "no more data" toast and appends
                        // nothing.
                        if (page == 0) {
                            photosTags.clear();
                        } else {
                            if (pts.size() == 0) {
                                ToastUtil.show(MJJPhotosActivity.this, "没有更多数据");
                            }
                        }
                        photosTags.addAll(pts);
                        // The adapter is given the whole list each time, not just the new page.
                        mAdapter.updateToList(photosTags);
                        noDate();
                    } else {
                        rl_error.setVisibility(View.VISIBLE);
                    }
                    // Called on every branch, including the JSON failure below, so the pull header
                    // or footer never stays spinning.
                    lv_photos.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_photos.onRefreshComplete();
                    rl_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv_photos.onRefreshComplete();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A network failure shows the error layout with its retry button and keeps the
                // rows already loaded.
                rl_error.setVisibility(View.VISIBLE);
            }
        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Shows the pull-down header and reloads from the first page (setRefreshing of the
     * PullToRefresh version used does not call the refresh listener).
     */
    private void refresh() {
        lv_photos.setRefreshing();
        page = 0;
        getData();
    }

    private void noDate() {
        // An empty list shows tv_error; rl_error is separate and is shown for failed or rejected
        // loads.
        if (photosTags.size() < 1) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same still-running test as getData for both the list and the like request.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE && httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED) {
            httpHandler1.cancel();
        }
    }




    /**
     * Each callback receives a position that indexes photosTags directly, without the header
     * offset used by the item click listener.
     */
    MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJPhotosAdapter.MJJWorksAdapterCallBack() {
        @Override
        public void clickTx(int position) {
            Intent intent = new Intent(MJJPhotosActivity.this, MJJFiltratePhotosActivity.class);
            intent.putExtra("isUser", true);
            intent.putExtra("userId", photosTags.get(position).getUserId());
            intent.putExtra("photo", photosTags.get(position).getPhoto());
            intent.putExtra("name", photosTags.get(position).getUserName());
            startActivity(intent);
        }

        @Override
        public void clickPl(int position) {
            Intent intent1 = new Intent(MJJPhotosActivity.this, MJJPhotosDetail.class);
            intent1.putExtra("photoId", photosTags.get(position).getPhotoId());
            intent1.putExtra("flag", true);
            startActivity(intent1);
        }

        @Override
        public void clickFx(int position) {
            // Sharing needs a non-null, non-empty picFile; otherwise a toast reports the empty
            // share link.
            if(photosTags.get(position).getPicFile()!=null&&!photosTags.get(position).getPicFile().equals("")) {
                ShareUtils.Share(MJJPhotosActivity.this, photosTags.get(position).getPicFile());
            }else{
                Toast.makeText(MJJPhotosActivity.this,"分享链接为空，请检查",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void clickDz(int position) {
            // A supportStatus of "1" marks a post as already liked (addRemark sets it on success),
            // so further taps send no request.
            if (!"1".equals(photosTags.get(position).getSupportStatus())) {
                addRemark(position);
            }

        }
    };


    private void addRemark(final int position) {
        String url = "http://api.vendor.example/app/PhotoRemark/addRemark";
        RequestParams params = new RequestParams();
        // The fields are sent as multipart parts, each encoded as a UTF-8 StringBody, instead of
        // as plain body parameters.
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
        map.put("photoId", photosTags.get(position).getPhotoId());
        // The type value "1" is sent with every request made here.
        map.put("type", "1");
        if (params != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        params.setBodyEntity(multipartEntity);
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The progress dialog is shown when the request starts and is dismissed by both
                // the success and the failure callback.
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("status") == 200) {
                        // On success, data holds the post's new support count; setting the status
                        // to "1" makes clickDz ignore later taps on that row.
                        String result = object.optString("data");
                        photosTags.get(position).setSupportNum(result);
                        photosTags.get(position).setSupportStatus("1");
                        mAdapter.updateToList(photosTags);
                        ToastUtil.show(MJJPhotosActivity.this, "点赞成功");
                    } else if (object.has("error")) {
                        JSONObject infoObject = object.optJSONObject("error");
                        if (infoObject != null) {
                            if (infoObject.has("errorMsg")) {
                                String s = infoObject.optString("errorMsg");
                                if (s != null) {
                                    ToastUtil.show(MJJPhotosActivity.this, s);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
            }
        };

        httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or detail screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOADING) {
                refresh();
            } else if(requestCode==UPDATE){
                // A deletion reported by the detail screen reloads the whole list, since the row
                // positions shift.
                boolean isDel = data.getBooleanExtra("isDel",false);
                if(!isDel) {
                    if(clickIndex==-1)
                        return;
                    String supportNum = data.getStringExtra("supportNum");
                    String supportStatus = data.getStringExtra("supportStatus");
                    String remarkNum = data.getStringExtra("remarkNum");
                    // The row is rewritten only when a count changed. For example, a returned
                    // supportNum of "5" against a stored "4" copies all three values and redraws
                    // the list.
                    if(!supportNum.equals(photosTags.get(clickIndex).getSupportNum())||!remarkNum.equals(photosTags.get(clickIndex).getRemarkNum())) {
                        photosTags.get(clickIndex).setSupportNum(supportNum);
                        photosTags.get(clickIndex).setSupportStatus(supportStatus);
                        photosTags.get(clickIndex).setRemarkNum(remarkNum);
                        mAdapter.updateToList(photosTags);
                    }
                }else{
                    refresh();
                }
            }
        }
    }

    /**
     * Message 1 is the only case; it ends a pull-up that found no further page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.show(MJJPhotosActivity.this, "没有更多数据");
                    lv_photos.onRefreshComplete();
                    break;
            }
        }
    };



}
