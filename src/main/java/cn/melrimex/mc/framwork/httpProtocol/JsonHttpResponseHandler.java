/*
 * Turns raw response bytes into JSON callbacks. Both byte[] overrides run parse and then dispatch
 * on the parsed type to the typed onSuccess and onFailure overloads. Those overloads have empty
 * bodies, so a subclass overrides only the ones it needs.
 */
package cn.melrimex.mc.framwork.httpProtocol;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.Charset;

/**
 * Parses the body: "{" goes to the JSONObject overloads, "[" to the JSONArray ones, other text to
 * the String ones. A body that does not parse goes to onFailure(.., Throwable, JSONObject null).
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	}

	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	}

	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A 204 No Content response has no body to parse, so it is reported as an empty
		// JSONObject.
		if (statusCode == 204) {
			onSuccess(statusCode, headers, new JSONObject());
			return;
		}
		Object response;
		try {
			response = parse(responseBody);
		} catch (JSONException e) {
			// The cast selects the JSONObject overload, since a bare null would match both the
			// JSONObject and JSONArray overloads.
			onFailure(statusCode, headers, e, (JSONObject) null);
			return;
		}
		if (response instanceof JSONObject)
			onSuccess(statusCode, headers, (JSONObject) response);
		else if (response instanceof JSONArray)
			onSuccess(statusCode, headers, (JSONArray) response);
		else
			onSuccess(statusCode, headers, String.valueOf(response));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// With no body, as after a network error, the original error is passed on with a null
		// JSONObject.
		if (responseBody == null) {
			onFailure(statusCode, headers, error, (JSONObject) null);
			return;
		}
		Object response;
		try {
			response = parse(responseBody);
		} catch (JSONException e) {
			// A body that fails to parse replaces the original error with the JSONException.
			onFailure(statusCode, headers, e, (JSONObject) null);
			return;
		}
		if (response instanceof JSONObject)
			onFailure(statusCode, headers, error, (JSONObject) response);
		else if (response instanceof JSONArray)
			onFailure(statusCode, headers, error, (JSONArray) response);
		else
			onFailure(statusCode, headers, String.valueOf(response), error);
	}

	private static Object parse(byte[] body) throws JSONException {
		// The bytes are decoded as UTF-8 and trimmed. Only text starting with "{" or "[" goes to
		// JSONTokener, so a body "ok" comes back as the String "ok" and a null body as "".
		String text = body == null ? "" : new String(body, Charset.forName("UTF-8")).trim();
		if (text.startsWith("{") || text.startsWith("["))
			return new JSONTokener(text).nextValue();
		return text;
	}
}
