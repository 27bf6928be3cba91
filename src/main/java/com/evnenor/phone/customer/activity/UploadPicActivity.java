/*
 * Lets the user publish a new style from picked pictures, or edit the store, designer and remarks
 * of an existing style. picList drives the picture grid: state-1 entries are chosen pictures, and
 * a state-0 "add" tile follows them while there are fewer than 9. A new style opens
 * ImageGridActivity (request 1011) at once, and onActivityResult rebuilds picList from its result.
 * The commit button starts the upLoad task, or calls commitModeEdit when editing. The store and
 * designer buttons open ModeEditFragment in order_body, and setOrderStoreVo and setOrderDesignerVo
 * keep the two labels in step with orderStoreVo and orderDesignerVo, which both request paths
 * read.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.photo.ImageGridActivity;
import com.evnenor.phone.customer.adapter.UploadPicAdapter;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.fragment.ModeEditFragment;
import com.evnenor.phone.customer.fragment.OrderCityFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class UploadPicActivity extends BaseActivity {
	private static final String TAG = "WelcomeActivity";
	
	private View feedback_back;   //返回
	public File picFile;   //   从相机返回来的路径
	private NoScrollGridView gridview;
	private UploadPicAdapter adapter;
	private TextView feedback_commit_button;  //发布
	/**
	 * Holds the chosen pictures, each with state 1, and at most one trailing placeholder with
	 * state 0. So a size of 1 means no picture has been chosen yet.
	 */
	private List<UploadPicture> picList = new ArrayList<UploadPicture>();
	private FragmentManager fragmentManager;
	private FragmentTransaction beginTransaction;//事务
	private View order_store_button;
	private View order_moder_button;
	private OrderStoreVo orderStoreVo = new OrderStoreVo();
	private OrderDesignerVo orderDesignerVo = new OrderDesignerVo();
	private TextView order_store_text_edit;
	private TextView order_moder_text_edit;
	private ModeEditFragment cityFragment; //selectType == 2  型师, ==1  门店
	private TextView mode_title;
	private EditText order_messag_edit; 
	private boolean isEdit; //是否是从造型编辑进入
	/**
	 * The style passed in the "currentMode" extra. It prefills the form, and in edit mode it is
	 * updated and sent back as "updateModeVo".
	 */
	private ModeVo currentMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens inside initUI. Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		currentMode = getIntent().getParcelableExtra("currentMode");
		fragmentManager = getSupportFragmentManager();
		initUI();
		initListeners();
		// Edit mode hides the picture grid and only edits the text fields. A new style goes
		// straight to the picker with a count of 0.
		if(isEdit) {
			feedback_commit_button.setText("完成");
			gridview.setVisibility(View.GONE);
			mode_title.setText("编辑造型");
		} else {
			Intent intent1 = new Intent(UploadPicActivity.this, ImageGridActivity.class);
			intent1.putExtra("count", 0); 
			startActivityForResult(intent1, 1011);
		}
		// Runs after initUI because update writes into the views that initUI looks up.
		if(currentMode != null) {
			update(currentMode);
		}
	}
	
	public void update(ModeVo vo) {
		// The store is set before the designer on purpose. setOrderStoreVo may clear
		// orderDesignerVo's userId and name, so filling the designer first would lose it.
		orderStoreVo.setBranchId(vo.getBranchId());
		orderStoreVo.setName(vo.getBranchName());
		setOrderStoreVo(orderStoreVo);
		orderDesignerVo.setUserId(vo.getDesignerUserId());
		orderDesignerVo.setName(vo.getDesignerName());
		setOrderDesignerVo(orderDesignerVo);
		if(!TextUtils.isEmpty(vo.getRemarks())) {
			order_messag_edit.setText(vo.getRemarks());
		} 
	}
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_uploadpic);
		feedback_back = findViewById(R.id.feedback_back);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		feedback_commit_button = (TextView) findViewById(R.id.feedback_commit_button);
		mode_title = (TextView) findViewById(R.id.mode_title);
		order_store_button = findViewById(R.id.order_store_button);
		order_moder_button = findViewById(R.id.order_moder_button);
		order_store_text_edit = (TextView) findViewById(R.id.order_store_text_edit);
		order_moder_text_edit = (TextView) findViewById(R.id.order_moder_text_edit);
		order_messag_edit = (EditText) findViewById(R.id.order_messag_edit);
		order_messag_edit.addTextChangedListener(new TextWatcher() {
			// The limit the toast announces. Longer input is cut back to this many characters.
			private int maxLen = 32;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = order_messag_edit.getText();
				int len = editable.length();
				// For example, pasting up to 40 characters with the cursor at 40 keeps the first
				// 32 and puts the cursor at 32. The setText call fires this listener again, but
				// the length is then 32, so it stops.
				if (len > maxLen) {
					CommonUtil.showToast(getApplicationContext(), "最多能输入32个字", Toast.LENGTH_SHORT).show();
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					order_messag_edit.setText(newStr);
					editable = order_messag_edit.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		order_store_button.setOnClickListener(this);
		order_moder_button.setOnClickListener(this);
		adapter = new UploadPicAdapter(context, picList);
		// Seeds the grid with only the "add" tile, so the grid is never empty.
		UploadPicture picture = new UploadPicture(); 
		picture.setState(0);
		picList.add(picture);
		gridview.setAdapter(adapter);
	}
	
	public OrderStoreVo getOrderStoreVo() {
		return orderStoreVo;
	}

	public void setOrderStoreVo(OrderStoreVo orderStoreVo) {
		this.orderStoreVo = orderStoreVo;
		// A store name that differs from the shown one clears the designer. Its text goes back to
		// 请选择 and its name and userId to empty, so designerUserId is left out of the next request.
		if(!TextUtils.isEmpty(orderStoreVo.getName()) && !orderStoreVo.getName().equals(order_store_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText("请选择");
			orderDesignerVo.setUserId("");
			orderDesignerVo.setName("");
		}
		// An empty store name keeps whatever text is shown but turns it grey.
		if(!TextUtils.isEmpty(orderStoreVo.getName())) {
			order_store_text_edit.setTextColor(Color.BLACK);
			order_store_text_edit.setText(orderStoreVo.getName());
		} else {
			order_store_text_edit.setTextColor(Color.GRAY);
		}
	}

	public OrderDesignerVo getOrderDesignerVo() {
		return orderDesignerVo;
	}

	public void setOrderDesignerVo(OrderDesignerVo orderDesignerVo) {
		this.orderDesignerVo = orderDesignerVo;
		// An empty name, or one already shown, resets the label to 请选择. The next check then writes
		// a non-empty name in black, so the label ends as the name or as grey 请选择.
		if(TextUtils.isEmpty(orderDesignerVo.getName()) || orderDesignerVo.getName().equals(order_moder_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(Color.GRAY);
			order_moder_text_edit.setText("请选择");
		}
		if(!TextUtils.isEmpty(orderDesignerVo.getName())) {
			order_moder_text_edit.setTextColor(Color.BLACK);
			order_moder_text_edit.setText(orderDesignerVo.getName());
		} else {
			order_moder_text_edit.setTextColor(Color.GRAY);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is not checked, so every OK result is handled as a picker or camera
			// result.
			boolean isCameraCallback = data.getBooleanExtra("isCameraCallback", false);
			if (isCameraCallback) {
				// Drops the last entry, normally the "add" tile, before appending the camera
				// picture. The tile is re-added only while the list stays under 9.
				picList.remove(picList.size() - 1);
				String stringExtra = data.getStringExtra("result");
				UploadPicture picture = new UploadPicture();
				picture.setState(1);
				picture.setPath(stringExtra);
				picList.add(picture);
				if(picList.size() < 9) {
					picture = new UploadPicture();
					picture.setState(0);
					picList.add(picture);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A picker result replaces the whole list. For example, 3 paths give 3 pictures
				// plus the tile, 4 entries in all, while 9 paths give 9 entries and no tile.
				List<String> result = (List<String>)data.getStringArrayListExtra("result");
				if(result != null && result.size() != 0) {
					picList.clear();
					for(int i = 0; i < result.size(); i++) {
						UploadPicture picture = new UploadPicture();
						picture.setState(1);
						picture.setPath(result.get(i));
						picList.add(picture);
					}
					if(picList.size() < 9) {
						UploadPicture picture = new UploadPicture();
						picture.setState(0);
						picList.add(picture);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// Cancelling while no picture is chosen closes the screen. This covers backing out of
			// the first picker in new-style mode.
			if(picList != null) {
				if(picList.size() <= 1)
					this.finish();
			}
			setResult(RESULT_CANCELED);
		}
	}
	
	@Override
	protected void initListeners() {
		feedback_back.setOnClickListener(this);
		feedback_commit_button.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				UploadPicture uploadPicture = picList.get(position);
				int state = uploadPicture.getState();
				// Only the state-0 "add" tile reacts to a tap. Taps on picture tiles fall through
				// the default branch and do nothing.
				switch (state) {
				case 0:
					Intent intent = new Intent(UploadPicActivity.this, ImageGridActivity.class);
					ArrayList<String> result = new ArrayList<String>();
					// Passes the paths already chosen to the picker, skipping the tile, whose path
					// is empty.
					for(int i = 0, size = picList.size(); i < size; i++) {
						String path = picList.get(i).getPath();
						if(!TextUtils.isEmpty(path))
							result.add(path);
					}
					intent.putStringArrayListExtra("result", result);
					startActivityForResult(intent, 1011);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Set true once an upload starts. From then on, leaving the screen returns RESULT_OK so the
	 * caller can tell something was sent.
	 */
	private boolean isOperate = false; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without an upload, the back key falls through to the default handling, which sets no
		// result here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(isOperate){
				Intent intent2 = new Intent();
				setResult(RESULT_OK, intent2);
				setIntent(intent2);
				finish(); 
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any button action, so fragments and dialogs do not open
		// under it.
		if(this.getCurrentFocus()!=null)
				     ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {
		case R.id.feedback_back:
			if(isOperate){
				Intent intent = new Intent();
				UploadPicActivity.this.setResult(RESULT_OK, intent);
				setIntent(intent);
			}
			UploadPicActivity.this.finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.feedback_commit_button:
			if(isEdit) {
				commitModeEdit();
			} else {
				// Size 1 is the "add" tile alone, so at least one picture is needed to upload.
				if(picList.size() != 1) {
					isOperate = true;
					new upLoad().execute();
				} else {
					CommonUtil.showToast(getApplicationContext(), "至少要添加一张图片", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.order_store_button: {//门店
			beginTransaction = fragmentManager.beginTransaction();
			// Type 1 opens store selection and passes the current branchId. Type 2 below opens
			// designer selection and passes the current designer's userId.
			cityFragment = new ModeEditFragment(1, orderStoreVo.getBranchId());
			beginTransaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_right_out, R.anim.push_left_in,
					R.anim.push_right_out);// 必须放在begin之后
			// Goes on the back stack, so the back key returns from the fragment to this form.
			beginTransaction.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();
			}break;
		case R.id.order_moder_button: {
			// A designer can only be picked once the store label no longer reads 请选择.
			if("请选择".equals(order_store_text_edit.getText().toString())) {
				CommonUtil.showToast(getApplicationContext(), "请先选择门店", Toast.LENGTH_LONG);
			} else {
				beginTransaction = fragmentManager.beginTransaction();
				cityFragment = new ModeEditFragment(2, orderDesignerVo.getUserId());
				beginTransaction.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_right_out, R.anim.push_left_in,
						R.anim.push_right_out);// 必须放在begin之后
				beginTransaction.replace(R.id.order_body, cityFragment).addToBackStack(null).commit();
			}
			}break;
		default:
			break;
		}
	}
	
	/**
	 * Uploads all chosen pictures and the form fields as one new style. A progress dialog stays
	 * open until the reply is handled.
	 */
	class upLoad extends AsyncTask<RequestVo, Integer, String> {
		private CustomProgressDialog showProgressDialog;
		/**
		 * Temp paths of the uploaded pictures, in picList order. After a success they are the
		 * files deleted from disk.
		 */
		private List<String> pathList;
		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(UploadPicActivity.this);
			showProgressDialog.show();
		}

		@Override
		protected String doInBackground(RequestVo... params) {
			pathList = new ArrayList<String>();
			int i = 0;
			// Waits until every selected picture has a temp path, restarting from the first one
			while(i < picList.size()) {
				UploadPicture uploadPicture = picList.get(i);
				// For example, with pictures A and B where B has no temp path yet: A is added,
				// then B clears the list, the task sleeps 100 ms, and both are read again.
				if(uploadPicture.getState() == 1) {
					String tempPath = uploadPicture.getTempPath();
					if(TextUtils.isEmpty(tempPath)) {
						pathList.clear();
						i = 0;
						try {	Thread.sleep(100);	} catch (InterruptedException e1) { }
						continue;
					}
					pathList.add(tempPath);
				}
				i++;
			}
			
			String parseJSON = null;
			try {
				// groupCode and userId are always sent. Designer, branch and remarks are sent only
				// when set, so a cleared designer is left out.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("groupCode", "AEWAGB");
				map.put("userId", sp.getString("userId", ""));  //用户ID
				if(orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId()))
					map.put("designerUserId", orderDesignerVo.getUserId());
				if(orderStoreVo != null && !"".equals(orderStoreVo.getBranchId()))
					map.put("branchId", orderStoreVo.getBranchId());
				if(!TextUtils.isEmpty(order_messag_edit.getText().toString()))
					map.put("remarks", order_messag_edit.getText().toString());
				// Without a network no request is made. parseJSON stays null, and onPostExecute
				// then shows back_null_note.
				if (NetUtil.hasNetwork(UploadPicActivity.this)) {
					parseJSON = NetUtil.formSubmitForFiles("website", pathList, map, "http://api.sample.example/app//HairstyleDisplay/addStyle/");
				}
			} catch (Exception e) {
				// Any failure during the submit also ends with a null result, which is reported
				// like an empty reply.
				e.printStackTrace();
			}
			return parseJSON;
		}

		@Override
		protected void onPostExecute(String result) {
			if (showProgressDialog != null)
				showProgressDialog.dismiss();
			// No other UI work is done once this screen is finishing.
			if(UploadPicActivity.this == null || UploadPicActivity.this.isFinishing()) {
				return;
			}
			if (result == null || "".equals(result.trim())) {
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
				return;
			}
			try {
				CommonUtil.log(MyInfoEdit.class, "result" + "     " + result);
				JSONObject jsonObject = new JSONObject(result);
				// Reading "data" throws if the field is missing. Such a reply goes to the
				// JSONException branch and shows back_null_note, even when its status is 200.
				jsonObject.getString("data");
				String status = jsonObject.getString("status");
				if ("200".equals(status)) {
					CommonUtil.showToast(getApplicationContext(), "上传成功",Toast.LENGTH_SHORT);
					// Deletes the temp copies listed in pathList. Files that are already gone are
					// skipped by the exists check.
					for(int i = 0; i < pathList.size(); i++) {//上传成功后删除缓存的图片
						CommonUtil.log(MyInfoEdit.class, "pathList.get(i)" + "     " + pathList.get(i));
						File file = new File(pathList.get(i));
						if(file.exists()) {
							file.delete();
							CommonUtil.log(MyInfoEdit.class, "file.exists()" + "     " + pathList.get(i));
						}
					}
					// isOperate is always true here, since the upload only starts after it is set.
					// The screen therefore closes with RESULT_OK.
					if(isOperate){
						Intent intent = new Intent();
						UploadPicActivity.this.setResult(RESULT_OK, intent);
						setIntent(intent);
					}
					UploadPicActivity.this.finish();
				} else {
					// Any status other than 200 expects "error" to hold a JSON string with an
					// errorMsg field, which is shown as a toast.
					String error = jsonObject.getString("error");
					JSONObject object1 = new JSONObject(error);
					String errorStr = object1.getString("errorMsg");
					if (error == null) return;
					CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.showToast(context, R.string.back_null_note, Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Sends the edited store, designer and remarks to editStyle. It needs currentMode, which edit
	 * mode gets from the "currentMode" extra.
	 */
	public void commitModeEdit() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// An id of 0 marks a style with no id, so the id parameter is left out.
		if (currentMode.getId() != 0) {//老的
			paramMap.put("id", currentMode.getId() + "");
		}
		// Relative path, unlike the full URL used by upLoad. The full address is left to NetTask.
		requestVo.requestUrl = "/HairstyleDisplay/editStyle/";
		if(orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId()))
			paramMap.put("designerUserId", orderDesignerVo.getUserId());
		if(orderStoreVo != null && !"".equals(orderStoreVo.getBranchId()))
			paramMap.put("branchId", orderStoreVo.getBranchId());
		if(!TextUtils.isEmpty(order_messag_edit.getText().toString()))
			paramMap.put("remarks", order_messag_edit.getText().toString());
		requestVo.context = UploadPicActivity.this;
		requestVo.requestDataMap = paramMap;
		if (NetUtil.hasNetwork(UploadPicActivity.this)) {
			new NetTask<String>(false, UploadPicActivity.this) {
				private CustomProgressDialog showProgressDialog;
				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil.showProgressDialog(UploadPicActivity.this);
					showProgressDialog.show();
				}
				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null)
						showProgressDialog.dismiss();
					CommonUtil.log(OrderCityFragment.class, "result=" + result);
					// A null result is reported as a timeout. It is not retried.
					if (result == null) {
						CommonUtil.showToast(UploadPicActivity.this, "请求超时,请重试", Toast.LENGTH_LONG);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// On success, copies the form into currentMode and returns it as
							// "updateModeVo", so the caller can refresh without reloading.
							if ("200".equals(status)) {
								currentMode.setBranchId(orderStoreVo.getBranchId());
								currentMode.setBranchName(orderStoreVo.getName());
								currentMode.setDesignerName(orderDesignerVo.getName());
								currentMode.setDesignerUserId(orderDesignerVo.getUserId());
								currentMode.setRemarks(order_messag_edit.getText().toString());
								Intent intent = new Intent();
								intent.putExtra("updateModeVo", currentMode);
								UploadPicActivity.this.setResult(RESULT_OK, intent);
								CommonUtil.showToast(UploadPicActivity.this, "修改成功", Toast.LENGTH_LONG);
								UploadPicActivity.this.finish();
							} else if ("400".equals(status)) {
								String error = jsonObject.getString("error");
								JSONObject object1 = new JSONObject(error);
								String errorStr = object1.getString("errorMsg");
								if (error == null)
									return;
								CommonUtil.showToast(UploadPicActivity.this.context, errorStr, Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(UploadPicActivity.this.context, R.string.back_null_note, Toast.LENGTH_SHORT);
						}
					}
				}
			}.execute(requestVo);
		} else {
			// With no network, nothing is sent and the no-network dialog is shown.
			CommonUtil.showInfoDialogNoNetwork(UploadPicActivity.this, null, null);
		}
	}
	
}
