/*
 * Collects the app's constants: a debug flag, storage folder names, image and cache size limits,
 * the server host with its endpoint paths, and string keys used to store and pass values. Most
 * fields are compile-time constants, which are copied into the classes that use them. ROOT_PATH,
 * PIC_PATH and the three folders derived from ROOT_PATH are computed by the static initializer
 * when Config is first initialized. That initializer probes external storage through FileUtils.
 */
package com.evnenor.phone.customer;

import android.os.Environment;

import com.evnenor.phone.customer.utils.FileUtils;

public class Config {
	/**
	 * Because this is a compile-time constant, each use is inlined into the calling class, and
	 * code guarded by it can be dropped at compile time; changing it requires rebuilding those
	 * callers.
	 */
	public static final boolean DEBUG = false;
	/**
	 * 刘海所有资源的根路径
	 */
	public static String ROOT_PATH;

	/**
	 * 头像路径
	 */
	public static String PIC_PATH;

	/**
	 * 刘海资源根路径
	 */
	public static final String HAIR_ASSET_PATH = "hair_asset";
	/**
	 * 内置刘海模型资源路径
	 */
	public final static String MODEL_ASSET_NAME = "file://" + "/android_asset/model.jpg";

	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "ugly_pic_db";

	/**
	 * 刘海图片使用的最大宽和高
	 */
	public static final int MAX_TEXTURE_WIDTH = 1280;
	/**
	 * Ties the height limit to the width, giving a square bound of 1280 by 1280.
	 */
	public static final int MAX_TEXTURE_HEIGHT = MAX_TEXTURE_WIDTH;

	public static final int MAX_POST_CONTENT_COUNT = 140;

	/**
	 * 默认发表陌色的分组
	 */
	public static final long DEFAULT_PACKAGE_ID = 45L;

	// /////////////////////////发布头像

	public static final int MAX_PUBLISH_PIC_WIDTH = 512;
	/**
	 * Together with the width, this caps published pictures at 512 by 512.
	 */
	public static final int MAX_PUBLISH_PIC_HEIGHT = 512;

	/**
	 * The value is computed in int arithmetic before widening: 80 * 1024 * 1024 = 83,886,080
	 * bytes. A product above Integer.MAX_VALUE would overflow before conversion unless a factor
	 * carries an L suffix.
	 */
	public final static long MAX_DISK_CACHE_SIZE = 80 * 1024 * 1024;

	public static final String SP_BOTTOM_JSON_STRING = "sp_bottom_json_string";

	/**
	 * The key text, not the field name, is what gets looked up, so changing a value here breaks
	 * lookup of anything kept under the old text.
	 */
	public static final String SP_STORE = "sp_store";

	public static final String SP_LAST_PACKAGEID = "sp_last_packageid";

	/**
	 * 记录上次点击发表按钮的背景大图
	 */
	public static final String SP_TITEL_PIC_NAME = "sp_title_pic_name";
	public static final String SP_TITEL_PIC_TIME = "sp_title_pic_time";

	public static final long FOR_SUGGESTION_FORUM = 1;

	public static final long SHOW_PHOTO_FORUM = 2;

	public static final String CAMERA_UPLOAD_MODE = "camerauploadmode";// 拍照,上传,回调

	public static final String islogining = "islogining";// 是否来自拍照回调,否为来自登陆

	public static final String IMAGE_TITLE = "妙境";

	public static final int MAX_WORK = 9;

	/**
	 * The path is relative and ends with a slash. The static block puts the storage root in front,
	 * and the derived folders append their names directly, e.g.
	 * /storage/emulated/0/.dbn/magic_images/.
	 */
	public static final String ROOT_PATH_IN_SDCARD = ".dbn/";
	/**
	 * Has slashes at both ends, so PIC_PATH gets a doubled slash, e.g.
	 * /storage/emulated/0//evnenor/, which file paths resolve the same as a single slash.
	 */
	public static final String ROOT_MDOE_PIC_PATH = "/evnenor/";

	// 在静态代码块中根据ROOT_PATH赋值
	public static final String IMAGE_PATH;
	/**
	 * IMAGE_PATH, CACHED_IMAGE_PATH and PUBLISH_TEMP_PATH are blank finals, so the static block
	 * must assign each exactly once on every branch, which the compiler checks.
	 */
	public static final String CACHED_IMAGE_PATH;
	public static final String PUBLISH_TEMP_PATH;

