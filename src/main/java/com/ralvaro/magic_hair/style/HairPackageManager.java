/*
 * Keeps the in-memory list of hair packages installed on the device, rebuilt from disk by scan.
 * scan first copies built-in packages out of the assets, then reads each folder's package.json and
 * rewrites the thumb, style file and extra-image names into absolute paths. Scanning and
 * installing both run on the shared single background thread, so an install's rescan queues behind
 * earlier tasks. Every method that touches the list is synchronized on this manager, so readers
 * wait for a running scan to finish instead of seeing a half-built list.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.ralvaro.magic_hair.Config;
import com.ralvaro.magic_hair.concurrent.ThreadPoolManager;
import com.ralvaro.magic_hair.util.FileUtils;
import com.ralvaro.magic_hair.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备上的发型包。每个发型包解压在Config.HAIR_PACKAGE_PATH下的一个目录里：package.json是包的信息
 * (packageId、packageName、thumb、styles，每个发型有styleId和moreDisplay)，图片和发型json按
 * HairStyleManager的路径放。下载的包是同一目录下的"包名.zip"。
 * 应用自带的包在assets的hair_asset目录下，第一次扫描时复制出来
 */
public class HairPackageManager {
	private static final String TAG = "HairPackageManager";
	private static final String PACKAGE_INFO = "package.json";

	private final Context mContext;
	private final File mRoot;
	/**
	 * Emptied and refilled by each scan; only read or changed inside synchronized methods.
	 */
	private final List<HairstylePackage> mPackages = new ArrayList<HairstylePackage>();

	public HairPackageManager(Context context) {
		mContext = context.getApplicationContext();
		mRoot = new File(Config.HAIR_PACKAGE_PATH);
	}

	public synchronized HairstylePackage getPackage(long packageId) {
		for (HairstylePackage pack : mPackages) {
			if (pack.getPackageId() == packageId) {
				return pack;
			}
		}
		return null;
	}

	public synchronized List<HairstylePackage> getAllPackage() {
		// Returns a copy of the list, so callers can iterate it while a later scan replaces the
		// contents.
		return new ArrayList<HairstylePackage>(mPackages);
	}

	public synchronized HairstyleItem getHairstyleItem(long packageId, long styleId) {
		// Nested call to another synchronized method; the lock is reentrant.
		HairstylePackage pack = getPackage(packageId);
		if (pack != null && pack.getStyles() != null) {
			for (HairstyleItem item : pack.getStyles()) {
				if (item.getStyleId() == styleId) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 发型的更多展示图(背面等)的本地路径，没有时是空表
	 */
	public synchronized ArrayList<String> getHairstyleBackImg(long packageId, long styleId) {
		ArrayList<String> paths = new ArrayList<String>();
		HairstyleItem item = getHairstyleItem(packageId, styleId);
		if (item != null && item.getMoreDisplay() != null) {
			// Copied into a new list, so the caller cannot change the item's own list.
			paths.addAll(item.getMoreDisplay());
		}
		return paths;
	}

	/**
	 * 在后台重新扫描发型包目录
	 */
	public void startScanPackageTask() {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Queued on the shared single thread, so it runs after any earlier unzip.
				scan();
			}
		});
	}

	/**
	 * 在后台解压下载好的"包名.zip"，再重新扫描
	 */
	public void startAddHairPackageTask(final String packName) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Expects the download at root/packName.zip and unpacks it into root/packName, the
				// folder the following scan reads.
				File zip = new File(mRoot, packName + ".zip");
				try {
					FileUtils.unzip(zip, new File(mRoot, packName));
					// The zip is deleted only after a successful unzip; on failure it stays, the
					// error is logged and the rescan still runs.
					zip.delete();
				} catch (IOException e) {
					Logger.d(TAG, "unzip " + zip + " failed: " + e);
				}
				scan();
			}
		});
	}

	private synchronized void scan() {
		// Built-in packages are copied first, so their folders are already listed in this same
		// pass.
		copyBuiltInPackages();
		// Cleared before listing, so a missing root leaves the list empty rather than stale.
		mPackages.clear();
		File[] dirs = mRoot.listFiles();
		// listFiles gives null when the root does not exist or is not a directory.
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			File info = new File(dir, PACKAGE_INFO);
			// Folders without package.json, and plain files such as a leftover zip, are skipped.
			if (!info.isFile()) {
				continue;
			}
			try {
				HairstylePackage pack = JSON.parseObject(FileUtils.readText(info), HairstylePackage.class);
				pack.setPackageStatus(HairstylePackage.PACK_ALREADY_UNZIP);
				// The thumb name is relative to the package folder; a missing name makes new File
				// throw, and the catch below drops that package.
				pack.setThumb(new File(dir, pack.getThumb()).getAbsolutePath());
				if (pack.getStyles() == null) {
					pack.setStyles(new ArrayList<HairstyleItem>());
				}
				for (HairstyleItem item : pack.getStyles()) {
					long id = item.getStyleId();
					// Each path comes from String.format filling the given format with the style
					// id, resolved inside this package's folder.
					item.setOrigPath(path(dir, HairStyleManager.HAIR_SOURCE_PHOTO_URL, id));
					item.setMaskPath(path(dir, HairStyleManager.HAIR_SOURCE_MASK_URL, id));
					item.setJsonPath(path(dir, HairStyleManager.HAIR_JSONS_URL, id));
					item.setThumb(path(dir, HairStyleManager.HAIR_THUMB_URL, id));
					// Extra display names are also relative to the package folder; a null list
					// becomes an empty one.
					ArrayList<String> more = new ArrayList<String>();
					if (item.getMoreDisplay() != null) {
						for (String name : item.getMoreDisplay()) {
							more.add(new File(dir, name).getAbsolutePath());
						}
					}
					item.setMoreDisplay(more);
				}
				mPackages.add(pack);
			} catch (Exception e) {
				Logger.d(TAG, "bad package " + dir + ": " + e);
			}
		}
	}

	private static String path(File dir, String format, long styleId) {
		return new File(dir, String.format(format, styleId)).getAbsolutePath();
	}

	/**
	 * 自带的包目录还不在时从assets复制
	 */
	private void copyBuiltInPackages() {
		AssetManager assets = mContext.getAssets();
		try {
			String[] packs = assets.list(com.evnenor.phone.customer.Config.HAIR_ASSET_PATH);
			if (packs == null) {
				return;
			}
			for (String pack : packs) {
				// A pack is copied only when its folder is absent, so an existing folder is never
				// overwritten.
				if (!new File(mRoot, pack).exists()) {
					copyAssets(assets, com.evnenor.phone.customer.Config.HAIR_ASSET_PATH + "/" + pack, new File(mRoot, pack));
				}
			}
		} catch (IOException e) {
			Logger.d(TAG, "copy built-in packages failed: " + e);
		}
	}

	private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
		String[] children = assets.list(path);
		// An asset path with no children is streamed out as a file; otherwise the recursion
		// mirrors the asset folder tree under target.
		if (children == null || children.length == 0) {
			FileUtils.copy(assets.open(path), target);
		} else {
			for (String child : children) {
				copyAssets(assets, path + "/" + child, new File(target, child));
			}
		}
	}
}
