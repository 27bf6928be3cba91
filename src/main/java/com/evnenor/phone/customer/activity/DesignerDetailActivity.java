/*
 * Shows one designer's profile. onCreate reads the designer id from the launching intent, and
 * requestDetail fetches the details from the server in a NetTask. On success, onPost stores the
 * parsed DesignerDetailVo in designerDetailVo and calls showDesignerInterface, which inflates the
 * stubbed profile layout and fills it in. A single onClick handler serves every view that
 * registers this activity: back, retry, the three tab labels that switch the pager, and the like,
 * favourite, chat, booking and branch links. Views whose clicks read designerDetailVo only get
 * their listener inside showDesignerInterface, which runs after a successful load.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.DesignerDetailVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.fragment.DetailCommentFragment;
import com.evnenor.phone.customer.fragment.DetailIntroduceFragment;
import com.evnenor.phone.customer.fragment.DetailWorkFragment;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.NoScrollViewPager;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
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
 * Fields sp and context and the requesting, requestComplete, requestError and requestNoContent
 * helpers are inherited from BaseActivity; the helpers receive the four progress and status views
 * declared below.
 */
public class DesignerDetailActivity extends BaseActivity {
	
	private View designer_detail_back;
	private TextView desinger_header_text;
	/**
	 * Placeholder for the profile layout; it is inflated once, on the first successful load.
	 */
	private ViewStub detail_designer_stub;
	
	
	/**
	 * These four views form the shared loading area passed to every base-class status helper;
	 * clicking app_defeat_toast repeats the request.
	 */
	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private TextView app_defeat_toast;
	/**
	 * Starts as the intent extra and is overwritten with the server's userId in
	 * showDesignerInterface; requestDetail sends it as designerUserId.
	 */
	private String designerUserId;
	
	
	/**
	 * Every view field from here to options stays null until the stub is inflated;
	 * designer_user_image doubles as the marker that inflation has happened.
	 */
	private ImageView designer_user_image;
	private TextView desinger_level;
	private TextView desinger_support;
	private TextView desinger_collection;
	private ImageView desinger_support_image;
	private ImageView desinger_collection_image;
	private TextView button_detail;
	private TextView button_works;
	private TextView button_comment;
	
	private View designer_chat_image;
	private ViewPager designer_viewpager;
	private View designer_bottom_order_button;
	private TextView desinger_name;
	private RatingBar ratingBar1;
	private TextView designer_store_name;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	private FragmentManager fragmentManager;
	
	/**
	 * Null until a response with status "200" carries data; the click handlers for booking,
	 * branch, like, favourite and chat read it.
	 */
	public DesignerDetailVo designerDetailVo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageLoader = ImageLoader.getInstance();
		// The same pic_tx drawable covers loading, an empty URI and a failed load; RGB_565 stores
		// 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		fragmentManager = getSupportFragmentManager();
		
