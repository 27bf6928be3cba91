/*
 * Holds the hair editor's process-wide context, main-thread handler and package manager, all set
 * once by init; the getters return null until init has run, and SettingManager reads its context
 * from here.
 */
package com.ralvaro.magic_hair;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvaro.hair.color.ColorItemManager;
import com.ralvaro.hair.color.ColorType;
import com.ralvaro.hair.color.HairColorItem;
import com.ralvaro.magic_hair.style.HairPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发型编辑部分的全局对象，由应用的Application在onCreate中调用init设置
 */
public class MagicHairApp {
	private static Context sContext;
	private static HairPackageManager sHairPackageManager;
	private static Handler sUiHandler;

	public static void init(Application app) {
		sContext = app.getApplicationContext();
		sUiHandler = new Handler(Looper.getMainLooper());
		// 每种颜色的染色参数：颜色id和色表id都取颜色类型的id
		List<HairColorItem> colorItems = new ArrayList<HairColorItem>();
		// Types with a negative id get no colour item.
		for (ColorType type : ColorType.values()) {
			if (type.id >= 0) {
				colorItems.add(new HairColorItem(type.id, type.id));
			}
		}
		ColorItemManager.getInstance().setColorItems(colorItems);
		// Created after the context is set, since it is given that context.
		sHairPackageManager = new HairPackageManager(sContext);
		sHairPackageManager.startScanPackageTask();
	}

	public static Context getAppExContext() {
		return sContext;
	}

	public static HairPackageManager getHairPackageManager() {
		return sHairPackageManager;
	}

	public static Handler getUiHander() {
		return sUiHandler;
	}
}
