/*
 * Collects the text fields and files of one request and writes them in the forms AsyncHttpClient
 * uses. getParamString gives a GET query or a url-encoded body, and getContentType and writeTo
 * give a POST body. Text fields sit in a TreeMap, so every output lists them sorted by key, while
 * files keep the order they were put in. Putting any file switches the body to multipart with this
 * object's boundary.
 */
package cn.melrimex.mc.framwork.httpProtocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form fields and files of one request. The body is url-encoded, or multipart/form-data once a
 * file is put.
 */
public class RequestParams {

	/**
	 * Sorted by key, and a later put of the same key replaces the value.
	 */
	private final TreeMap<String, String> urlParams = new TreeMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	/**
	 * Fixed at construction so the Content-Type header and the parts written by writeTo carry the
	 * same boundary.
	 */
	private final String boundary = "----mcBoundary" + Long.toHexString(System.nanoTime());

	public void put(String key, String value) {
		// A null key or value is dropped without notice.
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, File file) throws FileNotFoundException {
		// A missing file fails at put time, before any request is sent. A null key with an
		// existing file is ignored.
		if (file == null || !file.exists())
			throw new FileNotFoundException(String.valueOf(file));
		if (key != null)
			fileParams.put(key, file);
	}

	/** Text fields sorted by key, "k=v" joined by "&", unencoded; files left out. Used to sign. */
	public String getOrderParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** Text fields url-encoded in UTF-8. */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// For example, key "a b" with value "x&y" becomes "a+b=x%26y", since URLEncoder
				// writes a space as "+".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	String getContentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary;
	}

	void writeTo(OutputStream out) throws IOException {
		if (fileParams.isEmpty()) {
			// Without files the body is the same text as the query string, matching the
			// url-encoded Content-Type.
			out.write(getParamString().getBytes("UTF-8"));
			return;
		}
		// Each text field is its own part: a boundary line, a Content-Disposition with the name, a
		// blank line, then the value.
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		byte[] buf = new byte[8192];
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			// A CRLF ends the file's bytes before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary, with its trailing "--", ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getOrderParamString());
		for (String key : fileParams.keySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// Files appear as key=FILE after the sorted text fields.
			sb.append(key).append("=FILE");
		}
		return sb.toString();
	}
}