	/**
	 * HOST ends with a slash, while the paths below mix forms with and without a leading slash.
	 * Plain concatenation therefore gives a doubled slash for the slashed ones, e.g. HOST +
	 * LOGIN_URL ends in evnenor//User/appLogin/.
	 */
	public static final String HOST = "http://api.example/evnenor/";
	public static final String LOGIN_URL = "/User/appLogin/";
	public static final String REGIST_URL = "/User/appReg/";
	public static final String CHECK_USERNAME_URL = "/User/checkMobileRegisted/";
	public static final String CHECKCODE_URL = "/CheckCode/getCheckCode/";
	public static final String RESET_PASSWORD_URL = "/User/resetPassword/";
	/**
	 * Holds the same path as REGIST_URL; the two constants are independent, so editing one leaves
	 * the other unchanged.
	 */
	public static final String UPDATE_PASSWORD_URL = "/User/appReg/";
	public static final String PASSRORD_UPDATE_URL = "/User/appEditPassword/";
	public static final String HOME_BANNEL_URL = "/Bannel/findBranchBannels/";
	public static final String MODE_URL = "/HairstyleDisplay/findList/";
	public static final String MODE_ADD_URL = "/HairstyleDisplay/addStyle/";
	public static final String MODE_DELETE_URL = "/HairstyleDisplay/deleteStyle/";
	public static final String ABOUT_URL = "/Group/findByGroupCode/";
	public static final String CODE_LOGIN_URL = "/User/appQrCodeLogin/";
	public static final String FEEDBACK_LIST_URL = "/Feedback/findFeedbacks/";
	public static final String FEEDBACK_URL = "/Feedback/add/";
	public static final String ACCONUT_IN_URL = "/User/queryRefillRecords/";
	public static final String ACCONUT_GO_URL = "/User/queryConsumeRecords/";
	public static final String ACCOUNT_GO_SHOP_URL = "/WigsOrder/findWigsFee/";
	public static final String STORE_DETAIL_URL = "/PartyBranchInfo/findBranchDetail/";
	public static final String ORDER_STORE_URL = "/PartyBranchInfo/findBranch/";
	public static final String ORDER_CITY_URL = "/PartyBranchInfo/findCityByGroupCode/";
	public static final String ORDER_DESIGNER_URL = "/StyleDesigner/findDesignerList/";
	public static final String ORDER_DESIGNER_DETAIL_URL = "/StyleDesigner/findDesignerDetail/";
	public static final String ORDER_DESIGNER_TIME_URL = "/StyleDesigner/queryBusyFree/";
	public static final String ORDER_NO_DESIGNER_TIME_URL = "/PartyBranchInfo/queryBusyFree/";
	public static final String ORDER_SERVICE_URL = "/ConfigInfo/findByBranch/";
	public static final String ORDER_SUBMIT_URL = "/Appointment/appoint/";
	public static final String ORDER_DELETE_URL = "/Appointment/editAppoint/";
	public static final String ORDER_RESUBMIT_URL = "/Appointment/reAppoint/";
	/**
	 * Holds the same path as ORDER_DELETE_URL.
	 */
	public static final String ORDER_HESTORY_EDIT_URL = "/Appointment/editAppoint/";
	public static final String ORDER_HESTORY_URL = "/Appointment/queryList/";
	public static final String ORDER_DETAIL_URL = "/Appointment/queryDetail/";
	public static final String CODE_SHOP_RUL = "/MessageInfo/mirrorSendMessage/";
	public static final String UPLOAD_FOR_CODE_HISTORY_RUL = "/HairMobileImgInfo/list/";
	public static final String UPLOAD_FOR_CODE_RUL = "/HairMobileImgInfo/commonImageUpload/";
	public static final String UPLOAD_FOR_CODE_DELETE_RUL = "/HairMobileImgInfo/delete/";
	/**
	 * This group is written without leading or trailing slashes, unlike most of the paths above.
	 */
	public static final String HAIRSHOP_GOODS_URL = "ProductInfo/findProducts";
	public static final String SET_BILL_STATE = "OrderInfo/setStatus";
	public static final String ADD_BILL_URL = "OrderInfo/addOrder";
	public static final String CONFIRM_BILL_URL = "UserAddress/findList";
	public static final String BILL_ALL_URL = "OrderInfo/orderList";
	public static final String BILL_DETAIL_URL = "OrderInfo/orderDetail";
	public static final String GOODSDETAILS_URL = "ProductInfo/findDetail";
	public static final String CAR_ADDBILL_URL = "ShopCartInfo/add";
	public static final String ALL_CAR_PRODUCT_URL = "ShopCartInfo/list";
	public static final String CAR_DELETE_URL = "ShopCartInfo/delete";
	public static final String BILL_DELETE_URL = "OrderInfo/delOrder";
	public static final String ADD_ADDRESS_URL = "UserAddress/add";
	public static final String DELETE_ADDRRESS_URL = "UserAddress/delete";
	public static final String DEFAULT_ADDRESS_URL = "UserAddress/setDefStatus";
	public static final String EDIT_ADDRESS_URL = "UserAddress/edit";
	public static final String VERSION_UPDATE_URL = "ClientVersion/findByClientType";
	public static final String DETAIL_COMMENT_URL = "/RemarkInfo/findList/";
	public static final String COMMENT_URL = "/RemarkInfo/addServiceRemark/";
	public static final String DETAIL_WORK_RUL = "/WorkInfo/findList/";
	public static final String COLLECTION_URL = "/WorkCollect/findCollects/";
	public static final String COLLECTION_ADD_URL = "/WorkCollect/addCollect/";
	public static final String COLLECTION_WROK_DETAIL_URL = "/WorkInfo/findDetail/";
	public static final String SUPPORT_ADD_URL = "/WorkSupport/addSupport/";
	public static final String SUPPORT_CANCEL_URL = "/WorkSupport/cancelSupport/";
	public static final String COLLECTION_WORK_DELETE_URL = "/WorkCollect/deleteCollect/";
	public static final String GET_FRIENDLIST_URL = "Friend/findFriends2";
	/**
	 * Names the same resource as VERSION_UPDATE_URL but is written with slashes at both ends.
	 */
	public static final String MORE_VERSION_UPDATE = "/ClientVersion/findByClientType";
	public static final String USER_UPDATE_URL = "/User/appEdit/";
	/**
	 * Holds the same path as USER_UPDATE_URL.
	 */
	public static final String USER_UPDATE_IMAGE_URL = "/User/appEdit/";
	
	
	public static final String VERSIONDIR = "/evnenorD/version/";
	/**
	 * Held as a String, so compare it with equals rather than as a number.
	 */
	public static final String versionType = "29";

