/*
 * Offers a newer client version and downloads it. showUpdateDialog asks the user first. Its
 * positive button starts this task with the package URL. doInBackground streams the package into a
 * file on external storage and publishes percentages along the way. onPostExecute then hands the
 * file to the package installer. Cancelling the dialog, or a failed download, calls goOn instead.
 * Because an AsyncTask can be executed only once, each instance can carry out one download.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.domain.ClientVersion;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.ralvaro.magic_hair.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，“更新”把新版本安装包下载到 Config.VERSIONDIR 后打开安装，
 * “取消”或下载失败时让欢迎页继续进入下一个界面。
 */
public class VersionUpdateTask extends AsyncTask<String, Integer, File> {
	private Activity activity;
	private ProgressDialog progressDialog;

	public VersionUpdateTask(Activity activity) {
		this.activity = activity;
	}

	public void showUpdateDialog(final ClientVersion clientVersion) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + clientVersion.getVersion())
				.setMessage(clientVersion.getDescription()).setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// execute first runs onPreExecute on the UI thread to show the progress
						// dialog, then runs doInBackground with the URL as params[0].
						execute(clientVersion.getUrl());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goOn();
					}
				}).show();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		// The user cannot dismiss the dialog while the download runs; only onPostExecute closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// getContentLength returns -1 when the server sends no length; in that case no
			// progress is published and the bar stays at 0.
			int total = conn.getContentLength();
			File dir = new File(Environment.getExternalStorageDirectory() + Config.VERSIONDIR);
			dir.mkdirs();
			// The file name is the URL's last path segment, so "…/dl/new.apk" is saved as new.apk
			// in the version directory, replacing any earlier file of that name.
			file = new File(dir, Uri.parse(params[0]).getLastPathSegment());
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// The 100L makes the product a long, so it cannot overflow int on large files.
					// For example, 5,000,000 of 20,000,000 bytes gives 25.
					publishProgress((int) (done * 100L / total));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.closeQuietly(out);
			FileUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			// out is non-null only after FileOutputStream created the file, so only then is a
			// partial file removed.
			if (out != null && file != null) {
				file.delete();
			}
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the percentage 0–100, which matches ProgressDialog's default maximum of
		// 100.
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		// Dismissed before either branch, so the dialog never outlives the task.
		progressDialog.dismiss();
		if (file == null) {
			CommonUtil.showToast(activity, "下载失败", Toast.LENGTH_SHORT);
			goOn();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed so the installer starts as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 不更新时欢迎页接着进入下一个界面，其他界面留在原处
	 */
	private void goOn() {
		if (activity instanceof WelcomeActivity) {
			((WelcomeActivity) activity).toNextScreen();
		}
	}
}
