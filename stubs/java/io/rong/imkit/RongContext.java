/*
 * Stand-in for the RongCloud IM kit's RongContext: the kit's user-info cache, made by RongIM.init,
 * filled from the app's UserInfoProvider.
 */
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class RongContext {

	private static RongContext instance;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

	static void init() {
		instance = new RongContext();
	}

	/** Null before RongIM.init. */
	public static RongContext getInstance() {
		return instance;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}

	/** From the cache, else from the app's provider (kept in the cache when the app asked so). */
	public UserInfo getUserInfoFromCache(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && RongIM.userInfoProvider != null) {
			info = RongIM.userInfoProvider.getUserInfo(userId);
			if (info != null && RongIM.cacheUserInfo) {
				userInfoCache.put(userId, info);
			}
		}
		return info;
	}
}
