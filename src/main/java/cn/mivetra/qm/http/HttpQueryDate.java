package cn.mivetra.qm.http;

import cn.mivetra.qm.utils.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * The time for a log line: the log server's clock (its HTTP Date header), else the phone's.
 * Called on the log thread, never on the main thread.
 */
public class HttpQueryDate {
	static final int TIMEOUT = 1500;

	public static Date queryTime() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Config.API).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			long date = conn.getDate();
			if (date > 0) {
				return new Date(date);
			}
		} catch (Exception e) {
			// unreachable server: fall back to local time
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new Date();
	}
}
