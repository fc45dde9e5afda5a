/*
 * Runs background tasks on one static cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package cn.melrimex.mc.framwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPool {

	/**
	 * Private and never shut down in this class; threads of a cached pool end on their own after
	 * 60 seconds idle.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
