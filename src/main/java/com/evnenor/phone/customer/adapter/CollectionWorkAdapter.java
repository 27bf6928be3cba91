/*
 * Turns a list of collected work records into list rows and lets the user remove a work from the
 * collection. getView reuses row views through a holder kept in each view's tag. It fills the
 * image count, tags, support, share and collect counts and the like icon from the record at that
 * position, and loads the main image. The trash icon opens a confirmation dialog whose confirm
 * callback calls deleteData. deleteData posts the collectId on a NetTask, and only a "200" status
 * removes the record from the caller's list and refreshes the rows. createCircleImage crops a
 * bitmap to a circle; nothing in this class calls it.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWorkAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so a successful delete also removes the record from the list the caller
	 * owns.
	 */
	private List<CollectionWorkVo> pageItems;
	private LayoutInflater from;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity context;
	
	public CollectionWorkAdapter(Activity context ,List<CollectionWorkVo> pageItems){
		this.context=context;
		this.pageItems=pageItems;
		this.from = LayoutInflater.from(context);
		
		// The small default picture stands in while loading, for an empty URI and on failure;
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small)
		.cacheOnDisc().cacheInMemory().build();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids after a removed record shift down by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		// Recycled rows reuse the holder from their tag, so findViewById only runs when a row is
		// first inflated.
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_detail_work_list, null,false);
			viewHolder.item_shop_left_image=(ImageView)convertView.findViewById(R.id.item_shop_left_image);//图像
			viewHolder.work_prompt=(ImageView)convertView.findViewById(R.id.work_prompt);//已下架提示
			viewHolder.work_delete=(ImageView)convertView.findViewById(R.id.work_delete);//垃圾桶
			viewHolder.work_num=(TextView)convertView.findViewById(R.id.work_num);//共
			viewHolder.work_tag=(TextView)convertView.findViewById(R.id.work_tag);//标签
			viewHolder.work_support=(TextView)convertView.findViewById(R.id.work_support);//支持的数量
			viewHolder.work_share=(TextView)convertView.findViewById(R.id.work_share);//分享的数量
			viewHolder.work_collection=(TextView)convertView.findViewById(R.id.work_collection);//收藏的数量
			viewHolder.desinger_support_image=(ImageView)convertView.findViewById(R.id.desinger_support_image);//支持图片
			convertView.setTag(viewHolder);
		}
		if(pageItems!=null){
			final CollectionWorkVo detailWorkVo=pageItems.get(position);
			if(detailWorkVo!=null){
				String deleteStatus=detailWorkVo.getDeleteStatus();//是否下架
				// The final visibility depends on the value: "1" shows the prompt, any other
				// non-empty value hides it, and an empty or null status shows it. The first
				// setVisibility call is always overwritten.
				if(!TextUtils.isEmpty(deleteStatus)){
					viewHolder.work_prompt.setVisibility(View.VISIBLE);
					if("1".equals(deleteStatus)){
						viewHolder.work_prompt.setVisibility(View.VISIBLE);
					}else{
						viewHolder.work_prompt.setVisibility(View.GONE);
					}
				}else{
					viewHolder.work_prompt.setVisibility(View.VISIBLE);
				}
				// The listener is set on every bind so it captures the record now at this position
				// instead of one from an earlier use of the row.
				viewHolder.work_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialogs.showDialog(context, "删除提示", "确定要删除该作品吗", new Dialogs.DialogClickListener() {
							@Override
							public void confirm() {
								deleteData(detailWorkVo);
							}
							@Override
							public void cancel() {}
						});
					}
				});
				viewHolder.work_delete.setVisibility(View.VISIBLE);
				
				String supporStatus=detailWorkVo.getSupportStatus();
				// "0" and an empty status both give the plain icon; any other value, such as "1",
				// gives the selected icon.
				if(!TextUtils.isEmpty(supporStatus)){
					if("0".equals(supporStatus)){
						viewHolder.desinger_support_image.setImageResource(R.drawable.icon__dianz);
					}else{
						viewHolder.desinger_support_image.setImageResource(R.drawable.icon__dz_selected);
					}
				}else{
					viewHolder.desinger_support_image.setImageResource(R.drawable.icon__dianz);
				}
				String workImages=detailWorkVo.getWorkImages();//共多少张
				if(!TextUtils.isEmpty(workImages)){
					// The count is the number of comma-separated parts: "a.jpg,b.jpg,c.jpg" gives
					// 3. Trailing empty parts are dropped by split, so "a.jpg,b.jpg," gives 2.
					String[] split = workImages.split(",");
					// The number is wrapped in a font tag and rendered through Html.fromHtml, so
					// it is shown in the pink color between the two fixed words.
					viewHolder.work_num.setText(Html.fromHtml("共"+"<font color=#ff679a size=20sp>"+split.length+"</font>"+"张"));
				}else{
					viewHolder.work_num.setText("");
				}
				String tags=detailWorkVo.getTags();//标签
				if(!TextUtils.isEmpty(tags)){
					String[] split = tags.split(",");
					StringBuilder builder=new StringBuilder();
					// Each tag is followed by one space, so "red,short" becomes "red short "
					// inside the colored span.
					for(int i=0;i<split.length;i++){
						builder.append(split[i]+" "); 
					}
					viewHolder.work_tag.setText(Html.fromHtml("标签："+"<font color=#ff679a size=20sp>"+builder.toString()+"</font>"));
				}else{
					viewHolder.work_tag.setText("");
				}
				String supportNum=detailWorkVo.getSupportNum();//支持
				// Each count falls back to the text "0" when it is empty, so a recycled row never
				// keeps the previous record's numbers.
				if(!TextUtils.isEmpty(supportNum)){
					viewHolder.work_support.setText(supportNum);
				}else{
					viewHolder.work_support.setText("0");
				}
				
				String shareNum=detailWorkVo.getShareNum();//分享
				if(!TextUtils.isEmpty(shareNum)){
					viewHolder.work_share.setText(shareNum);
				}else{
					viewHolder.work_share.setText("0");
				}
				
				String collectNum=detailWorkVo.getCollectNum();//收藏
				if(!TextUtils.isEmpty(collectNum)){
					viewHolder.work_collection.setText(collectNum);
				}else{
					viewHolder.work_collection.setText("0");
				}
				
				String mainImages=detailWorkVo.getMainImages();//图像
				// An empty or null main image URL shows the default picture through
				// showImageForEmptyUri.
				imageLoader.displayImage(mainImages, viewHolder.item_shop_left_image,options);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one row so binding does not repeat the view lookups.
	 */
	static class holder{
		public ImageView item_shop_left_image;//图像
		public ImageView work_prompt;//已下架提示
		public ImageView work_delete;//删除按钮
		public TextView work_num;//共---张
		public TextView work_tag;//标签
		public TextView work_support;//支持
		public TextView work_share;//分享
		public TextView work_collection;//收藏
		public ImageView desinger_support_image;//点赞按钮
	}
	
	
	/**
	 * 删除数据
	 */
	private void deleteData(final CollectionWorkVo detailWorkVo){
		// Builds the request from the record's collectId, the collection delete path and a parser,
		// then sends it only when a network is present.
		RequestVo vo=new RequestVo();
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("collectId", detailWorkVo.getCollectId());
		vo.context=context;
		vo.requestDataMap=map;
		vo.requestUrl="/WorkCollect/deleteCollect/";
		// new Handler() binds to the looper of the calling thread, which is the UI thread when the
		// dialog's confirm callback runs.
		vo.jsonParser=new OrderHistoryParser(context,new Handler());
		if(NetUtil.hasNetwork(context)){
			new NetTask<String>(false,context){

				private CustomProgressDialog showProgressDialog;
				@Override
				protected void onPre() {
					showProgressDialog = CommonUtil.showProgressDialog(context);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
					}
					// A null result only shows the back_null_note string resource, and the list
					// stays as it was.
					if(result==null){
						CommonUtil.showToast(context,R.string.back_null_note,Toast.LENGTH_SHORT);
					}else{
						try{
							JSONObject object=new JSONObject(result);
							String status = object.getString("status");
							// Success is the exact text "200"; any other status shows the server's
							// "error" text, and a missing key throws JSONException, which is
							// caught below.
							if(!"200".equals(status)){
								String error = object.getString("error");
								if(error!=null){
									CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
								}
							}else{
								// Removes the record bound to the tapped row from the shared list
								// and redraws the rows.
								pageItems.remove(detailWorkVo);
								notifyDataSetChanged();
								// The toast is skipped once the activity is finishing.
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
			CommonUtil.showInfoDialogNoNetwork(context, null, null);
		}
	}
	
	private Bitmap createCircleImage(Bitmap source, int min) 
	{ 
	    final Paint paint = new Paint(); 
	    paint.setAntiAlias(true); 
	    // The target is a min by min ARGB_8888 bitmap, so pixels outside the drawn circle stay
	    // transparent.
	    Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888); 
	    Canvas canvas = new Canvas(target); 
	    // Integer division sets the centre and radius: min 100 gives centre (50,50) and radius 50,
	    // while min 101 gives the same circle, leaving the last row and column empty.
	    canvas.drawCircle(min / 2, min / 2, min / 2, paint);
	    // SRC_IN keeps source pixels only where the circle was drawn. The source is drawn at the
	    // origin without scaling, so only its top-left min by min region appears.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	    canvas.drawBitmap(source, 0, 0, paint); 
	  return target; 
	 } 
	
	
}
