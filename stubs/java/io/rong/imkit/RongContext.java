/*
 * Stand-in for the RongCloud IM kit's RongContext: the kit's user-info cache, made by RongIM.init.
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
}
