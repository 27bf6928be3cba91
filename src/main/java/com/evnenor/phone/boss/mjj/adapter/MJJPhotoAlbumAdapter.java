package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;

import com.example.photo.ImageBucket;
import com.example.photo.ImageBucketAdapter;

import java.util.List;

/**
 * 选图上传时切换相册的列表
 */
public class MJJPhotoAlbumAdapter extends ImageBucketAdapter {

	public MJJPhotoAlbumAdapter(Context context, List<ImageBucket> bucketList) {
		super(context, bucketList);
	}
}
