/*
 * One shared background thread that runs submitted tasks one at a time, in submission order, so
 * each task sees everything earlier tasks did.
 */
package com.ralvaro.magic_hair.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程：任务按提交的顺序一个一个执行，所以在安装发型包之后提交的任务能读到装好的包
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager sInstance = new ThreadPoolManager();

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static ThreadPoolManager getInstance() {
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
