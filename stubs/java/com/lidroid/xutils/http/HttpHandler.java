/*
 * Stand-in for xUtils 2's HttpHandler: one request running in the background, with its state;
 * the callback hears of it on the main thread (onStart at once, on the calling thread).
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, LOADING, SUCCESS, FAILURE, CANCELLED
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpClient client;
	private final HttpRequest request;
	/** The file a download goes to; null when the answer is text. */
	private final File target;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;

	public HttpHandler(HttpClient client, HttpRequest request, File target, boolean autoRename,
			RequestCallBack<T> callBack) {
		this.client = client;
		this.request = request;
		this.target = target;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public HttpHandler<T> start(Executor executor) {
		callBack.onStart();
		executor.execute(this);
		return this;
	}

	public State getState() {
		return state;
	}

	/** Stops the request; the callback hears nothing more. */
	public void cancel() {
		// No onCancelled call is made in this stub, whereas xUtils' HttpHandler.cancel tells the
		// callback through onCancelled.
		state = State.CANCELLED;
		request.abort();
	}

	@Override
	public void run() {
		if (state == State.CANCELLED) {
			return;
		}
		state = State.LOADING;
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// A 416 answer to a resumed download fails here, whereas xUtils treats it as the file
			// already being complete.
			if (code >= 300) {
				response.getEntity().consumeContent();
				throw new HttpException(code + " " + response.getStatusLine().getReasonPhrase());
			}
			finish(target == null ? EntityUtils.toString(response.getEntity(), "UTF-8") : save(response), null);
		} catch (HttpException e) {
			finish(null, e);
		} catch (Exception e) {
			finish(null, new HttpException(e));
		}
	}

	private File save(HttpResponse response) throws IOException {
		File file = target;
		Header disposition = response.getFirstHeader("Content-Disposition");
		if (autoRename && disposition != null && disposition.getValue().contains("filename=")) {
			file = new File(target.getParentFile(),
					disposition.getValue().replaceFirst(".*filename=\"?([^\";]+)\"?.*", "$1"));
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// 206: the server sent only the rest of the file asked for with Range.
		boolean append = response.getStatusLine().getStatusCode() == 206;
		HttpEntity entity = response.getEntity();
		long current = append ? file.length() : 0;
		long total = current + entity.getContentLength();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[8192];
			long reported = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				if (state == State.CANCELLED) {
					throw new IOException("cancelled");
				}
				out.write(buffer, 0, n);
				current += n;
				if (System.currentTimeMillis() - reported > 200) {
					reported = System.currentTimeMillis();
					loading(total, current);
				}
			}
			loading(total, current);
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	private void loading(final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private void finish(final Object result, final HttpException error) {
		main.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (state == State.CANCELLED) {
					return;
				}
				if (error == null) {
					state = State.SUCCESS;
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				} else {
					state = State.FAILURE;
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}
}
