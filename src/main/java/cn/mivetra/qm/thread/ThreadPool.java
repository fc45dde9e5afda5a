package cn.mivetra.qm.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread, so log lines are appended one at a time and in order.
 */
public class ThreadPool {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "qm-log");
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
