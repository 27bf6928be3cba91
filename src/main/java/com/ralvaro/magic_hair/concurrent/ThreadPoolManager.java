package com.ralvaro.magic_hair.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程池
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager sInstance = new ThreadPoolManager();

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
