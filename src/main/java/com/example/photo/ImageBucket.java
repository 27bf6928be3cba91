/*
 * One album: its display name, its images, and count, which the filling code raises with every add
 * to imageList.
 */
package com.example.photo;

import java.util.ArrayList;

/**
 * 一个相册
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList;
}