		// initListeners attaches to views that initUI finds, so this order must hold.
		initUI();
		initListeners();
		Intent intent = getIntent();
		// Read before requestDetail, which puts this value into the request map.
		designerUserId = intent.getStringExtra("designerUserId");
		requestDetail();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.designer_detail_back:
			finish();
			// Right-side slide animation for leaving; the screens opened from here use the
			// left-side pair.
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out); 
			break;
		
		case R.id.designer_bottom_order_button:
			// Booking, like, favourite and chat each go through LoginCheck.isLogining first and do
			// nothing more when it returns false.
			if(LoginCheck.isLogining(sp,this)){
				Intent intent = new Intent(DesignerDetailActivity.this,OrderActivity.class);
				// Carries the designer's city, branch id and name, and the designer's own name and
				// id, so the order screen starts with them filled in.
				intent.putExtra("toOrderTag", 1);
				intent.putExtra("toOrderCity", designerDetailVo.getCity());
				intent.putExtra("toOrderStoreId", designerDetailVo.getBranchId());
				intent.putExtra("toOrderStoreName", designerDetailVo.getBranchName());
				intent.putExtra("toOrderDesingerName", designerDetailVo.getName());
				intent.putExtra("toOrderDesingerId", designerDetailVo.getUserId());
				startActivity(intent);
					overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);  
			}
			
			break;
			
		case R.id.app_defeat_toast:
			requestDetail();
			break;
			
		case R.id.designer_store_name:
			Intent intent = new Intent(DesignerDetailActivity.this,StoreDetailActivity.class);
			intent.putExtra("branchId", designerDetailVo.getBranchId());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			
			break;
			
		case R.id.desinger_support_image:
			if(LoginCheck.isLogining(sp,this)){
				// Tag 0 calls addSupport; tag 2 below calls addCollect.
				supportOrCollection(0);
			}
			break;
			
		case R.id.desinger_collection_image:
			if(LoginCheck.isLogining(sp,this)){
				supportOrCollection(2);
			}
			break;
			
		case R.id.designer_chat_image:
			if(LoginCheck.isLogining(sp,this)){
				// The token is only logged here as present or absent; the chat starts whether or
				// not it is empty.
				String rongToken = sp.getString("rongToken", "");
				if(NetUtil.hasNetwork(getApplicationContext())){
					CommonUtil.log(StoreDetailActivity.class, "rongToken   "+!TextUtils.isEmpty(rongToken));
					CommonUtil.log(StoreDetailActivity.class, "storeDetailVo.getBranchId()   "+designerDetailVo.getBranchId());
					// Chat needs the designer's userId as the target; when it is null, a fixed
					// error toast appears instead.
					if(designerDetailVo.getUserId()!= null){
						// A null photo is passed as a null Uri rather than parsed.
						ChatInit.refreshUserInfo(new UserInfo(designerDetailVo.getUserId(), designerDetailVo.getName(), designerDetailVo.getPhoto() == null ? null : Uri.parse(designerDetailVo.getPhoto())));
						RongIM.getInstance().startPrivateChat(this, designerDetailVo.getUserId(), designerDetailVo.getName());
					}else{
						ToastUtil.show(context, "服务出现故障");
					}
				}else{
					CommonUtil.showInfoDialogNoNetwork(this, null, null);
				}
			
			}
			
			break;
			
		case R.id.button_detail:
			// Each tab case gives the two other labels the line_long underline and dark text and
			// gives the chosen label line_blue and blue text. setBounds is required because
			// setCompoundDrawables draws with the drawable's existing bounds.
			Drawable drawable = getResources().getDrawable(R.drawable.line_long);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button_works.setCompoundDrawables(null, null, null, drawable);
			button_works.setTextColor(getResources().getColor(R.color.black_333333));
			
			button_comment.setCompoundDrawables(null, null, null, drawable);
			button_comment.setTextColor(getResources().getColor(R.color.black_333333));
			
			drawable = getResources().getDrawable(R.drawable.line_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button_detail.setCompoundDrawables(null, null, null, drawable);
			button_detail.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			
			// Indexes 0, 1 and 2 match the order in which showDesignerInterface adds the
			// introduce, works and comment fragments; false jumps without a smooth scroll.
			designer_viewpager.setCurrentItem(0, false);
			
			break;

		case R.id.button_works:
			drawable = getResources().getDrawable(R.drawable.line_long);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button_comment.setCompoundDrawables(null, null, null, drawable);
			button_comment.setTextColor(getResources().getColor(R.color.black_333333));
			
			
			button_detail.setCompoundDrawables(null, null, null, drawable);
			button_detail.setTextColor(getResources().getColor(R.color.black_333333));
			
			drawable = getResources().getDrawable(R.drawable.line_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button_works.setCompoundDrawables(null, null, null, drawable);
			button_works.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			
			designer_viewpager.setCurrentItem(1, false);
			
			break;
		
		case R.id.button_comment:
			drawable = getResources().getDrawable(R.drawable.line_long);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			button_works.setCompoundDrawables(null, null, null, drawable);
			button_works.setTextColor(getResources().getColor(R.color.black_333333));
			
			button_detail.setCompoundDrawables(null, null, null, drawable);
			button_detail.setTextColor(getResources().getColor(R.color.black_333333));

			drawable = getResources().getDrawable(R.drawable.line_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			button_comment.setCompoundDrawables(null, null, null, drawable);
			button_comment.setTextColor(getResources().getColor(R.color.blue_3f51b5));
			
			designer_viewpager.setCurrentItem(2, false);
			
			break;
		default:
			break;
		}
	}


	@Override
	protected void initUI() {
		setContentView(R.layout.activity_detail_designer);
		designer_detail_back=findViewById(R.id.designer_detail_back);
        desinger_header_text=(TextView) findViewById(R.id.desinger_header_text);
        detail_designer_stub = (ViewStub)findViewById(R.id.detail_designer_stub);
    	 app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
         app_progressbar = findViewById(R.id.app_progressbar);
         app_toast = (TextView) findViewById(R.id.app_toast);
         app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
    	
	}
	
	@Override
	protected void initListeners() {
		 app_defeat_toast.setOnClickListener(this);
		 designer_detail_back.setOnClickListener(this);
		
	}
	
	
	
	/**
	 * Posts groupCode and designerUserId to findDesignerDetail; the stored userId is added only
	 * when it is non-empty.
	 */
	private void requestDetail(){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEWAGB");
		map.put("designerUserId", designerUserId);
		String userId = sp.getString("userId", "");
		if(!TextUtils.isEmpty(userId)){
			map.put("userId", userId);
		}
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/findDesignerDetail/";
		if(NetUtil.hasNetwork(DesignerDetailActivity.this)){
			new NetTask<String>(false,this){

				@Override
				protected void onPre() {
					// Puts the shared status views into their loading state before the request
					// runs.
					requesting(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
				}

				@Override
				protected void onPost(String result) {
					// Skips every UI update if the activity is already finishing when the response
					// arrives.
					if(DesignerDetailActivity.this != null && !DesignerDetailActivity.this.isFinishing()){
						if(result != null){
							//接下来判断业务逻辑
							try {
								JSONObject jsonObject = new JSONObject(result);
								// getString throws JSONException when "status" or "data" is
								// missing; the catch below then shows the error state.
								String status = jsonObject.getString("status");
								
								String data = jsonObject.getString("data");
								if("200".equals(status)){
									// fastjson maps the "data" string straight onto
									// DesignerDetailVo; a result of null leads to the no-content
									// state below.
									DesignerDetailVo detailVo = JSON.parseObject(data, DesignerDetailVo.class);
									designerDetailVo = detailVo;
										
									if(designerDetailVo == null){
										requestNoContent(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast,"数据为空");
									}else{
										requestComplete(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
										
										showDesignerInterface();
									}
								}else{
									// On a non-200 status, "error" holds a nested JSON string
									// whose errorMsg is toasted; the profile is not shown, and the
									// status views are reset with requestComplete.
									String error = jsonObject.getString("error");
									JSONObject object = new JSONObject(error);
									String errorStr = object.getString("errorMsg");
									if(error != null){
										CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
									}
									requestComplete(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
								}
								
							} catch (JSONException e) {
								requestError(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
								e.printStackTrace();
							}
						}else{
							requestError(app_progressbar_layout,app_progressbar,app_toast,app_defeat_toast);
						}
					}
				}
				
			}.execute(vo);
		}else{
			// Without a network, only a dialog appears; the status views keep whatever state they
			// already had.
			CommonUtil.showInfoDialogNoNetwork(this,null,null);
		}
	}
	
	
	/**
	 * Runs after every successful load, including retries. The null check inflates the stub only
	 * once, since a ViewStub can be inflated just once, and then only refreshes content.
	 */
	protected void showDesignerInterface() {
		if(designer_user_image == null){
			View detail_designer_inflate = detail_designer_stub.inflate();
			designer_user_image = (RoundedImageView)detail_designer_inflate.findViewById(R.id.designer_user_image);
			desinger_level = (TextView)detail_designer_inflate.findViewById(R.id.desinger_level);
			desinger_support = (TextView)detail_designer_inflate.findViewById(R.id.desinger_support);
			desinger_collection = (TextView)detail_designer_inflate.findViewById(R.id.desinger_collection);
			button_detail = (TextView)detail_designer_inflate.findViewById(R.id.button_detail);
			button_works = (TextView)detail_designer_inflate.findViewById(R.id.button_works);
			button_comment = (TextView)detail_designer_inflate.findViewById(R.id.button_comment);
			designer_chat_image = detail_designer_inflate.findViewById(R.id.designer_chat_image);
			designer_viewpager = (NoScrollViewPager)detail_designer_inflate.findViewById(R.id.designer_viewpager);
			designer_bottom_order_button = detail_designer_inflate.findViewById(R.id.designer_bottom_order_button);
			desinger_name = (TextView) detail_designer_inflate.findViewById(R.id.desinger_name);
			ratingBar1 = (RatingBar)detail_designer_inflate.findViewById(R.id.ratingBar1);
			designer_store_name = (TextView) detail_designer_inflate.findViewById(R.id.designer_store_name);
			// These two are looked up from the activity's whole view tree, which now contains the
			// inflated layout, rather than from the inflated view.
			desinger_support_image = (ImageView)findViewById(R.id.desinger_support_image);
			desinger_collection_image = (ImageView)findViewById(R.id.desinger_collection_image);
			desinger_support_image.setOnClickListener(this);
			desinger_collection_image.setOnClickListener(this);
			button_works.setOnClickListener(this);
			button_comment.setOnClickListener(this);
			designer_bottom_order_button.setOnClickListener(this);
			button_detail.setOnClickListener(this);
			designer_chat_image.setOnClickListener(this);
			designer_store_name.setOnClickListener(this);
		}
		
		// From here on, the server's userId is used for the fragments and for later requests.
		designerUserId = designerDetailVo.getUserId();
		
		
		// List order fixes the tab indexes that onClick uses: 0 introduce, 1 works, 2 comments.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		detailWorkFragment = new DetailWorkFragment(designerUserId);
		fragmentsList.add(new DetailIntroduceFragment());
		fragmentsList.add(detailWorkFragment);
		fragmentsList.add(new DetailCommentFragment(designerUserId, designerDetailVo.getBranchId()));

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragmentsList);
		designer_viewpager.setAdapter(adapter);
		// With three pages and a limit of 3, no page is ever destroyed when the user switches
		// tabs.
		designer_viewpager.setOffscreenPageLimit(3);
		designer_viewpager.setCurrentItem(0,false);
		
		if(designerDetailVo != null){
			CommonUtil.log(DesignerDetailActivity.class, designerDetailVo.toString());
		}
		
		String branchName = designerDetailVo.getBranchName();
		if(!TextUtils.isEmpty(branchName)){
			designer_store_name.setText(branchName);
		}else{
			designer_store_name.setText("");
		}
		
		String name = designerDetailVo.getName();
		if(!TextUtils.isEmpty(name)){
			desinger_header_text.setText(name);
			desinger_name.setText(name);
		}else{
			// With no name, the header shows a fixed default title and desinger_name keeps its
			// layout text.
			desinger_header_text.setText("造型师");
		}
		
		String gender = designerDetailVo.getGender();
		if(!TextUtils.isEmpty(gender)){
			// "1" gets icon_boy, any other non-empty value gets icon_nv, and an empty gender
			// leaves no icon.
			if("1".equals(gender)){
				Drawable drawable = getResources().getDrawable(R.drawable.icon_boy);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				desinger_name.setCompoundDrawables(null, null, drawable, null);
			}else{
				Drawable drawable = getResources().getDrawable(R.drawable.icon_nv);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				desinger_name.setCompoundDrawables(null, null, drawable, null);
			}
		}
		
		String level = designerDetailVo.getLevel();
		if(!TextUtils.isEmpty(level)){
			desinger_level.setText(level);
		}else{
			desinger_level.setText("");
		}
		
		String avgDesignerRemark = designerDetailVo.getAvgDesignerRemark();
		if(!TextUtils.isEmpty(avgDesignerRemark)){
			try{
				// For example, "4.5" sets 4.5 stars; text that is not a number falls back to 0.
				ratingBar1.setRating(Float.parseFloat(avgDesignerRemark));
			}catch(Exception e){
				ratingBar1.setRating(0);
			}
		}else{
			ratingBar1.setRating(0); 
		}
		
		String supportNum = designerDetailVo.getSupportNum();
		if(!TextUtils.isEmpty(supportNum)){
			desinger_support.setText(supportNum);
		}else{
			desinger_support.setText("0");
		}
		
		String supportStatus = designerDetailVo.getSupportStatus();
		if(!TextUtils.isEmpty(supportStatus)){
			// "0" or an empty status shows the unselected icon; any other value shows the selected
			// one. The collect status below follows the same rule.
			if("0".equals(supportStatus)){
				desinger_support_image.setImageResource(R.drawable.icon__dianz);
			}else{
				desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
			}
		}else{
			desinger_support_image.setImageResource(R.drawable.icon__dianz);
		}
		
		
		String collectStatus = designerDetailVo.getCollectStatus();
		if(!TextUtils.isEmpty(collectStatus)){
			if("0".equals(collectStatus)){
				desinger_collection_image.setImageResource(R.drawable.icon__shouc);
			}else{
				desinger_collection_image.setImageResource(R.drawable.icon__sc_selected);
			}
		}else{
			desinger_collection_image.setImageResource(R.drawable.icon__shouc);
		}
		
		String collectNum = designerDetailVo.getCollectNum();
		if(!TextUtils.isEmpty(collectNum)){
			desinger_collection.setText(collectNum);
		}else{
			desinger_collection.setText("0");
		}
		
		String imageUrl = designerDetailVo.getPhoto();
		CommonUtil.log(DesignerDetailActivity.class, "imageUrl       =    "+imageUrl);
		// A null or empty URL shows pic_tx through the options built in onCreate.
		imageLoader.displayImage(imageUrl, designer_user_image, options);
	}
	
	private DetailWorkFragment detailWorkFragment;
	
	/**
	 * Tag 0 posts to addSupport and tag 1 to cancelSupport, both with type "2"; tag 2 replaces
	 * type with "1" and posts to addCollect.
	 */
	private void supportOrCollection(final int tag){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		map.put("type", "2");
		map.put("designerUserId", designerDetailVo.getUserId());
		if(tag == 0){
			vo.requestUrl = "/WorkSupport/addSupport/";
		}else if(tag == 1){
			vo.requestUrl = "/WorkSupport/cancelSupport/";
		}else if(tag == 2){
			map.put("type", "1");
			vo.requestUrl = "/WorkCollect/addCollect/";
		}
		
		vo.context = this;
		vo.requestDataMap = map;
		if(NetUtil.hasNetwork(context)){

			new NetTask<String>(false,this){
				// Each task creates its own dialog in onPre and closes it in onPost.
				private CustomProgressDialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil.showProgressDialog(DesignerDetailActivity.this);
					showProgressDialog.show();
				}
				@Override
				protected void onPost(String result) {
					if(showProgressDialog != null){
						showProgressDialog.dismiss();
					}
					// A null or blank response only shows the back_null_note toast; counters and
					// icons stay as they are.
					if(result == null || "".equals(result.trim())){
						CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
					}else{
						try {

							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if("200".equals(status)){
								if(tag == 0){
									// On success the counter is updated locally from the text on
									// screen rather than fetched again, e.g. "12" becomes "13" and
									// the icon switches to selected.
									String string = desinger_support.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt+=1;
									desinger_support.setText(""+parseInt);
									desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
								}else if(tag == 1){
									String string = desinger_support.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt-=1;
									desinger_support.setText(""+parseInt);
									desinger_support_image.setImageResource(R.drawable.icon__dianz);
								}else if(tag == 2){
									String string = desinger_collection.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt+=1;
									desinger_collection.setText(""+parseInt);
									desinger_collection_image.setImageResource(R.drawable.icon__sc_selected);
								}
								
							}else{
								// On a failure status, errorMsg is read from the nested JSON
								// string in "error" and toasted; counters and icons stay
								// unchanged.
								String error = jsonObject.getString("error");
								JSONObject object = new JSONObject(error);
								String errorStr = object.getString("errorMsg");
								if(error != null){
									CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(vo);
		}else{ 
			CommonUtil.showInfoDialogNoNetwork(this,null,null);
		}
	}
	
	
	
	/**
	 * Serves a fixed, prebuilt list of fragments. The page count and the page at each position
	 * come straight from that list.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;
		        
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Keeps the default result, so existing pages are not recreated when the adapter
			// reports a data change.
			return super.getItemPosition(object);
		}
	}


	protected List<OrderDesignerVo> pageItemsDesigner;

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
