/*
 * Hashes text to an MD5 hex string and checks whether external storage is mounted.
 */
package cn.melrimex.mc.framwork.utils;

import android.os.Environment;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {

	/** MD5 of the UTF-8 bytes, as 32 lowercase hex digits. */
	public static String getMD5(String text) {
		try {
			// text must not be null, because getBytes is called on it.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether external storage is mounted. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
