/*
 * Answers UI requests about hairstyle packages and single styles by querying the shared package
 * manager and posting the result to the caller's Handler through ModelUtils.sendMessage. Every
 * public method does nothing at all when the handler is null, so no message is posted. The message
 * codes are resource ids, so handlers dispatch on these constants rather than on fixed numbers. A
 * detail request writes the wanted colour and map ids onto the found item before posting it. The
 * package methods post either the package list or the given download info, all under the same
 * success code.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.evnenor.phone.customer.aewagb.R;

import java.util.List;

public class HairStyleCacheHelper {
    private static final String TAG = "HairStyleCacheHelper";
    
    public final static int MSG_GET_WORKLIST_SUCCESS = R.id.msg_get_worklist_success;
    public final static int MSG_GET_WORKLIST_FAILURE = R.id.msg_get_wotklist_failure;
    
    public final static int MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS = R.id.msg_list_style_packages_success;
    
    public final static int MSG_LIST_HAIR_STYLE_PACKAGES_FAILURE = R.id.msg_list_style_packages_failure;
    
    public final static int MSG_LIST_HAIR_STYLE_PACKAGES_FINISH = R.id.msg_list_style_packages_finish;
    
    public final static int MSG_DOWNLOAD_FROM_PAUSE = R.id.msg_download_from_pause;
    
    public final static int MSG_DOWNLOAD_ONEMORE_SUCCESS = R.id.msg_download_onemore_success;
    
    public final static int MSG_DOWNLOAD_ALL_SUCCESS = R.id.msg_download_all;
    
    public final static int MSG_GET_STYLE_DETAIL_SUCCESS = R.id.msg_get_style_detail_success;
    
    public final static int MSG_GET_STYLE_DETAIL_FAILURE = R.id.msg_get_style_detail_failure;
        
    public final static int LOADING_TYPE_LOCAL = 1;
    
    public final static int LOADING_TYPE_NETWORK = 2;
    
    public final static String RECENT_STYLE = "1";
    
    public final static String NOT_RECENT_STYLE = "0";
    
    /**
     * Holds the application context, not the caller's, so a helper kept past an Activity does not
     * hold on to it.
     */
    private Context mContext = null;
    
    private HairPackageManager mPackManager = null;
    
    public HairStyleCacheHelper(Context context) {
    	this.mContext = context.getApplicationContext();
    	this.mPackManager = MagicHairApp.getHairPackageManager();
    }
    
    /**
     * Looks the style up by package id and style id; a null result posts
     * MSG_GET_STYLE_DETAIL_FAILURE with no object, otherwise the item goes out as the message
     * object.
     */
    public void getHairStyleDetail(long packageId, long styleId, int colorId, int mapId, Handler handler) {
    	if(handler != null) {
    	   HairstyleItem item =  mPackManager.getHairstyleItem(packageId, styleId);
    	   System.out.println("styleItem=" + item);
    	   if(item == null) {
    		   ModelUtils.sendMessage(handler, MSG_GET_STYLE_DETAIL_FAILURE, 0, 0, null);
    	   } else {
    		   // The ids are set on the very object the manager returned, so the posted item
    		   // carries the caller's colour and map choice.
    		   item.setColorId(colorId);
    		   item.setMapId(mapId);
    		   ModelUtils.sendMessage(handler, MSG_GET_STYLE_DETAIL_SUCCESS, 0, 0, item);
    	   }
    	}
    }
    
    public void listHairStylePackages(Handler handler) {
    	if(handler != null) {
    	   List<HairstylePackage> datas = mPackManager.getAllPackage();
    	   ModelUtils.sendMessage(handler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, datas);
    	}
    }
    
    /**
     * The list is read right after the scan task is started, so it holds whatever the manager
     * returns at that moment.
     */
    public void updateLocalHairstylePackages(Handler handler) {
    	if(handler != null) {
    		mPackManager.startScanPackageTask();
    		List<HairstylePackage> datas = mPackManager.getAllPackage();
    		ModelUtils.sendMessage(handler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, datas);
    	}
    }
    
    /**
     * The posted object is the DownloadInfo, not a list, even though the code is
     * MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, so a handler for that code must check the object's
     * type.
     */
    public void addLocalHairstylePackages(Handler handler, String packName, DownloadInfo dInfo) {
    	if(handler != null) {
    		mPackManager.startAddHairPackageTask(packName);
    		ModelUtils.sendMessage(handler, MSG_LIST_HAIR_STYLE_PACKAGES_SUCCESS, 0, 0, dInfo);
    	}
    }
 
    /**
     * Empty or null messages are dropped before reaching the logger.
     */
    private void LOGD(String message) {
        if(!TextUtils.isEmpty(message)) {
            Logger.d(TAG, message);
        }
    }
}
