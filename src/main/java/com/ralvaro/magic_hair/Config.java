package com.ralvaro.magic_hair;

/**
 * 发型编辑用到的目录，建在客户端的根目录下
 */
public class Config {
	/**
	 * 拍照和保存理想型的照片目录
	 */
	public static final String IMAGE_PATH_MY = com.evnenor.phone.customer.Config.IMAGE_PATH + "my/";

	/**
	 * 发型包解压后的目录，每个发型包一个子目录
	 */
	public static final String HAIR_PACKAGE_PATH = com.evnenor.phone.customer.Config.CACHED_IMAGE_PATH + "packages/";
}
