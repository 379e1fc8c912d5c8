/*
 * Keeps one process-wide map from key to Future, so that a running task can later be cancelled by
 * its key.
 */
package com.zalnenex.queue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 下载任务池：按 key 记下正在进行的任务，可按 key 取消
 */
public class AppPool {

	private static AppPool pool;

	private Map<String, Future<?>> tasks = new HashMap<String, Future<?>>();

	private AppPool() {
	}

	/**
	 * ctx is not read. Every call returns the one lazily created pool, and the class lock guards
	 * its creation.
	 */
	public static synchronized AppPool getInstance(Context ctx) {
		if (pool == null)
			pool = new AppPool();
		return pool;
	}

	/**
	 * 取消 key 对应的任务，没有这个任务时什么也不做
	 * 
	 * @param mayInterrupt
	 *            是否中断正在运行的任务
	 * @param remove
	 *            是否从池中移除
	 */
	public synchronized void cancelTask(String key, boolean mayInterrupt,
			boolean remove) {
		// With remove false the entry stays in the map, so the same Future can be looked up or
		// cancelled again.
		Future<?> task = remove ? tasks.remove(key) : tasks.get(key);
		if (task != null)
			task.cancel(mayInterrupt);
	}
}
