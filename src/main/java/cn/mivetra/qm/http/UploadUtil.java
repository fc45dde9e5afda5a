package cn.mivetra.qm.http;

import cn.mivetra.qm.utils.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a zipped log file to Config.API as multipart/form-data (field "file"); the zip is deleted
 * once the server answers 200, else kept for the next run.
 */
public class UploadUtil {
	static final String BOUNDARY = "----qmlog" + Long.toHexString(System.nanoTime());

	public static void uploadFile(File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Config.API).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				file.delete();
			}
		} catch (IOException e) {
			// kept for the next run
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
