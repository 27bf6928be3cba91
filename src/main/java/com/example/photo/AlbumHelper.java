/*
 * Reads every image from the media store, newest first, and groups them into albums, with an extra
 * leading album holding all of them. One instance serves the whole process: init must be given a
 * Context before the first getImagesBucketList. After the first read, the same list is returned
 * until a refresh is asked for. Each ImageItem is shared by its own album and the all-images
 * album.
 */
package com.example.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读出设备上的图片，按相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	/**
	 * Created lazily on first call; the check is not synchronized.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 第一个相册是"所有图片"（设备上没有图片时也有），其后是各相册，图片按添加时间从新到旧。
	 * refresh 为 true 或还没读过时重新读取。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		ImageBucket all = newBucket("所有图片");
		// A LinkedHashMap keeps albums in the order first seen, and because rows arrive newest
		// first, the album with the newest image comes first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// The column order fixes the getString indexes below: 0 id, 1 file path, 2 bucket id, 3
		// bucket name.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves only the empty all-images album.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImageId(cursor.getString(0));
				item.setImagePath(cursor.getString(1));
				// Grouping is by bucket id, not name, so two albums with the same display name
				// stay separate.
				ImageBucket bucket = buckets.get(cursor.getString(2));
				if (bucket == null) {
					bucket = newBucket(cursor.getString(3));
					buckets.put(cursor.getString(2), bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
				all.imageList.add(item);
				all.count++;
			}
			cursor.close();
		}
		// A new list is built on each read, so callers holding the previous list keep the old
		// contents.
		bucketList = new ArrayList<ImageBucket>();
		bucketList.add(all);
		bucketList.addAll(buckets.values());
	}

	private ImageBucket newBucket(String name) {
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = name;
		bucket.imageList = new ArrayList<ImageItem>();
		return bucket;
	}
}
