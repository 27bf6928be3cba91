/*
 * Reads the hair editor's settings from the shared "sp_store" preferences through a lazily created
 * singleton; each call looks the preferences up again through MagicHairApp's context, so
 * MagicHairApp.init must have run first.
 */
package com.ralvaro.magic_hair;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 发型接口的设置：会话、设备标识和服务器地址，存在"sp_store"中
 */
public class SettingManager {
	private static final String KEY_SESSION_KEY = "sessionKey";
	private static final String KEY_UDID = "udid";
	private static final String KEY_HTTP_SERVER = "httpServiceAddress";
	private static final String KEY_ASSET_SERVER = "assetServerAddress";

	private static SettingManager sInstance;

	public static synchronized SettingManager getInstance() {
		if (sInstance == null) {
			sInstance = new SettingManager();
		}
		return sInstance;
	}

	private SharedPreferences getSp() {
		return MagicHairApp.getAppExContext().getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 if the package info cannot be found.
	 */
	public int getVersionCode() {
		Context context = MagicHairApp.getAppExContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 设备标识，第一次用到时生成并保存
	 */
	public synchronized String getUDID() {
		String udid = getSp().getString(KEY_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			getSp().edit().putString(KEY_UDID, udid).commit();
		}
		return udid;
	}

	/**
	 * Null when nothing is stored; this class itself only ever writes the device id.
	 */
	public String getSessionKey() {
		return getSp().getString(KEY_SESSION_KEY, null);
	}

	public String getHttpServerAddr() {
		return getSp().getString(KEY_HTTP_SERVER, null);
	}

	public String getAssetServerAddr() {
		return getSp().getString(KEY_ASSET_SERVER, null);
	}

	/**
	 * 会话失效时清除会话
	 */
	public void removeUserInfo() {
		getSp().edit().remove(KEY_SESSION_KEY).commit();
	}
}
