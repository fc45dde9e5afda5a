/*
 * Sends GET and POST requests. get folds the params into the query string, post keeps them as the
 * body, and both go through send. send copies the headers, posts onStart to the main looper, and
 * runs the request on ThreadPool through Response. It then posts Response.deliver back to the main
 * thread. Response does all the network work up front and only keeps fields, so delivery just
 * reads them.
 */
package cn.melrimex.mc.framwork.httpProtocol;

import android.os.Handler;
import android.os.Looper;

import cn.melrimex.mc.framwork.ThreadPool;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client over HttpURLConnection. The request runs on a pool thread; the handler's callbacks
 * run on the main thread.
 */
public class AsyncHttpClient {

	/**
	 * Default headers for every request. send copies them, so a later addHeader does not change a
	 * request already queued.
	 */
	protected final Map<String, String> headers = new HashMap<String, String>();
	private boolean urlEncodingEnabled = true;

	public void setURLEncodingEnabled(boolean enabled) {
		urlEncodingEnabled = enabled;
	}

	/** A header of the same name is replaced. */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// A null params becomes an empty RequestParams so that send still sends a POST, since send
		// reads null params as GET.
		send(url, params == null ? new RequestParams() : params, responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (urlEncodingEnabled)
			url = url.replace(" ", "%20");
		String query = params == null ? "" : params.getParamString();
		// For example, url "a?x=1" with query "k=v" gives "a?x=1&k=v", and url "a" gives "a?k=v".
		// An empty query leaves the url unchanged.
		send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, responseHandler);
	}

	/** params null means GET. */
	protected void send(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		final Map<String, String> requestHeaders = new HashMap<String, String>(headers);
		// This handler is bound to the main looper, so onStart and deliver run on the main thread
		// whichever thread called send.
		final Handler main = new Handler(Looper.getMainLooper());
		// onStart is posted before the pool task is queued, and the delivery later goes through
		// the same main-looper queue, so onStart runs first.
		main.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Response response = new Response(url, params, requestHeaders);
				main.post(new Runnable() {
					@Override
					public void run() {
						response.deliver(handler);
					}
				});
			}
		});
	}

	/** Performs one request on the calling thread and keeps its outcome. */
	static class Response {
		int statusCode;
		Header[] headers;
		byte[] body;
		Throwable error;

		Response(String url, RequestParams params, Map<String, String> requestHeaders) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				for (Map.Entry<String, String> e : requestHeaders.entrySet())
					conn.setRequestProperty(e.getKey(), e.getValue());
				if (params != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					OutputStream out = conn.getOutputStream();
					params.writeTo(out);
					out.close();
				}
				// getResponseCode sends the request and blocks until the status arrives. An
				// IOException here leaves statusCode 0 and headers null.
				statusCode = conn.getResponseCode();
				List<Header> list = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
					if (e.getKey() != null)
						for (String v : e.getValue())
							list.add(new BasicHeader(e.getKey(), v));
				headers = list.toArray(new Header[list.size()]);
				// For 4xx and 5xx the body is read from the error stream, because getInputStream
				// throws for those codes.
				InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
				body = in == null ? null : readAll(in);
				// Any status outside 2xx, such as 304 or 404, is recorded as an error so that
				// deliver calls onFailure. The status, headers and body are still passed along
				// with it.
				if (statusCode < 200 || statusCode >= 300)
					error = new IOException("HTTP " + statusCode + " " + conn.getResponseMessage());
			} catch (IOException e) {
				error = e;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		/** onSuccess or onFailure, then onFinish. */
		void deliver(AsyncHttpResponseHandler handler) {
			try {
				if (error == null)
					handler.onSuccess(statusCode, headers, body);
				else
					handler.onFailure(statusCode, headers, body, error);
			} finally {
				// onFinish runs even when onSuccess or onFailure throws.
				handler.onFinish();
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			try {
				// Reads up to 8192 bytes at a time until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			return out.toByteArray();
		}
	}
}
