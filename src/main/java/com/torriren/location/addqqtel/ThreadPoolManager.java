/*
 * Hands out one lazily created instance whose pool runs at most three tasks at a time; further
 * tasks wait in the pool's queue.
 */
package com.torriren.location.addqqtel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理者：网络请求在这里的小线程池中执行
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
