package cn.melrimex.mc.framwork.httpProtocol;

import java.util.HashMap;

/**
 * Blocking client: post returns after every callback has run on the calling thread.
 */
public class SyncHttpClient extends AsyncHttpClient {

	@Override
	protected void send(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		handler.onStart();
		new Response(url, params, new HashMap<String, String>(headers)).deliver(handler);
	}
}