	/**
	 * From here most constants are keys whose text matches their name. Each must stay unique,
	 * since two equal keys would address the same stored or passed value.
	 */
	public static final String toOrderTag = "toOrderTag";// 是否是预约发型师跳转

	public static final String toOrderCity = "toOrderCity";// 预约发型师点击进入跳转设置的城市

	public static final String orderLastCity = "orderLastCity";// 上一次搜索的城市

	public static final String toOrderStoreId = "toOrderStoreId";// 点击进入跳转的门店ID

	public static final String toOrderDesingerId = "toOrderDesingerId";

	public static final String toOrderDesingerName = "toOrderDesingerName";

	public static final String toOrderStoreName = "toOrderStoreName";// 点击进入跳转的门店名字

	public static final String orderLastStoreId = "orderLastStoreId";// 上一次搜索的PartyBranchInfoId

	public static final String orderLastStore = "orderLastStore";// 上一次搜索的门店名字

	public static final String orderLastModerId = "orderLastModerId";

	public static final String orderLastModer = "orderLastModer";

	public static final String search_designer_history = "search_designer_history";

	public static final String single = "single";

	public static final String formMyHeadPic = "formMyHeadPic";// 来自我的头像

	public static final String isCameraCallback = "isCameraCallback";// 拍照回调

	

	public static final String forUpload = "forUpload";// 从上传界面进入登陆

	public static final String formjj = "formjj";// 从魔镜预约进入失败

	public static final String toAppointmentId = "toAppointmentId";// 修改预约订单时传递的订单ID

	public static final String modeJson = "modeJson";// 拍照结果回调发型师传递给后台的查询参数

	public static final String isRequestMode = "isRequestMode";// 回调到推荐发型或选择发型界面的标识

	public static final String userId = "userId";
	public static final String systemId = "systemId";
	/**
	 * Unlike the surrounding keys, role and groupCode hold literal values rather than their own
	 * names.
	 */
	public static final String role = "3";
	public static final String groupCode = "AEWAGB";
	public static final String password = "password";
	public static final String city = "city";
	public static final String gender = "gender";
	public static final String userphoto = "userphoto";
	public static final String nickName = "nickName";
	public static final String mobile = "mobile";
	public static final String rongToken = "rongToken";// 融云token缓存
	public static final String versionCode = "versionCode";

	static {
		// Runs once at class initialization. Reading ROOT_PATH, PIC_PATH or a derived folder
		// triggers it, while inlined constants such as HOST do not.
		boolean isSdCardAvailable = FileUtils.checkSdCardUserful();
		// The external storage root is used only when FileUtils reports the card usable and the
		// directory is non-null.
		if (isSdCardAvailable && Environment.getExternalStorageDirectory() != null) {

			// Both branches build identical strings by appending one '/' before the relative
			// folder, so a root that already ends in '/' gets '//'. For example, root
			// /storage/emulated/0 gives ROOT_PATH /storage/emulated/0/.dbn/.
			if (Environment.getExternalStorageDirectory().getAbsolutePath().endsWith("/")) {
				ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ ROOT_PATH_IN_SDCARD;
				PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ ROOT_MDOE_PIC_PATH;
			} else {
				ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ ROOT_PATH_IN_SDCARD;
				PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ ROOT_MDOE_PIC_PATH;
			}
		} else {
			// Falls back to the fixed /sdcard/ prefix, giving ROOT_PATH /sdcard/.dbn/, while
			// PIC_PATH is still built from the external storage directory.
			ROOT_PATH = "/sdcard/" + ROOT_PATH_IN_SDCARD;
			PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ ROOT_MDOE_PIC_PATH;
		}
		// These folders are derived once from ROOT_PATH. Since ROOT_PATH is not final, reassigning
		// it later does not move them; /sdcard/.dbn/magic_images/, for example, stays as computed
		// here.
		IMAGE_PATH = ROOT_PATH + "magic_images/";
		CACHED_IMAGE_PATH = ROOT_PATH + ".magic_hair/";
		PUBLISH_TEMP_PATH = ROOT_PATH + "magichair_temp_dir/";
	}

}
