/*
 * Tests the HTTP layer in two ways. A local com.sun HttpServer captures one real POST made through
 * Api, so the test can rebuild its signature from the captured headers and form body. The response
 * dispatch is checked directly by feeding JSON to the three-argument onSuccess of a recording
 * handler. A logout call is also sent to the backend to see that a response comes back.
 */
package cn.melrimex.mc.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.framwork.httpProtocol.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

	/** A handler as the callers write them: keeps what it was given. */
	static class Seen extends HttpResponsJsonObject {
		/**
		 * Holds the last value delivered; its type tells which callback ran: JSONObject,
		 * JSONArray, String, an Integer code, or "failure " plus the status.
		 */
		Object got;
		public void onSuccess(JSONObject r) { got = r; }
		public void onSuccess(JSONArray r) { got = r; }
		public void onSuccess(String r) { got = r; }
		public void onError(int code) { got = code; }
		public void onFailure(int status, JSONObject r) { got = "failure " + status; }
	}

	@Test
	public void postCarriesTheHeadersAndASignatureOfTheSortedParams() throws Exception {
		Headers[] headers = new Headers[1];
		String[] body = new String[1];
		// Port 0 binds any free port; the handler captures the request headers and body and
		// answers code 1 with an object result.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			headers[0] = ex.getRequestHeaders();
			body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "{\"code\":1,\"msg\":\"\",\"result\":{\"id\":7}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		Seen seen = new Seen();
		try {
			RequestParams params = new RequestParams();
			params.put("user_id", "1001");
			params.put("theme", "车 & 座=2");
			// Api puts its base URL first: its host and port become user info, the request comes here
			Api.post(RuntimeEnvironment.getApplication(), "@127.0.0.1:" + server.getAddress().getPort() + "/driverUser/createFeedBack", params, seen);
			AppTests.waitUntil(() -> seen.got != null);
		} finally {
			server.stop(0);
		}
		assertEquals("{\"id\":7}", seen.got.toString());
		Map<String, String> form = new TreeMap<String, String>();
		// The pairs are split while still URL-encoded, so the "&" and "=" inside the theme value
		// cannot break the split; each key and value is decoded afterwards. The TreeMap keeps keys
		// sorted for the signature.
		for (String kv : body[0].split("&"))
			form.put(URLDecoder.decode(kv.split("=")[0], "UTF-8"), URLDecoder.decode(kv.split("=")[1], "UTF-8"));
		assertEquals("车 & 座=2", form.get("theme"));
		String time = headers[0].getFirst("timestamp");
		// The timestamp is sent both as a header and as a form field, and the two must agree.
		assertEquals(time, form.get("timestamp"));
		assertEquals("android", headers[0].getFirst("X-Platform"));
		StringBuilder sorted = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet())
			sorted.append(sorted.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		// The signed text joins the platform, the app key, the uuid and version headers, the
		// sorted key=value pairs and the timestamp. Its MD5 is printed as 32 lowercase hex digits,
		// where %032x keeps leading zeros.
		String signed = "android" + "YOUR_APP_KEY" + headers[0].getFirst("X-Uuid") + headers[0].getFirst("X-VERSION") + sorted + time;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), headers[0].getFirst("signature"));
	}

	private static Object dispatch(String response) throws Exception {
		Seen seen = new Seen();
		// Calls the handler directly with status 200 and no headers, so no request is made.
		seen.onSuccess(200, new Header[0], new JSONObject(response));
		return seen.got;
	}

	@Test
	public void resultGoesToTheOverloadOfItsTypeAndAnOtherCodeToOnError() throws Exception {
		// Code 1 sends the result to the overload matching its type; with no result, an empty
		// object is delivered. Any other code goes to onError with that code, with or without a
		// message.
		assertEquals("{\"id\":7}", dispatch("{code:1,msg:'',result:{id:7}}").toString());
		assertEquals("[{\"id\":7}]", dispatch("{code:1,msg:'',result:[{id:7}]}").toString());
		assertEquals("sent", dispatch("{code:1,msg:'',result:'sent'}"));
		assertEquals("{}", dispatch("{code:1,msg:''}").toString());
		assertEquals(0, dispatch("{code:0,msg:'bad phone number'}"));
		assertEquals(0, dispatch("{code:0}"));
		// A response without a code field goes to onFailure with the HTTP status.
		assertEquals("failure 200", dispatch("{msg:'no code'}"));
	}

	@Test
	public void logoutGoesToTheBackend() {
		Seen seen = new Seen();
		// Api.logout takes no parameters besides the context and the handler.
		Api.logout(RuntimeEnvironment.getApplication(), seen);
		// the stand-in has no logout path: its 404 shows the request reached it
		AppTests.waitUntil(() -> seen.got != null);
		assertEquals("failure 404", seen.got);
	}
}
