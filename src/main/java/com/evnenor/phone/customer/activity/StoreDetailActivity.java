/*
 * Shows one store's detail screen. It sends the branch id from the launching intent to the
 * branch-detail endpoint, uses the parsed StoreDetailVo to fill a header view with the photo or a
 * sliding gallery, name, type badge, scores, phone, address, price grid and designer count, and
 * then attaches that header above a designer list. After that first response, storeDetailVo is the
 * shared state that the click handlers read. Clicks open the order screen, dial the store after a
 * confirmation dialog, retry a failed load, or fetch the store's manager and open a RongIM private
 * chat, falling back to a toast that names the store phone.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnenor.phone.customer.adapter.OrderDesignerAdapter;
import com.evnenor.phone.customer.adapter.StorePriceAdapter;
import com.evnenor.phone.customer.adapter.StroeGalleryAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreDetailVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.parser.StoreDetailParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.MyGallery;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.evnenor.phone.work.StorePricePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks through onClick. onCreate calls initUI before initListeners because
 * the listeners attach to views that initUI finds.
 */
public class StoreDetailActivity extends BaseActivity
{
    private TextView button_detail;// 打开详情标记
    private View designer_bottom_order_button;// 底部一键发单
    private View app_progressbar_layout;
    private View app_progressbar;
    private TextView app_toast;
    private TextView app_defeat_toast;
    private PullToRefreshListView list_store;

    private View designer_back;// 设计师列表的返回键

    protected List<OrderDesignerVo> pageItemsDesigner;
    private ImageLoader imageLoader;

    private DisplayImageOptions options;
    /**
     * Set only in the successful onPost of requestData. showDetailInterface and the click handlers
     * read it after that.
     */
    private StoreDetailVo storeDetailVo;

    private String branchId; // 门店id
    /**
     * Designers from the last successful response. List rows map to this list by their position
     * minus the header rows.
     */
    private List<OrderDesignerVo> pageItems;
    /**
     * Inflated on its own, not through setContentView, so its child views are looked up on it. It
     * joins the list as a header only after data arrives.
     */
    private View header_view;
    private MyGallery store_gallery;
    private TextView stroe_detail_name_text;
    private ImageView stroe_detail_sort_image;
    private RatingBar stroe_detail_ratingBar1;
    private TextView stroe_detail_env_text;
    private TextView stroe_detail_service_text;
    private TextView stroe_detail_phone_text;
    private TextView store_detail_address_text;
    private TextView store_detail_consult_text;
    private View pricelist_rel;
    private NoScrollGridView gridview;
    private View designerlist_rel;
    private TextView designerlist_text;
    private ImageView store_header_image;
    private TextView store_header_text;
    private boolean hasHeader;

    private List<String> picList = new ArrayList<String>();

