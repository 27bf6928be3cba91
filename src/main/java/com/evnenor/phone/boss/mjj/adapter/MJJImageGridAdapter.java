package com.evnenor.phone.boss.mjj.adapter;

import android.app.Activity;

import com.example.photo.ImageGridAdapter;
import com.example.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图上传的九宫格：第一格拍照，其后是相册的图片，单选
 */
public class MJJImageGridAdapter extends ImageGridAdapter {

	public MJJImageGridAdapter(Activity context) {
		super(context, new ArrayList<ImageItem>(), new ArrayList<ImageItem>(), true);
	}

	public void upadteData(List<ImageItem> imageList) {
		ImageItem camera = new ImageItem();
		camera.setImageId("-1");
		dataList.clear();
		dataList.add(camera);
		dataList.addAll(imageList);
		notifyDataSetChanged();
	}
}
