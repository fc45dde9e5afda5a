package cn.mivetra.qm.utils;

import cn.mivetra.qm.QMLOG;
import cn.mivetra.qm.action.ExceptionCatch;
import cn.mivetra.qm.model.MobilePhoneInfo;
import cn.mivetra.qm.thread.ThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Writes each uncaught exception as an exception_log line, then hands it to the handler that was
 * installed before (which ends the app as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			// one line: the stack trace's line breaks become " | "
			String text = trace.toString().trim().replaceAll("\\s*[\\r\\n]+\\s*", " | ");
			new ExceptionCatch(MobilePhoneInfo.getInstance()).onEvent(QMLOG.getUserId(), text);
			// the line is written on the log thread: wait until it is done
			final CountDownLatch written = new CountDownLatch(1);
			ThreadPool.execute(new Runnable() {
				public void run() {
					written.countDown();
				}
			});
			written.await(5, TimeUnit.SECONDS);
		} catch (Throwable e) {
			// logging must not hide the original exception
		} finally {
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}
}
