/*
 * Defines fixed string labels for image categories as public constants, held in a class that
 * cannot be subclassed.
 */
package com.ralvaro.magic_hair.cache;

public final class ImageCategories {
	public static final String NULL_SUFFIX = "";
	
	public static final String CATEGORY_DEFAULT = "default";
	
	    /**
	     * Two labels for hair photos, one naming a source image and one naming a source mask.
	     */
	    public static final String CATEGORY_HAIRPHOTOS_SOURCE =  "hairphotos_source";
	    public static final String CATEGORY_HAIRPHOTOS_SOURCEMASK =  "hairphotos_sourcemask";

	
    public static final String CATEGORY_ORIG_PIC = "original_pic";
    public static final String CATEGORY_FORUM_THUMBNAIL = "forum_thumbnail";
    public static final String CATEGORY_NORMAL_PIC = "normal_picture";
    
    public static final String CATEGORY_ROUND_HEAD = "round_head";
}
