/*
 * Shows a grid of picked local pictures plus an add placeholder: an UploadPicture with state 0 is
 * the add button and one with state 1 is a photo. Binding a photo loads it from its file path,
 * shows a delete icon and starts a one-time ImageLoadTask. The task's result becomes the picture's
 * temp path, or, if it is null, the picture is removed from the list. The delete icon edits
 * pageItems directly and refreshes the adapter, keeping an add placeholder available when the list
 * is full at nine items.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnenor.phone.customer.aewagb.R;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.evnenor.phone.customer.manager.ImageLoadTask;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadPicAdapter extends BaseAdapter {

	private LayoutInflater from;
	private List<UploadPicture> pageItems;
	private DisplayImageOptions options;
	private Context context;
	private boolean isNinePic;
	public UploadPicAdapter(Context context, List<UploadPicture> pageItems) {
		super();
		this.context  = context;
		this.pageItems = pageItems;
		from = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory().cacheOnDisc().build();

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder viewHolder= new holder();
		// convertView is ignored, so every bind inflates a new view and attaches a new click
		// listener that captures the current position.
		convertView = from.inflate(R.layout.item_upload_pic, null,false);

		viewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);

		viewHolder.item_pic_image_operate = (ImageView) convertView.findViewById(R.id.item_pic_image_operate);

		convertView.setTag(viewHolder);

		if(pageItems!=null){
			final UploadPicture uploadPicture = pageItems.get(position);
			if(uploadPicture!=null){

				int state = uploadPicture.getState();// 1 照片  0 加号
				if(state==0){
					viewHolder.item_pic_image.setImageResource(R.drawable.btn_tianjia_icon);
					// The add placeholder hides the delete icon, so its click listener below
					// cannot be reached.
					viewHolder.item_pic_image_operate.setVisibility(View.GONE);
				}else{
					ImageLoader.getInstance().displayImage("file://"+uploadPicture.getPath(), viewHolder.item_pic_image, options);

					viewHolder.item_pic_image_operate.setVisibility(View.VISIBLE);

					// The loading flag lives on the model, not the view, so the rebinds caused by
					// notifyDataSetChanged start at most one task per picture.
					if (!uploadPicture.isLoading()) {
						uploadPicture.setLoading(true);
						CommonUtil.log(UploadPicAdapter.class, "生成临时文件  "+position +"  "+ uploadPicture.getPath());

						File file= new File(uploadPicture.getPath());

						new ImageLoadTask(file,true){

							@Override
							protected void onPostExecute(File result) {
								super.onPostExecute(result);
								if(result!=null){
									String absolutePath = result.getAbsolutePath();
									uploadPicture.setTempPath(absolutePath);
								}else{
									CommonUtil.showToast(UploadPicAdapter.this.context, "(" + uploadPicture.getPath()+ ") 该文件已失效", Toast.LENGTH_LONG);

									// Removing the picture and notifying rebinds the remaining
									// items, whose positions after it shift down by one.
									UploadPicAdapter.this.pageItems.remove(uploadPicture);
									UploadPicAdapter.this.notifyDataSetChanged();
								}
							}

						}.execute(new Void[0]);
					}

				}
				viewHolder.item_pic_image_operate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nine items with a photo at index 8 means no add placeholder is present,
						// so after one photo is removed a state-0 picture is appended. For
						// example, 9 photos become 8 photos plus the add slot, while 5 photos plus
						// the add slot simply become 4 plus the add slot.
						if(UploadPicAdapter.this.pageItems.size()==9&&(pageItems.get(8)).getState()==1){
							pageItems.remove(position);
							UploadPicture picture =new UploadPicture();
							picture.setState(0);
							pageItems.add(picture);
						}else{
							pageItems.remove(position);
						}
						notifyDataSetChanged();
					}
				});
			}

		}
		return convertView;
	}
	static class holder {
		public ImageView item_pic_image;
		public ImageView item_pic_image_operate;
	}
}