    /**
     * Created during construction on the main thread, so it is bound to the main looper. It is
     * passed to StoreDetailParser.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs inside initUI. Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, an empty URI and a failed load. RGB_565 drops
        // alpha and uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_store_moren).showImageForEmptyUri(R.drawable.pic_store_moren)
                .showImageOnFail(R.drawable.pic_store_moren).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        // Sent as it is in the request map, so a missing extra goes out as null.
        branchId = getIntent().getStringExtra("branchId");
        initUI();
        initListeners();
        requestData();
    }

    @Override
    protected void onResume()
    {
        // The gallery view always exists after onCreate, even while it is hidden because the store
        // has fewer than two photos.
        store_gallery.startAutoSlide();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // Stops sliding while the screen is not visible. onResume restarts it.
        store_gallery.stopAutoSlide();
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.designer_back:// 一键发单模块返回
            finish();
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            break;
        case R.id.designer_bottom_order_button:// 一键发单
        {
            // When the login check fails, nothing is launched.
            if (!LoginCheck.isLogining(sp, this))
            {
                return;
            }
            // Tag 2 and the store's city, branch id and name go to OrderActivity as extras.
            Intent intent = new Intent(StoreDetailActivity.this, OrderActivity.class);
            intent.putExtra("toOrderTag", 2);
            intent.putExtra("toOrderCity", storeDetailVo.getCity());
            intent.putExtra("toOrderStoreId", storeDetailVo.getBranchId());
            intent.putExtra("toOrderStoreName", storeDetailVo.getName());
            String name = storeDetailVo.getName();
            startActivity(intent);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        }
            break;
        // This failure text is clickable after a failed load. Tapping it repeats the whole detail
        // request.
        case R.id.app_defeat_toast:
            requestData();
            break;
        case R.id.stroe_detail_phone_text:
        {
            // Only a non-empty number opens the confirm dialog. ACTION_CALL dials directly once
            // confirmed, which needs the CALL_PHONE permission.
            final String telephone = storeDetailVo.getTelephone();
            if (!TextUtils.isEmpty(telephone))
            {
                Dialogs.showDialog(this, "拨打电话", telephone, new Dialogs.DialogClickListener()
                {
                    @Override
                    public void confirm()
                    {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
                        startActivity(intent);
                    }

                    @Override
                    public void cancel()
                    {
                    }
                });
            }
        }
            break;
        case R.id.store_detail_consult_text:// 门店对应的客服，不在线弹窗提示
        {
            if (!LoginCheck.isLogining(sp, this))
            {
                return;
            }
            // The network is checked here and again inside cancelOrderData. Both checks show the
            // same no-network dialog on failure.
            if (NetUtil.hasNetwork(getApplicationContext()))
            {
                cancelOrderData();
            }
            else
            {
                CommonUtil.showInfoDialogNoNetwork(this, null, null);
            }
        }
            break;
        }
    }

    /**
     * Posts the store's branch id to the manager endpoint. On status "200" it opens a private chat
     * with the returned user. Every other outcome shows a toast asking the user to phone the
     * store.
     */
    private void cancelOrderData()
    {
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("branchId", storeDetailVo.getBranchId());
        vo.context = context;
        vo.requestDataMap = map;
        vo.requestUrl = "/UserDetailInfo/getManager/";
        vo.jsonParser = new OrderHistoryParser(context, new Handler());
        if (NetUtil.hasNetwork(context))
        {
            new NetTask<String>(false, this)
            {
                // Kept per task so that onPost can dismiss the dialog that onPre showed.
                private CustomProgressDialog showProgressDialog;

                protected void onPre()
                {
                    showProgressDialog = CommonUtil.showProgressDialog(StoreDetailActivity.this);
                    showProgressDialog.show();
                };

                protected void onPost(String result)
                {
                    if (showProgressDialog != null)
                    {
                        showProgressDialog.dismiss();
                    }
                    // One fallback message serves every failure path: a null result, a non-200
                    // status, or malformed JSON.
                    String note = "客服不在线，请拨打" + storeDetailVo.getTelephone() + "咨询";
                    if (result == null)
                    {
                        CommonUtil.showToast(context, note, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        try
                        {
                            // Expected shape is {"status":"200","data":...}. getString returns the
                            // text of data whether it is a nested object or a string holding JSON,
                            // and that text is parsed again.
                            JSONObject jsonObject = new JSONObject(result);
                            // The status is compared as text, so a numeric 200 in the JSON still
                            // reads as "200" through getString.
                            String status = jsonObject.getString("status");
                            String data = jsonObject.getString("data");
                            if ("200".equals(status))
                            {
                                jsonObject = new JSONObject(data);
                                String userId = jsonObject.getString("userId");
                                String name = jsonObject.getString("name");
                                String photo = jsonObject.getString("photo");
                                // The chat token comes from shared preferences, with an empty
                                // default when nothing was stored.
                                String rongToken = sp.getString("rongToken", "");
                                // Chat is initialized with the saved token, and the manager's id,
                                // name and photo are registered, before the private chat opens.
                                ChatInit.init(getApplicationContext(), rongToken);
                                ChatInit.refreshUserInfo(new UserInfo(userId, name, Uri.parse(photo)));
                                RongIM.getInstance().startPrivateChat(StoreDetailActivity.this, userId, name);
                            }
                            else
                            {
                                CommonUtil.showToast(context, note, Toast.LENGTH_SHORT);
                            }

                        }
                        catch (JSONException e)
                        {
                            CommonUtil.showToast(context, note, Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }
                };
            }.execute(vo);
        }
        else
        {
            CommonUtil.showInfoDialogNoNetwork(this, null, null);
        }
    }

    @Override
    protected void initUI()
    {
        setContentView(R.layout.activity_detail_store);
        button_detail = (TextView) findViewById(R.id.button_detail);
        designer_bottom_order_button = findViewById(R.id.designer_bottom_order_button);
        store_header_text = (TextView) findViewById(R.id.store_header_text);
        // Kept invisible until showDetailInterface shows it. An invisible view takes no clicks, so
        // the order handler only runs once storeDetailVo is set.
        designer_bottom_order_button.setVisibility(View.INVISIBLE);
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
        list_store = (PullToRefreshListView) findViewById(R.id.list_store);
        // Pull-to-refresh is switched off. The list only scrolls the header and the designer rows.
        list_store.setMode(PullToRefreshBase.Mode.DISABLED);
        designer_back = findViewById(R.id.designer_back);
        // Inflated with no parent. The widgets below are found on header_view because it is not in
        // the window yet.
        header_view = LayoutInflater.from(context).inflate(R.layout.view_store_detail, null, false);
        store_gallery = (MyGallery) header_view.findViewById(R.id.store_gallery);
        stroe_detail_name_text = (TextView) header_view.findViewById(R.id.stroe_detail_name_text);
        stroe_detail_sort_image = (ImageView) header_view.findViewById(R.id.stroe_detail_sort_image);
        stroe_detail_ratingBar1 = (RatingBar) header_view.findViewById(R.id.stroe_detail_ratingBar1);
        stroe_detail_env_text = (TextView) header_view.findViewById(R.id.stroe_detail_env_text);
        stroe_detail_service_text = (TextView) header_view.findViewById(R.id.stroe_detail_service_text);
        stroe_detail_phone_text = (TextView) header_view.findViewById(R.id.stroe_detail_phone_text);
        store_detail_consult_text = (TextView) header_view.findViewById(R.id.store_detail_consult_text);
        store_detail_address_text = (TextView) header_view.findViewById(R.id.store_detail_address_text);
        pricelist_rel = header_view.findViewById(R.id.pricelist_rel);
        designerlist_text = (TextView) header_view.findViewById(R.id.designerlist_text);
        designerlist_rel = header_view.findViewById(R.id.designerlist_rel);
        store_header_image = (ImageView) header_view.findViewById(R.id.store_header_image);
        gridview = (NoScrollGridView) header_view.findViewById(R.id.gridview);
    }

    private void requestData()
    {
        RequestVo vo = new RequestVo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("branchId", branchId);
        // A fixed group code sent with every detail request.
        map.put("groupCode", "AEWAGB");
        vo.context = this;
        vo.requestDataMap = map;
        vo.requestUrl = "/PartyBranchInfo/findBranchDetail/";
        // The parser turns the response into the StoreDetailVo that onPost receives, or null on
        // failure.
        vo.jsonParser = new StoreDetailParser(this, handler);

        if (NetUtil.hasNetwork(this))
        {
            new NetTask<StoreDetailVo>(true, this)
            {
                @Override
                protected void onPre()
                {
                    // requesting and requestError are given the same four views. This one shows
                    // the progress state, and requestError below switches to the clickable failure
                    // text.
                    requesting(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
                }

                @Override
                protected void onPost(StoreDetailVo result)
                {
                    app_progressbar_layout.setVisibility(View.INVISIBLE);
                    if (result == null)
                    {
                        requestError(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast);
                    }
                    else
                    {
                        storeDetailVo = result;
                        // Fills the header before it is attached, so the header appears already
                        // populated.
                        showDetailInterface();
                        pageItems = result.getDesignerList();
                        // The header is added only here, after data arrives, so the list shows
                        // nothing until the first success.
                        list_store.getRefreshableView().addHeaderView(header_view);
                        OrderDesignerAdapter orderDesignerAdapter = new OrderDesignerAdapter(StoreDetailActivity.this, pageItems, "", true);
                        // Wraps the designer adapter with no header or footer info. The ListView
                        // still counts its own headers in the positions it reports on clicks.
                        HeaderViewListAdapter headerAdapter = new HeaderViewListAdapter(null, null, orderDesignerAdapter);
                        app_progressbar_layout.setVisibility(View.INVISIBLE);
                        list_store.setAdapter(headerAdapter);
                    }
                };
            }.execute(vo);
        }
        else
        {
            CommonUtil.showInfoDialogNoNetwork(this, null, null);
        }

    }

    protected void showDetailInterface()
    {
        designer_bottom_order_button.setVisibility(View.VISIBLE);
        String mainPhoto = storeDetailVo.getMainPhoto();
        String photos = storeDetailVo.getPhotos();
        // photos is a comma-separated URL list. For example, "a.jpg,b.jpg" splits into 2 and both
        // slide in the gallery, while "a.jpg" or "a.jpg," splits into 1 and goes to the static
        // image, since split drops trailing empty strings.
        if (!TextUtils.isEmpty(photos))
        {
            String[] split = photos.split(",");
            if (split.length == 1)
            {
                store_header_image.setVisibility(View.VISIBLE);
                store_gallery.setVisibility(View.GONE);
                imageLoader.displayImage(split[0], store_header_image, options);
            }
            else
            {
                store_header_image.setVisibility(View.GONE);
                store_gallery.setVisibility(View.VISIBLE);
                StroeGalleryAdapter gAdapter = new StroeGalleryAdapter(this, split);
                store_gallery.setAdapter(gAdapter);
                store_gallery.startAutoSlide();
            }
        }
        else
        {
            store_header_image.setVisibility(View.VISIBLE);
            store_gallery.setVisibility(View.GONE);

            // An empty mainPhoto still shows the placeholder, through showImageForEmptyUri in
            // options.
            imageLoader.displayImage(mainPhoto, store_header_image, options);
        }
        String name = storeDetailVo.getName();
        if (!TextUtils.isEmpty(name))
        {
            stroe_detail_name_text.setText(name);
            // The title bar text is set only when a name exists. Otherwise it keeps the text from
            // the layout.
            store_header_text.setText(name);
        }
        else
        {
            stroe_detail_name_text.setText("");
        }
        String type = storeDetailVo.getType();
        if (!TextUtils.isEmpty(type))
        {
            // Type "1" gets the icon_zhiying badge and any other non-empty value gets
            // icon_jiameng. A missing type falls back to the same badge as "1".
            if ("1".equals(type))
            {
                stroe_detail_sort_image.setBackgroundResource(R.drawable.icon_zhiying);
            }
            else
            {
                stroe_detail_sort_image.setBackgroundResource(R.drawable.icon_jiameng);
            }
        }
        else
        {
            stroe_detail_sort_image.setBackgroundResource(R.drawable.icon_zhiying);
        }
        String avgComRemark = storeDetailVo.getAvgComRemark();
        if (!TextUtils.isEmpty(avgComRemark))
        {
            try
            {
                // For example, "4.5" sets the rating to 4.5. A non-numeric value throws inside
                // this try, and the rating is left as it was.
                stroe_detail_ratingBar1.setRating(Float.parseFloat(avgComRemark));
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            stroe_detail_ratingBar1.setRating(0);
        }
        String avgEnvRemark = storeDetailVo.getAvgEnvRemark();
        if (!TextUtils.isEmpty(avgEnvRemark))
        {
            // An empty score shows as 0 rather than leaving the label blank.
            stroe_detail_env_text.setText("环境：" + avgEnvRemark);
        }
        else
        {
            stroe_detail_env_text.setText("环境：0");
        }
        String avgSerRemark = storeDetailVo.getAvgSerRemark();
        if (!TextUtils.isEmpty(avgSerRemark))
        {
            stroe_detail_service_text.setText("服务：" + avgSerRemark);
        }
        else
        {
            stroe_detail_service_text.setText("服务：0");
        }
        String telephone = storeDetailVo.getTelephone();
        if (!TextUtils.isEmpty(telephone))
        {
            stroe_detail_phone_text.setText(telephone);
        }
        else
        {
            stroe_detail_phone_text.setText("");
        }
        String address = storeDetailVo.getAddress();

        if (!TextUtils.isEmpty(address))
        {
            store_detail_address_text.setText(address);
        }
        else
        {
            store_detail_address_text.setText("");
        }
        String fareList = storeDetailVo.getFareList();
        if (!TextUtils.isEmpty(fareList))
        {
            // The same split array feeds both the grid and the pager opened on a tap, so a tapped
            // cell's position indexes both.
            final String[] split = fareList.split(",");
            StorePriceAdapter adapter = new StorePriceAdapter(context, split);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String[] imagePathArrs = StoreDetailActivity.this.getIntent().getStringArrayExtra("imagePathArrs");
                    Intent intent = new Intent(getApplicationContext(), StorePricePagerActivity.class);
                    // The tapped cell's position picks the starting page among the split price
                    // paths.
                    intent.putExtra("image_position", position);
                    intent.putExtra("title", "价目表");
                    intent.putExtra("imagePathArrs", split);
                    startActivity(intent);
                }
            });
        }
        else
        {
            // With no price list, the whole price section is removed.
            pricelist_rel.setVisibility(View.GONE);
        }
        String designerCount = storeDetailVo.getDesignerCount();
        if (!TextUtils.isEmpty(designerCount))
        {
            // For example, designerCount "5" shows 造型师(共5个). An empty count hides the designer
            // section header instead.
            designerlist_text.setText("造型师" + "(共" + designerCount + "个" + ")");
        }
        else
        {
            designerlist_rel.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListeners()
    {
        designer_back.setOnClickListener(this);
        app_defeat_toast.setOnClickListener(this);
        designer_bottom_order_button.setOnClickListener(this);
        stroe_detail_phone_text.setOnClickListener(this);
        store_detail_consult_text.setOnClickListener(this);
        list_store.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Header taps give an index of -2 or -1. List.get throws for a negative index, and
                // the catch below swallows it, so nothing opens. A tap on the first designer row,
                // at position 2, maps to index 0.
                try
                {
                    {
                        // the list has two header rows before the first designer
                        OrderDesignerVo orderDesignerVo = pageItems.get(position - 2);
                        String designerUserId = orderDesignerVo.getUserId();
                        CommonUtil.log(StoreDetailActivity.class, "position    " + position + "   " + designerUserId + "    " + orderDesignerVo);
                        Intent intent = new Intent(getApplicationContext(), DesignerDetailActivity.class);
                        // Only the designer's user id is passed on to DesignerDetailActivity.
                        intent.putExtra("designerUserId", designerUserId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

}
