/*
 * Turns a list of collected designer records into list rows and lets the user remove a record from
 * the collection. getView reuses row views through a holder kept in each view's tag. It fills the
 * name, level, collection time and rating from the record at that position, and loads the avatar
 * through the shared image loader. Tapping the trash icon opens a confirmation dialog, and its
 * confirm callback passes the bound record to deleteData. deleteData posts the record's collectId
 * on a NetTask, and only a "200" status removes the record from the caller's list and refreshes
 * the rows.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.evnenor.phone.customer.view.roundview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDesignerAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so the removals made in deleteData also change the list the
	 * caller passed in.
	 */
	private List<CollectionDesingerVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity context;
	
	public CollectionDesignerAdapter(Activity context ,List<CollectionDesingerVo> pageItems){
		this.context=context;
		this.pageItems=pageItems;
		this.from = LayoutInflater.from(context);
		// One placeholder drawable is shown while loading, for an empty URI and on failure, and
		// loaded avatars are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.pic_tx)
		.showImageForEmptyUri(R.drawable.pic_tx)
		.showImageOnFail(R.drawable.pic_tx)
		.cacheOnDisc().cacheInMemory().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// The count comes straight from the list, so pageItems must be non-null by the time the
		// list view asks for rows.
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift down by one for every row after a removed
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		// A recycled row already carries the holder set when it was first inflated, so no view
		// lookups are repeated.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			// With a null parent and attachToRoot false, the inflated row is returned unattached
			// and the list view adds it itself.
			convertView = from.inflate(R.layout.item_collection_designer_list, null,false);
			viewHolder.item_shop_left_image=(RoundedImageView)convertView.findViewById(R.id.item_shop_left_image);//设计师头像
			viewHolder.movie_item_name=(TextView)convertView.findViewById(R.id.movie_item_name);//昵称
			viewHolder.movie_item_leadingRole=(TextView)convertView.findViewById(R.id.movie_item_leadingRole);//等级
			viewHolder.work_delete=(ImageView)convertView.findViewById(R.id.work_delete);//垃圾桶
			viewHolder.store_name=(TextView)convertView.findViewById(R.id.store_name);//收藏时间
			viewHolder.item_detail=(ImageView)convertView.findViewById(R.id.item_detail);
			viewHolder.ratingBar1=(RatingBar)convertView.findViewById(R.id.ratingBar1);//星级
			viewHolder.order_desinger_distance=(TextView)convertView.findViewById(R.id.order_desinger_distance);//距离
			viewHolder.work_prompt=convertView.findViewById(R.id.work_prompt);//无作品提示
			convertView.setTag(viewHolder);
		}
		if(pageItems!=null){
			final CollectionDesingerVo colVo=pageItems.get(position);
			if(colVo!=null){
				String level=colVo.getLevel();//等级
				// Every field is written in both branches so that a recycled row never keeps text
				// from the record it showed before.
				if(!TextUtils.isEmpty(level)){
					viewHolder.movie_item_leadingRole.setText(level);
				}else{
					viewHolder.movie_item_leadingRole.setText("");
				}
				String name = colVo.getName();//昵称
				if(!TextUtils.isEmpty(name)){
					viewHolder.movie_item_name.setText(name);
				}else{
					viewHolder.movie_item_name.setText("");
				}
				
				String designerDeleteStatus=colVo.getDesignerDeleteStatus();
				// Visibility rule: "0" hides the prompt, while any other non-empty value and an
				// empty or null status show it; for example "1" makes it VISIBLE.
				if(!TextUtils.isEmpty(designerDeleteStatus)){
					if("0".equals(designerDeleteStatus)){
						viewHolder.work_prompt.setVisibility(View.GONE);
					}else{
						viewHolder.work_prompt.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.work_prompt.setVisibility(View.VISIBLE);
				}
				// The listener is set again on every bind so it captures this position's record; a
				// recycled row would otherwise delete the record it showed earlier.
				viewHolder.work_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialogs.showDialog(context, "删除提示", "确定要删除该造型师吗", new Dialogs.DialogClickListener() {
							@Override
							public void confirm() {
								deleteData(colVo);
							}
							@Override
							public void cancel() {}
						});
					}
				});
				viewHolder.work_delete.setVisibility(View.VISIBLE);
				// distance is a fixed empty string here, so the else branch runs and the distance
				// text is cleared on each bind.
				String distance ="";
				if(!TextUtils.isEmpty(distance)){
					viewHolder.order_desinger_distance.setText(distance+"米");
				}else{
					viewHolder.order_desinger_distance.setText("");
				}
				String collectTime=colVo.getCollectTime();//日期
				if(!TextUtils.isEmpty(collectTime)){
					viewHolder.store_name.setText("收藏时间："+collectTime);
				}else{
					viewHolder.store_name.setText("");
				}
				String supportNum = colVo.getSupportNum();//星级
				if(!TextUtils.isEmpty(supportNum)){
					// The string is parsed as a float, so "3.5" gives three and a half stars, and
					// an empty value resets the bar to zero.
					viewHolder.ratingBar1.setRating(Float.valueOf(supportNum));
				}else{
					viewHolder.ratingBar1.setRating(Float.valueOf(0));
				}
				String imageUrl = colVo.getPhoto();//头像
				// An empty or null photo URL falls back to the placeholder drawable through
				// showImageForEmptyUri.
				imageLoader.displayImage(imageUrl, viewHolder.item_shop_left_image,options);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one row, found once at inflation and stored as the row's tag.
	 */
	static class holder{
		private RoundedImageView item_shop_left_image;//设计师头像
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private ImageView work_delete;
		private TextView store_name;
		private TextView movie_item_information;
		public ImageView item_detail;
		public RatingBar ratingBar1;
		public TextView order_desinger_distance;//555米
		public View work_prompt;//无作品提示
	}
	
	
	/**
	 * 删除数据
	 */
	private void deleteData(final CollectionDesingerVo detailWorkVo){
		// Builds the request from the record's collectId, the collection delete path and a parser,
		// then sends it only when a network is present.
		RequestVo vo=new RequestVo();
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("collectId", detailWorkVo.getCollectId());
		vo.context=context;
		vo.requestDataMap=map;
		vo.requestUrl="/WorkCollect/deleteCollect/";
		// new Handler() binds to the calling thread's looper; this method runs from the dialog's
		// confirm callback on the UI thread.
		vo.jsonParser=new OrderHistoryParser(context,new Handler());
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false,context){

				private CustomProgressDialog showProgressDialog;
				@Override
				protected void onPre() {
					// The progress dialog is shown before the request runs and is dismissed at the
					// start of onPost, whatever the result.
					showProgressDialog = CommonUtil.showProgressDialog(context);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
					}
					// A null result shows the string resource back_null_note and leaves the list
					// unchanged.
					if(result==null){
						CommonUtil.showToast(context,R.string.back_null_note,Toast.LENGTH_SHORT);
					}else{
						try{
							JSONObject object=new JSONObject(result);
							String status = object.getString("status");
							// status is compared as text, so only the exact string "200" counts as
							// success, and any other value shows the server's "error" text.
							if(!"200".equals(status)){
								String error = object.getString("error");
								if(error!=null){
									CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
								}
							}else{
								// Removes the record bound to the tapped row and redraws; a
								// missing "status" or "error" key throws JSONException, which is
								// caught below without removing anything.
								pageItems.remove(detailWorkVo);
								notifyDataSetChanged();
								// The confirmation toast is skipped if the activity is already
								// finishing.
								if(context!=null&&!context.isFinishing()){
									CommonUtil.showToast(context, "已删除", Toast.LENGTH_SHORT);
								}
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
				
			}.execute(vo);
		}else{
			// Without a network no task is created, and only the no-network dialog is shown.
			CommonUtil.showInfoDialogNoNetwork(context, null, null);
		}
	}
	
	
}
