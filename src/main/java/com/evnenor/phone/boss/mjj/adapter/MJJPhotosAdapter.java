/*
 * Fills a list of photo posts: avatar, name, time, text, the "1"/other support icon, two counts, a
 * main image and text labels laid over a TagImageView. Label drawing is deferred: getView clears
 * the view, drops any pending message for it, stores the label list in the view's own tag and
 * posts a message. The shared Handler then places each label. Row clicks send the row position to
 * the MJJWorksAdapterCallBack. Three of the four actions first require LoginCheck.isLogining to
 * pass.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.util.StringTransform;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MJJPhotosAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<MJJPhotosTag> photosTags = new ArrayList<MJJPhotosTag>();
	private DisplayImageOptions mOptions;
	/**
	 * Options for the small avatar, which has its own fallback image; the other options serve the
	 * large picture.
	 */
	private DisplayImageOptions mOptionsUser;
	/**
	 * Receives the list position of every handled click; the adapter does not change the data
	 * itself.
	 */
	private MJJWorksAdapterCallBack callBack;
	/**
	 * Needed as an Activity for the login check and for starting the filter screen from a label
	 * click.
	 */
	private Activity mContext;
	public MJJPhotosAdapter(Activity mContext,MJJWorksAdapterCallBack callBack) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.callBack = callBack;
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_big)
		.showImageForEmptyUri(R.drawable.img_moren_picture_big_shibai)
		.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		mOptionsUser= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageForEmptyUri(R.drawable.icon_pic)
		.showImageOnFail(R.drawable.icon_pic)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

	}
	/**
	 * 跟新适配器数据源的方法  
	 */
	public void updateToList(List<MJJPhotosTag> photosTags) {
		if (photosTags!=null) {
			this.photosTags = photosTags;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return photosTags.size();
	}
	@Override
	public Object getItem(int position) {
		return photosTags.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mjj_listview_item_photos, null);
			holder = new ViewHolder();
			holder.iv_head =  (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tag_image=(TagImageView) convertView.findViewById(R.id.tag_image);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_dz = (LinearLayout) convertView.findViewById(R.id.ll_dz);
			holder.iv_dz = (ImageView) convertView.findViewById(R.id.iv_dz);
			holder.tv_dz = (TextView) convertView.findViewById(R.id.tv_dz);
			holder.ll_pl = (LinearLayout) convertView.findViewById(R.id.ll_pl);
			holder.tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
			holder.ll_fx = (LinearLayout) convertView.findViewById(R.id.ll_fx);
			// Sized once per inflated view only; recycled views keep the size they were given
			// here.
			MJJTagImageViewUtil.setSize(holder.tag_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MJJPhotosTag photosTag = photosTags.get(position);
		ImageLoader.getInstance().displayImage(photosTag.getPhoto(), holder.iv_head, mOptionsUser);
		holder.tv_name.setText(photosTag.getUserName());
		holder.tv_time.setText(photosTag.getCreateDateTime());
		holder.tv_content.setText(photosTag.getPhotoIdMessage());
		// Only the exact string "1" selects the highlighted icon; null or any other value shows
		// the plain icon.
		if ("1".equals(photosTag.getSupportStatus())) {
			holder.iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
		}else {
			holder.iv_dz.setImageResource(R.drawable.mjj_icon_dz);
		}
		// The counts are Strings, so setText shows them as text rather than looking them up as
		// resource IDs.
		holder.tv_dz.setText(photosTag.getSupportNum());
		holder.tv_pl.setText(photosTag.getRemarkNum());
		ImageLoader.getInstance().displayImage(photosTag.getPicFile(), holder.iv_image, mOptions);
		
		// A recycled view still holds the previous row's labels, so they are cleared first.
		// Removing messages with what 0 matches the unset what of the posted message, and it
		// cancels a pending one for this same view. Without it, old labels would be drawn after
		// the clear.
		holder.tag_image.clearTagView();
		handler.removeMessages(0, holder.tag_image);
		if (photosTag.getContents()!=null) {
			// The label list rides in this TagImageView's own tag, which is separate from the
			// holder stored on convertView. When contents is null, no message is posted, so the
			// view stays empty.
			holder.tag_image.setTag(photosTag.getContents());
			Message msg = new Message();
			msg.obj = holder.tag_image;
			handler.sendMessage(msg);
		}
		
		// Each listener reads the position back from the clicked view's tag, so a recycled view
		// reports its current row rather than the row it was built for.
		holder.iv_head.setTag(position);
		holder.ll_dz.setTag(position);
		holder.ll_pl.setTag(position);
		holder.ll_fx.setTag(position);
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(String.valueOf(v.getTag()));
				callBack.clickTx(index);
			}
		});
		holder.ll_dz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), mContext)) {
					int index = Integer.valueOf(String.valueOf(v.getTag()));
					callBack.clickDz(index);
				}
			}
		});
		holder.ll_pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), mContext)) {
					int index = Integer.valueOf(String.valueOf(v.getTag()));
					callBack.clickPl(index);
				}
			}
		});
		holder.ll_fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), mContext)) {
					int index = Integer.valueOf(String.valueOf(v.getTag()));
					callBack.clickFx(index);
				}
			}
		});

		return convertView;
	}
    /**
     * Made without a Looper argument, so it runs messages on the thread that built the adapter;
     * getView both posts and cancels through this single instance.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		TagImageView tag_image = (TagImageView)msg.obj;
    		List<MJJContent> contents = (List<MJJContent>)tag_image.getTag();
    		for (int k= 0; k < contents.size(); k++) {
    			final MJJContent content = contents.get(k);
    			// Both coordinates are scaled by the screen width. For example, abscissa "0.5" and
    			// ordinate "0.25" on a 1080-pixel width give x 540 and y 270.
    			int widthX = (int)(StringTransform.str2Float(content.getAbscissa())*MyApplication.getInstance().getDeviceInfo().getScreenWidth());
    			int heihtY = (int)(StringTransform.str2Float(content.getOrdinate())*MyApplication.getInstance().getDeviceInfo().getScreenWidth());
    			tag_image.addTextTag(content.getContent(), widthX, heihtY, false, new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// The clicked label's view tag, turned into a String, becomes the
    					// "keyword" extra for MJJFiltratePhotosActivity.
    					String content = String.valueOf(v.getTag());
    					Intent intent = new Intent(mContext, MJJFiltratePhotosActivity.class);
    					intent.putExtra("keyword", content);
    					mContext.startActivity(intent);
    				}
    			});
    		}
    	};
    };

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TagImageView tag_image;
		ImageView iv_image;
		TextView tv_content;
		LinearLayout ll_dz;
		ImageView iv_dz;
		TextView tv_dz;
		LinearLayout ll_pl;
		TextView tv_pl;
		LinearLayout ll_fx;
	}
	/**
	 * Each method receives the list position of the clicked row; clickTx is called with no login
	 * check.
	 */
	public interface MJJWorksAdapterCallBack{
		void clickTx(int position);
		void clickDz(int position);//点赞
		void clickPl(int position);//评论
		void clickFx(int position);//分享
	}
}
