/*
 * Collects and submits a customer's review of one appointment: four star ratings, a text comment
 * and up to nine photos, sent as a multipart form to the review endpoint. The appointment, branch
 * and designer ids come from whichever order or notification object the starting Intent carries.
 * Rating listeners store string scores in fields, and commit() checks them along with the text
 * before starting one of two AsyncTasks. Both tasks read the same activity fields. On a "200"
 * reply the activity returns RESULT_OK, marks any originating notification message as acted on,
 * and finishes.
 */
package com.evnenor.phone.customer.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photo.ImageGridActivity;
import com.evnenor.phone.customer.adapter.UploadPicAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.OrderDetailVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.fragment.FeedbackFragment;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.braberia.bean.SysNotificationModle;
import com.braberia.db.NotificationModleDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	
	private static final String TAG = "WelcomeActivity";

	private View feedback_back; 
	private View feedback_record_button; 
	
	private EditText feedback_messag_edit;
	private View feedback_commit_button;
	private NoScrollGridView gridview;
	private UploadPicAdapter adapter;
	public File picFile;
	
	/***
	 * 语音
	 */
	private FragmentManager supportFragmentManager;
	private FeedbackFragment feedbackFragment;
	
	/**
	 * Shared by reference with the adapter, so every change here must be followed by
	 * notifyDataSetChanged(). Entries with state 1 are chosen pictures. While there are fewer than
	 * nine pictures, the last entry is a state 0 "add" tile with no path.
	 */
	private List<UploadPicture> picList = new ArrayList<UploadPicture>();
	
	private String content;
	/**
	 * These four scores stay null until their rating bar reports a whole star count from 1 to 5.
	 * commit() will not send while any of them is empty.
	 */
	private String comRemark;//门店评分
	private String envRemark;//环境评分
	private String serRemark;//服务评分
	private String designerRemark;//设计师评分
	private String appointmentId;
	private String branchId;
	private String designerUserId;//设计师用户id


	private RatingBar all_ratingbar;
	private RatingBar enb_ratingbar;
	private RatingBar service_ratingbar;
	private RatingBar desinger_ratingbar;
	private SysNotificationModle sysNotificationModle;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		supportFragmentManager = getSupportFragmentManager();
		
		// The three extras are read in a fixed order, and each one found overwrites the ids, so a
		// notification extra wins over orderDetailVo, which wins over orderVo. If none is present,
		// the ids stay null.
		final OrderVo orderVo = (OrderVo) getIntent().getSerializableExtra("orderVo");
 		if(orderVo!=null){
 			appointmentId = orderVo.getAppointmentId();
 			branchId = orderVo.getBranchId();
 			designerUserId = orderVo.getDesignerUserId();
 		}
 		final OrderDetailVo orderDetailVo = (OrderDetailVo) getIntent().getSerializableExtra("orderDetailVo");
 		if(orderDetailVo!=null){
 			appointmentId = orderDetailVo.getAppointmentId();
 			branchId = orderDetailVo.getBranchId();
 			designerUserId = orderDetailVo.getDesignerUserId();
 		}
 		// Kept as a field because the upload tasks need its message id after a successful submit.
 		sysNotificationModle = (SysNotificationModle) getIntent().getSerializableExtra("sysNotificationModle");
 		if(sysNotificationModle!=null){
 			appointmentId = sysNotificationModle.getAppointmentId();
 			branchId = sysNotificationModle.getBranchId();
 			designerUserId = sysNotificationModle.getDesignerUserId();
 		}
 		// initUI() must run first, because initListeners() attaches listeners to the views it
 		// looks up.
 		initUI();
 		initListeners();
	}
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_comment);
		feedback_messag_edit = (EditText) findViewById(R.id.feedback_messag_edit);
		feedback_commit_button = findViewById(R.id.feedback_commit_button);
		feedback_back = findViewById(R.id.feedback_back);
		feedback_record_button = findViewById(R.id.feedback_record_button);
	
		all_ratingbar = (RatingBar) findViewById(R.id.all_ratingbar);
		enb_ratingbar = (RatingBar) findViewById(R.id.enb_ratingbar);
		service_ratingbar = (RatingBar) findViewById(R.id.service_ratingbar);
		desinger_ratingbar = (RatingBar) findViewById(R.id.desinger_ratingbar);
		
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		adapter = new UploadPicAdapter(context ,picList);
		
		// Seeds the grid with the single "add" tile, so picList.size() == 1 means no pictures have
		// been chosen.
		UploadPicture upLoadPicVo = new UploadPicture();
		upLoadPicVo.setState(0);
		picList.add(upLoadPicVo);

		gridview.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result carrying these extras is treated as a
		// picture pick.
		if(resultCode == RESULT_OK){
			boolean isCameraCallback = data.getBooleanExtra("isCameraCallback", false);
			if(isCameraCallback){
				// Drops the trailing "add" tile before appending the photo. For example, [A, add]
				// becomes [A, B, add], while a list of nine photos gets no new tile.
				picList.remove(picList.size()-1);
				String stringExtra = data.getStringExtra("result");
				UploadPicture upLoadPicVo = new UploadPicture();
				upLoadPicVo.setState(1);
				upLoadPicVo.setPath(stringExtra);
				picList.add(upLoadPicVo);
				if(picList.size()<9){
					UploadPicture upLoadPicVo1 = new UploadPicture();
					upLoadPicVo1.setState(0);
					picList.add(upLoadPicVo1);
				}
				adapter.notifyDataSetChanged();
			}else{
				List<String> result = data.getStringArrayListExtra("result");
				// An empty or missing selection leaves the current pictures untouched.
				if(result==null||result.size()==0){return;}
				// The gallery returns the full selection, including previously chosen paths passed
				// in by the item click, so the list is rebuilt rather than appended.
				picList.clear();
				for (int i = 0; i < result.size(); i++) {
					UploadPicture upLoadPicVo = new UploadPicture();
					upLoadPicVo.setState(1);
					upLoadPicVo.setPath(result.get(i));
					picList.add(upLoadPicVo);
				}
				if(picList.size()<9){
					UploadPicture upLoadPicVo = new UploadPicture();
					upLoadPicVo.setState(0);
					picList.add(upLoadPicVo);
				}
				adapter.notifyDataSetChanged();
			}
		}else{
			// Marks this activity's own result as cancelled whenever a child activity returns
			// without RESULT_OK.
			setResult(RESULT_CANCELED);
		}
	}
	
	
	@Override
	protected void initListeners() {
		all_ratingbar.setOnClickListener(this);
		enb_ratingbar.setOnClickListener(this);
		service_ratingbar.setOnClickListener(this);
		desinger_ratingbar.setOnClickListener(this);
		
		feedback_commit_button.setOnClickListener(this);
		feedback_back.setOnClickListener(this);
		feedback_record_button.setOnClickListener(this);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UploadPicture upLoadPicVo = picList.get(position);
				int state = upLoadPicVo.getState();
				switch (state) {
					case 0:
						// Only the "add" tile opens the image picker. It passes the paths already
						// chosen so the picker can start from that selection, and the reply
						// arrives in onActivityResult().
						Intent intent = new Intent(CommentActivity.this,ImageGridActivity.class);
						ArrayList<String> result = new ArrayList<String>();
						int size = picList.size();
						for (int i = 0; i < size; i++) {
							String path = picList.get(i).getPath();
							if(!TextUtils.isEmpty(path)){
								result.add(path);
							}
						}
						intent.putStringArrayListExtra("result",result);
						startActivityForResult(intent,1011);
						break;
					case 1:
						
						break;
				}
			}
		});
		
		feedback_messag_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, such as pressing the keyboard's done key, submits the form.
				// Returning false lets the editor also run its default handling.
				commit();
				return false;
			}
		});
		
		all_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				CommonUtil.log(CommentActivity.class, "rating    " + rating); 
				// The float rating is truncated, so 3.5 stars counts as 3. A rating of 0 matches
				// no case and leaves the earlier score in place.
				switch ((int)rating) {
					case 1:
						comRemark = "1";
						break;
					case 2:
						comRemark = "2";
						break;
					case 3:
						comRemark = "3";
						break;
					case 4:
						comRemark = "4";
						break;
					case 5:
						comRemark = "5";
						break;
				}
			}
		});
		
		enb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				CommonUtil.log(CommentActivity.class, "rating    " + rating); 
				// Environment and service scores are sent doubled, on a 2 to 10 scale: 3 stars
				// becomes "6". The store and designer scores stay on 1 to 5.
				switch ((int)rating) {
					case 1:
						envRemark = "2";
						break;
					case 2:
						envRemark = "4";
						break;
					case 3:
						envRemark = "6";
						break;
					case 4:
						envRemark = "8";
						break;
					case 5:
						envRemark = "10";
						break;
				}
			}
		});
		
		service_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				CommonUtil.log(CommentActivity.class, "rating    " + rating); 
				switch ((int)rating) {
					case 1:
						serRemark = "2";
						break;
					case 2:
						serRemark = "4";
						break;
					case 3:
						serRemark = "6";
						break;
					case 4:
						serRemark = "8";
						break;
					case 5:
						serRemark = "10";
						break;
				}
			}
		});
		
		desinger_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				CommonUtil.log(CommentActivity.class, "rating    " + rating); 
				switch ((int)rating) {
					case 1:
						designerRemark = "1";
						break;
					case 2:
						designerRemark = "2";
						break;
					case 3:
						designerRemark = "3";
						break;
					case 4:
						designerRemark = "4";
						break;
					case 5:
						designerRemark = "5";
						break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_back:
				finish();
				// Sets the slide animation for leaving this screen. It is called right after
				// finish() so it applies to that exit.
				overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
				break;
			case R.id.feedback_record_button:
				
				// 隐藏软盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(), 0);
				
				// Covers the layout's R.id.body container with a new FeedbackFragment each time.
				// Adding the transaction to the back stack lets Back pop it and reveal the form
				// again.
				FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
				// 创建FeedbackFragment
				feedbackFragment = new FeedbackFragment();
				beginTransaction.setCustomAnimations(R.anim.push_left_in,R.anim.push_right_out,R.anim.push_left_in,R.anim.push_right_out);
				beginTransaction.replace(R.id.body, feedbackFragment);
				beginTransaction.addToBackStack(null);
				beginTransaction.commit();
				
				break;
			case R.id.feedback_commit_button:
				commit();
				break;
		}
	}
	
	private void commit(){
		
		// 隐藏软盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(feedback_messag_edit.getWindowToken(), 0);
		
		content = feedback_messag_edit.getText().toString();
		
		// Checks run in on-screen order, and only the first missing item is reported before
		// returning.
		if(TextUtils.isEmpty(comRemark)){
			CommonUtil.showToast(getApplicationContext(), "请为门店打分", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(envRemark)){
			CommonUtil.showToast(getApplicationContext(), "请为门店环境打分", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(serRemark)){
			CommonUtil.showToast(getApplicationContext(), "请为门店服务打分", Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(designerRemark)){
			CommonUtil.showToast(getApplicationContext(), "请为造型师打分", Toast.LENGTH_SHORT);
			return;
		}
		// A comment made only of whitespace counts as empty.
		if(TextUtils.isEmpty(content.trim())){
			CommonUtil.showToast(getApplicationContext(), "请输入评论信息", Toast.LENGTH_SHORT);
			return;
		}
		
		// More than one entry means at least one picture is chosen, so the picture task is used.
		// Otherwise the plain task sends a null path list.
		if(picList.size()!=1){// 发送多张图片需要提取粗临时路径
			
			new upLoadPictures().execute();
			
		}else{// 发送无图
			
			new upLoad(null).execute();
			
		}
	}
	
	@Override
	protected void onResume() {
		// Clears every notification this app has posted each time the screen comes to the front,
		// before the base class resumes.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);   
		nm.cancelAll();
		super.onResume();
	}
	
	/**
	 * Submits the review without photos. The progress dialog is created and shown on the UI thread
	 * in onPreExecute and dismissed in onPostExecute.
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String> {

		private CustomProgressDialog showProgressDialog;
		private List<String> pathList;

		public upLoad(List<String> pathList) {
			this.pathList = pathList;
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(CommentActivity.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			// Stays null when there is no network or the request throws, and onPostExecute then
			// shows the generic empty-reply message.
			String doPost = null;
			try {
				HashMap<String, String> params_file = new HashMap<String, String>();
				params_file.put("type", "1");
				params_file.put("appointmentId", appointmentId);
				params_file.put("branchId", branchId);
				params_file.put("designerUserId", designerUserId);
				// The user id is read from the shared preferences held by the base activity, with
				// "" as the default when it is absent.
				params_file.put("userId", sp.getString("userId", ""));
				if(!TextUtils.isEmpty(content)) { 
					params_file.put("content", content);
				}
				if(!TextUtils.isEmpty(comRemark)) {
					params_file.put("comRemark", comRemark);
				}
				if(!TextUtils.isEmpty(envRemark)) {
					params_file.put("envRemark", envRemark);
				}
				if(!TextUtils.isEmpty(serRemark)) {
					params_file.put("serRemark", serRemark);
				}
				if(!TextUtils.isEmpty(designerRemark)) {
					params_file.put("designerRemark", designerRemark);
				}
				if(NetUtil.hasNetwork(CommentActivity.this)){
					doPost = NetUtil.formSubmitForFiles("images", pathList, params_file, "http://api.salon.example/app//RemarkInfo/addServiceRemark/");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return doPost;
		}
		@Override
		protected void onPostExecute(String result) {
			if(showProgressDialog!=null){
				showProgressDialog.dismiss();
			}
			if(CommentActivity.this==null||CommentActivity.this.isFinishing()){
				return ;
			}
			// The reply must be a JSON object with a string "status". Any other non-success status
			// must carry an "error" field that itself holds JSON with "errorMsg".
			if (result != null && !"".equals(result.trim())) {
				try {
					
					CommonUtil.log(MyInfoEdit.class, "result     " + result);
					
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// Success sets RESULT_OK for the caller before finish(), so the calling
					// activity can refresh its order list.
					if ("200".equals(status)) {
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						CommonUtil.showToast(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT);
						// Only reviews opened from a system notification update the stored
						// message. Its action status is set to 1.
						if(sysNotificationModle!=null){// 修改系统消息中邀请输入评论的消息状态
							NotificationModleDao notificationModleDao = new NotificationModleDao(CommentActivity.this);
							notificationModleDao.changeActionStatus(sysNotificationModle.getMessageId(), 1);
						}
						finish();
					} else {
						String error;
						// getString throws JSONException if "error" is missing or not parseable
						// JSON, and that falls through to the generic toast below.
						error = jsonObject.getString("error");
						String errorStr = new JSONObject(error).getString("errorMsg");
						if (error != null) {
							CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
				}
			}else{
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Submits the review together with the chosen photos. It sends each picture's temp path rather
	 * than its original path.
	 */
	class upLoadPictures extends AsyncTask<RequestVo, Integer, String> {

		private CustomProgressDialog showProgressDialog;

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(CommentActivity.this);
			showProgressDialog.show();
		}
		
		@Override
		protected String doInBackground(RequestVo... params) {
			List<String> pathList = new ArrayList<String>();
			// Collects temp paths for state 1 entries only, skipping the "add" tile. If any temp
			// path is still empty, the list is cleared and the scan restarts. For example, with A
			// ready and B not, i=0 adds A, i=1 resets i to -1 and sleeps 100 ms, and the loop's
			// increment resumes the scan at 0.
			for (int i = 0; i < picList.size(); i++) {
				UploadPicture upLoadPicVo = picList.get(i);
				if(upLoadPicVo.getState()==1){
					String tempPath = upLoadPicVo.getTempPath();
					if(TextUtils.isEmpty(tempPath)){
						// temp path not ready yet: wait a moment, then start over from the first picture
						pathList.clear();
						i = -1;
						try {	Thread.sleep(100);	} catch (InterruptedException e1) { }
					}else{
						pathList.add(tempPath);
					}
				}
			}
			String doPost = null;
			try {
				HashMap<String, String> params_file = new HashMap<String, String>();
				params_file.put("type", "1");
				params_file.put("appointmentId", appointmentId);
				params_file.put("branchId", branchId);
				params_file.put("designerUserId", designerUserId);
				params_file.put("userId", sp.getString("userId", ""));
				if(!TextUtils.isEmpty(content)) { 
					params_file.put("content", content);
				}
				if(!TextUtils.isEmpty(comRemark)) {
					params_file.put("comRemark", comRemark);
				}
				if(!TextUtils.isEmpty(envRemark)) {
					params_file.put("envRemark", envRemark);
				}
				if(!TextUtils.isEmpty(serRemark)) {
					params_file.put("serRemark", serRemark);
				}
				if(!TextUtils.isEmpty(designerRemark)) {
					params_file.put("designerRemark", designerRemark);
				}
				// The same form fields are built as in upLoad, but here the collected temp paths
				// are attached under the "images" part name.
				if(NetUtil.hasNetwork(CommentActivity.this)){
					CommonUtil.log(CommentActivity.class, "pathList  = "+pathList);
					doPost = NetUtil.formSubmitForFiles("images",pathList, params_file, "http://api.salon.example/app//RemarkInfo/addServiceRemark/");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return doPost;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(showProgressDialog!=null){
				showProgressDialog.dismiss();
			}
			// Runs after the dialog is dismissed, so a finishing activity gets no toasts, result
			// or message update.
			if(CommentActivity.this==null||CommentActivity.this.isFinishing()){
				return ;
			}
			if (result != null && !"".equals(result.trim())) {
				try {
					
					CommonUtil.log(MyInfoEdit.class, "result     " + result);
					
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("200".equals(status)) {
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						CommonUtil.showToast(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT);
						if(sysNotificationModle!=null){// 修改系统消息中邀请输入评论的消息状态
							NotificationModleDao notificationModleDao = new NotificationModleDao(CommentActivity.this);
							notificationModleDao.changeActionStatus(sysNotificationModle.getMessageId(), 1);
						}
						finish();
					} else {
						String error;
						error = jsonObject.getString("error");
						String errorStr = new JSONObject(error).getString("errorMsg");
						if (error != null) {
							CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
				}
			}else{
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
			}
		}
	}
}
