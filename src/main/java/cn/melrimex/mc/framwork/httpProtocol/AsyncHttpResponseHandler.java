package cn.melrimex.mc.framwork.httpProtocol;

import org.apache.http.Header;

/**
 * Callbacks of one request: onStart, then onSuccess (2xx) or onFailure, then onFinish.
 */
public abstract class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onCancel() {
	}

	public void onRetry(int retryNo) {
	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** statusCode is 0 and headers null when no response came (network error). */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
