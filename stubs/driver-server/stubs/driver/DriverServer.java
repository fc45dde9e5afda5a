// Stand-in for the driver backend server at Api.API_BASE_DRIVER (not reachable here): a loopback
// HTTP server answering the paths http/Api.java posts to, with state kept in memory while it runs.
// It sends no SMS: issued verify codes are logged ("verify code for PHONE: CODE") and kept for lastCode().
// Back-office work (ride income, reviews, groups, passengers, versions) is done through the public
// methods below or POST/GET /stub/<name>.
package stubs.driver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverServer {

	static final long CODE_TTL = 10 * 60 * 1000L;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "driver-server");
		t.setDaemon(true);
		return t;
	});
	private final File fileDir;
	private final SecureRandom random = new SecureRandom();
	private long seq = 1000;
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone -> {code, expiry ms}
	private final Map<Long, JsonObject> drivers = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, JsonObject> buses = new HashMap<Long, JsonObject>(); // by driver id
	private final Map<Long, JsonObject> accounts = new HashMap<Long, JsonObject>(); // by account id
	private final Map<Long, JsonObject> banks = new LinkedHashMap<Long, JsonObject>();
	private final List<JsonObject> cashApplies = new ArrayList<JsonObject>();
	private final Map<Long, JsonObject> wifis = new LinkedHashMap<Long, JsonObject>();
	private final List<JsonObject> signs = new ArrayList<JsonObject>(); // in punch time order, the newest last
	private final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, Set<Long>> members = new HashMap<Long, Set<Long>>();
	private final List<JsonObject> invitations = new ArrayList<JsonObject>();
	private final Map<Long, JsonObject> passengers = new HashMap<Long, JsonObject>();
	private final JsonArray feedbacks = new JsonArray();
	private final Map<Long, List<JsonObject>> incomes = new HashMap<Long, List<JsonObject>>(); // account id -> daily incomes
	private final List<JsonObject> rewards = new ArrayList<JsonObject>();
	private final JsonObject version = obj("version", "", "version_code", 0, "download_url", "", "update_info", "", "force", false);
	private static final double INVITE_REWARD = 10;
	private String refuseNext; // a path whose next call is refused, as a failed request

	static class No extends RuntimeException {
		No(String msg) { super(msg); }
	}

	static class Req {
		final Map<String, String> f = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String host, verCode;

		String p(String k) {
			String v = f.get(k);
			if (v == null) throw new No("missing " + k);
			return v;
		}

		String opt(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		long id(String k) {
			try {
				return Long.parseLong(p(k).trim());
			} catch (NumberFormatException e) {
				throw new No("bad " + k);
			}
		}

		double num(String k) {
			try {
				return Double.parseDouble(p(k).trim());
			} catch (NumberFormatException e) {
				throw new No("bad " + k);
			}
		}
	}

	private DriverServer(int port) throws Exception {
		fileDir = Files.createTempDirectory("driver-server").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	public static DriverServer start(int port) {
		try {
			return new DriverServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() { return http.getAddress().getPort(); }

	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

	public static void main(String[] args) {
		DriverServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("DriverServer at " + s.getBaseUrl() + " (run the app with -Dmc.api.base=" + s.getBaseUrl() + ")");
	}

	// ---------------- transport ----------------

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			File f = new File(fileDir, path.substring(7));
			if (!f.isFile() || !f.getParentFile().equals(fileDir)) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
			return;
		}
		Req r = new Req();
		r.host = ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) r.host = "127.0.0.1:" + getPort();
		r.verCode = ex.getRequestHeaders().getFirst("X-VerCode");
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), r);
		else form(new String(body, StandardCharsets.UTF_8), r);
		JsonObject out = new JsonObject();
		int status = 200;
		try {
			Object result = answer(path, r);
			out.addProperty("code", 1);
			out.addProperty("msg", "");
			out.add("result", result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result)));
		} catch (No e) {
			if ("unknown path".equals(e.getMessage())) status = 404;
			out.addProperty("code", 0);
			out.addProperty("msg", e.getMessage());
		}
		send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws java.io.IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.f.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // the client may send unencoded text
		}
	}

	private static void multipart(byte[] b, String boundary, Req r) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (i >= 0) {
			int s = i + delim.length - 2;
			if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
			int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
			int next = he < 0 ? -1 : indexOf(b, delim, he + 4);
			if (next < 0) break;
			String head = new String(b, s, he - s, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, he + 4, next);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (name != null && fn != null) {
				r.files.put(name, data);
				r.fileNames.put(name, fn);
			} else if (name != null) r.f.put(name, new String(data, StandardCharsets.UTF_8));
			i = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------- the API ----------------

	private synchronized Object answer(String path, Req r) throws Exception {
		if (path.equals(refuseNext)) {
			refuseNext = null;
			throw new No("request failed");
		}
		switch (path) {
		case "/login/sendVerifyCode": {
			String phone = r.p("phone");
			if (!phone.trim().matches("\\+?\\d{5,15}")) throw new No("bad phone number");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_TTL) });
			System.out.println("verify code for " + phone + ": " + code);
			return "sent";
		}
		case "/login/driverLogin": {
			String phone = r.p("phone"), c[] = codes.get(phone);
			if (c == null || !c[0].equals(r.p("verify_code")) || Long.parseLong(c[1]) < System.currentTimeMillis())
				throw new No("wrong or expired verify code");
			codes.remove(phone);
			JsonObject d = byPhone(phone);
			if (d == null) d = drivers.get(addDriver(phone));
			JsonObject o = pub(d);
			o.addProperty("token", d.get("token").getAsString());
			o.add("busInfo", buses.get(d.get("id").getAsLong()).deepCopy());
			return o;
		}
		case "/driverUser/reGetRongToken": return newToken(driver(r.id("user_id")));
		case "/driverUser/createFeedBack": {
			driver(r.id("user_id"));
			JsonObject fb = obj("id", ++seq, "user_id", r.id("user_id"), "theme", r.opt("theme"), "content", r.p("content"), "create_time", System.currentTimeMillis());
			feedbacks.add(fb);
			return String.valueOf(seq);
		}
		case "/driverUser/updateDriverUser":
			driver(r.id("id")).addProperty("often_route", r.p("often_route"));
			return "updated";
		case "/driverUser/adminFindDriversByGroupId": return incomeView(r.id("group_id"), r.opt("income_date"));
		case "/driverUser/findDriverByGroupId": return driversView(r.id("group_id"));
		case "/driverUser/removeGroupMembers": {
			JsonObject d = driver(r.id("user_id"));
			if (!d.has("group_id")) throw new No("driver is in no group");
			long g = d.get("group_id").getAsLong();
			if (group(g).get("admin_user_id").getAsLong() == r.id("user_id")) throw new No("the captain can't be removed");
			members.get(g).remove(r.id("user_id"));
			refresh(r.id("user_id"));
			return "removed";
		}
		case "/driverUser/quitGroup": {
			JsonObject d = driver(r.id("user_id"));
			if (d.has("group_id")) members.get(d.get("group_id").getAsLong()).remove(r.id("user_id"));
			refresh(r.id("user_id"));
			return d.get("belongGroup").getAsString();
		}
		case "/driverUser/groupInvitation": {
			long g = r.id("group_id");
			group(g);
			JsonObject d = byPhone(r.p("phone"));
			if (d == null) return "no_user";
			if (members.get(g).contains(d.get("id").getAsLong())) throw new No("already in this group");
			JsonObject inv = pending(g, d);
			if (inv == null) invitations.add(inv = obj("id", ++seq, "group_id", g, "user_id", d.get("id").getAsLong(), "phone", r.p("phone"), "status", 1));
			inv.addProperty("head_img", d.get("head_img").getAsString());
			inv.addProperty("update_time", System.currentTimeMillis());
			return inv.get("id").getAsString();
		}
		case "/driverUser/updateGroupInfo": {
			JsonObject g = group(r.id("id"));
			if (r.p("group_name").trim().isEmpty()) throw new No("empty group name");
			g.addProperty("group_name", r.p("group_name"));
			g.addProperty("group_desc", r.opt("group_desc"));
			return "updated";
		}
		case "/driverUser/findInvitationByGroupId": {
			long g = r.id("group_id");
			group(g);
			JsonArray a = new JsonArray();
			for (int i = invitations.size() - 1; i >= 0; i--)
				if (invitations.get(i).get("group_id").getAsLong() == g) a.add(invitations.get(i).deepCopy());
			return a;
		}
		case "/driverUser/agreeGroupInvitation":
		case "/driverUser/refuseGroupInvitation": {
			long g = r.id("group_id"), u = r.id("user_id");
			group(g);
			JsonObject inv = pending(g, driver(u));
			if (inv == null) throw new No("no pending invitation");
			boolean agree = path.startsWith("/driverUser/agree");
			inv.addProperty("status", agree ? 2 : 3);
			inv.addProperty("update_time", System.currentTimeMillis());
			if (agree) {
				members.get(g).add(u);
				driver(u).addProperty("group_id", g);
				refresh(u);
			}
			return agree ? "agreed" : "refused";
		}
		case "/driverUser/findDriverUserById": return pub(driver(r.id("driver_id")));
		case "/driverUser/findBusInfoByDriverId": return buses.get(driver(r.id("driver_id")).get("id").getAsLong()).deepCopy();
		case "/driverUser/findMyGroupInfoByUserId": {
			long u = r.id("user_id");
			driver(u);
			List<Long> mine = groupsOf(u);
			if (mine.isEmpty()) return obj("key", -1);
			if (mine.size() > 1) {
				JsonArray a = new JsonArray();
				for (long g : mine) a.add(groupInfo(g));
				return obj("key", 1, "value", a);
			}
			long g = mine.get(0);
			boolean captain = group(g).get("admin_user_id").getAsLong() == u;
			return obj("key", captain ? 3 : 2, "value", captain ? incomeView(g, "") : driversView(g));
		}
		case "/driverUser/findGroupInfoById": return groupInfo(r.id("group_id"));
		case "/driverUser/driverUserSign": {
			sign(r.id("user_id"), r.p("wifi_num"), System.currentTimeMillis());
			return r.p("wifi_num");
		}
		case "/driverUser/findLastSignRecordByUserId": {
			long u = r.id("user_id");
			driver(u);
			for (int i = signs.size() - 1; i >= 0; i--)
				if (signs.get(i).get("user_id").getAsLong() == u) return signs.get(i).get("wifi_num").getAsString();
			return "";
		}
		case "/driverUser/findSignRecordByUserId": return signRecords(r.id("user_id"));
		case "/driverUser/createWiFiHot": {
			driver(r.id("userid"));
			JsonObject w = obj("id", ++seq, "userid", r.id("userid"), "name", r.p("name"), "password", r.opt("password"), "status", 1);
			wifis.put(seq, w);
			return w.deepCopy();
		}
		case "/driverUser/searchWiFiHot": {
			long u = r.id("userid");
			driver(u);
			JsonArray a = new JsonArray();
			for (JsonObject w : wifis.values()) if (w.get("userid").getAsLong() == u) a.add(w.deepCopy());
			return a;
		}
		case "/driverUser/updateWiFiHot": {
			JsonObject w = wifi(r.id("wiFiHotId"));
			w.addProperty("name", r.p("name"));
			w.addProperty("password", r.opt("password"));
			w.addProperty("status", 1);
			return "updated";
		}
		case "/driverUser/deleteWiFiHot":
			wifi(r.id("wiFiHotId"));
			wifis.remove(r.id("wiFiHotId"));
			return "deleted";
		case "/driverUser/updateBusInfo": {
			JsonObject b = null;
			for (JsonObject x : buses.values()) if (x.get("id").getAsLong() == r.id("id")) b = x;
			if (b == null) throw new No("no such bus");
			busFields(b, r);
			driver(Long.parseLong(b.get("user_id").getAsString())).addProperty("status", 6);
			return "updated";
		}
		case "/driverUser/findOrdinaryUserById": {
			JsonObject p = passengers.get(r.id("user_id"));
			if (p == null) throw new No("no such user");
			return p.deepCopy();
		}
		case "/driverUser/createAssociatAccount": {
			long a = account(r.id("account_id")).get("account_id").getAsLong();
			if (r.p("account_no").trim().length() < 5) throw new No("bad account_no");
			JsonObject b = obj("id", ++seq, "account_id", String.valueOf(a), "account_type", (int) r.id("account_type"),
					"account_no", r.p("account_no").trim(), "account_name", r.p("true_name"));
			banks.put(seq, b);
			return b.deepCopy();
		}
		case "/driverUser/findAssociatAccount": {
			String a = String.valueOf(account(r.id("account_id")).get("account_id").getAsLong());
			JsonArray out = new JsonArray();
			for (JsonObject b : banks.values()) if (b.get("account_id").getAsString().equals(a)) out.add(b.deepCopy());
			return out;
		}
		case "/driverUser/unbindAssociatAccount":
			bank(r.id("associat_account_id"));
			banks.remove(r.id("associat_account_id"));
			return "unbound";
		case "/driverUser/uploadUserAvatar": {
			JsonObject d = driver(r.id("user_id"));
			d.addProperty("head_img", saveFile(r, "avatar_img"));
			return d.get("head_img").getAsString();
		}
		case "/driverUser/updateDriverUserInfo": {
			JsonObject d = driver(r.id("id"));
			if (r.p("idcard_no").trim().isEmpty()) throw new No("missing idcard_no");
			String invite = r.opt("driver_invite_code").trim();
			JsonObject inviter = null;
			if (!invite.isEmpty()) {
				for (JsonObject x : drivers.values()) if (x.get("invite_code").getAsString().equalsIgnoreCase(invite)) inviter = x;
				if (inviter == null || inviter == d) throw new No("invalid invite code");
			}
			boolean first = d.get("idcard_no").getAsString().isEmpty();
			d.addProperty("surname", r.p("surname"));
			d.addProperty("name", r.p("name"));
			d.addProperty("idcard_no", r.p("idcard_no").trim());
			if (inviter != null && first) {
				JsonObject acc = accountOf(inviter);
				acc.addProperty("balance", round(acc.get("balance").getAsDouble() + INVITE_REWARD));
				acc.addProperty("total_invite_reward", round(acc.get("total_invite_reward").getAsDouble() + INVITE_REWARD));
				rewards.add(obj("account_id", acc.get("account_id").getAsLong(), "invited_surname", r.p("surname") + r.p("name"),
						"reward_type", 1, "reward_amt", INVITE_REWARD, "create_time", System.currentTimeMillis()));
			}
			return "updated";
		}
		case "/driverUser/createBusInfo": {
			JsonObject d = driver(r.id("user_id"));
			busFields(buses.get(d.get("id").getAsLong()), r);
			if (d.get("status").getAsInt() == 5) d.addProperty("status", 6); // a refused driver's resubmission is reviewed again
			return "saved";
		}
		case "/driverUser/uploadDriverAndBusImg": {
			JsonObject d = driver(r.id("user_id")), b = buses.get(r.id("user_id"));
			JsonObject o = new JsonObject();
			if (r.files.containsKey("driver_license_img")) d.addProperty("driver_license_img", saveFile(r, "driver_license_img"));
			if (r.files.containsKey("vehicle_license_img")) d.addProperty("vehicle_license_img", saveFile(r, "vehicle_license_img"));
			for (int n = 1; n <= 3; n++)
				if (r.files.containsKey("bus_img" + n)) setBusImg(b, n, saveFile(r, "bus_img" + n));
			if (d.get("status").getAsInt() == 1) d.addProperty("status", 2);
			o.addProperty("driverLicenseFileName", d.get("driver_license_img").getAsString());
			o.addProperty("vehicleLicenseFileName", d.get("vehicle_license_img").getAsString());
			o.addProperty("busImgStr", b.get("bus_img").getAsString());
			return o;
		}
		case "/driverUser/uploadDriverUserFile": {
			JsonObject d = driver(r.id("user_id")), b = buses.get(r.id("user_id"));
			String field = r.p("field"), url = saveFile(r, "driverUser_file"), out = url;
			if (field.equals("driver_license_img") || field.equals("vehicle_license_img")) d.addProperty(field, url);
			else if (field.matches("bus_img[123]")) out = setBusImg(b, field.charAt(7) - '0', url);
			else throw new No("bad field");
			if ("1".equals(r.opt("isOver"))) d.addProperty("status", d.get("status").getAsInt() == 1 ? 2 : 6);
			return out;
		}
		case "/driverUser/findAccountIncome": return accountIncome(accountOf(driver(r.id("user_id"))));
		case "/driverUser/findDailyIncomeByDate": {
			String month = r.opt("monthStr");
			JsonArray a = new JsonArray();
			for (JsonObject di : incomes.get(account(r.id("account_id")).get("account_id").getAsLong()))
				if (inDate(di.get("income_date").getAsLong(), month)) a.add(di.deepCopy());
			return a;
		}
		case "/driverUser/applyCash": {
			JsonObject b = bank(r.id("associat_account_id"));
			JsonObject acc = account(Long.parseLong(b.get("account_id").getAsString()));
			double amt = r.num("cash_amt");
			if (amt <= 0) throw new No("bad cash_amt");
			if (amt > acc.get("balance").getAsDouble() + 1e-9) throw new No("cash_amt above the balance");
			acc.addProperty("balance", round(acc.get("balance").getAsDouble() - amt));
			cashApplies.add(obj("id", ++seq, "associat_account_id", r.id("associat_account_id"), "account_id", acc.get("account_id").getAsLong(),
					"cash_amt", round(amt), "status", 1, "create_time", System.currentTimeMillis()));
			return String.valueOf(seq);
		}
		case "/driverUser/findCashApply": {
			long a = account(r.id("account_id")).get("account_id").getAsLong();
			JsonArray out = new JsonArray();
			for (JsonObject c : cashApplies) if (c.get("account_id").getAsLong() == a) out.add(c.deepCopy());
			return out;
		}
		case "/driverUser/findLatestSoftwareInfo": {
			int have;
			try {
				have = Integer.parseInt(r.verCode.trim());
			} catch (Exception e) {
				have = 0;
			}
			boolean older = have < version.get("version_code").getAsInt();
			return obj("version", version.get("version").getAsString(), "download_url", version.get("download_url").getAsString(),
					"update_info", version.get("update_info").getAsString(), "status", older ? (version.get("force").getAsBoolean() ? 3 : 2) : 1);
		}
		case "/driverUser/findInviteReward": {
			long a = account(r.id("account_id")).get("account_id").getAsLong();
			JsonArray out = new JsonArray();
			for (JsonObject x : rewards) if (x.get("account_id").getAsLong() == a) out.add(x.deepCopy());
			return out;
		}
		// the stand-in's own back-office paths
		case "/stub/lastCode":
			if (lastCode(r.p("phone")) == null) throw new No("no code for " + r.p("phone"));
			return lastCode(r.p("phone"));
		case "/stub/addDriver": return String.valueOf(addDriver(r.p("phone")));
		case "/stub/creditRide":
			creditRide(r.id("driver_id"), r.num("amount"), r.f.containsKey("type") ? (int) r.id("type") : 1,
					r.f.containsKey("date") ? r.id("date") : System.currentTimeMillis());
			return accountIncome(accountOf(driver(r.id("driver_id"))));
		case "/stub/review":
			setReview(r.id("driver_id"), (int) r.id("status"), r.opt("audit_content"));
			return pub(driver(r.id("driver_id")));
		case "/stub/createGroup": {
			List<Long> ids = new ArrayList<Long>();
			for (String s : r.opt("members").split(",")) if (!s.trim().isEmpty()) ids.add(Long.parseLong(s.trim()));
			long[] m = new long[ids.size()];
			for (int i = 0; i < m.length; i++) m[i] = ids.get(i);
			return String.valueOf(createGroup(r.p("group_name"), r.opt("address"), r.opt("proportion"), r.id("captain_id"), m));
		}
		case "/stub/addPassenger":
			return String.valueOf(addPassenger(r.p("name"), r.p("phone"), r.opt("head_img"), r.f.containsKey("sex") ? (int) r.id("sex") : 1));
		case "/stub/settleCash": settleCash(r.id("id")); return "done";
		case "/stub/version":
			setVersion(r.p("version"), (int) r.id("version_code"), r.opt("download_url"), r.opt("update_info"), "1".equals(r.opt("force")));
			return "set";
		default: throw new No("unknown path");
		}
	}

	// ---------------- state helpers ----------------

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else o.addProperty((String) kv[i], (String) v);
		}
		return o;
	}

	private static double round(double d) { return Math.round(d * 100) / 100.0; }

	private JsonObject driver(long id) {
		JsonObject d = drivers.get(id);
		if (d == null) throw new No("no such driver");
		return d;
	}

	// what others may see of a driver: no chat token, no account
	private static JsonObject pub(JsonObject d) {
		JsonObject o = d.deepCopy();
		o.remove("token");
		o.remove("account_id");
		return o;
	}

	private JsonObject byPhone(String phone) {
		for (JsonObject d : drivers.values()) if (d.get("phone").getAsString().equals(phone)) return d;
		return null;
	}

	private JsonObject group(long id) {
		JsonObject g = groups.get(id);
		if (g == null) throw new No("no such group");
		return g;
	}

	private JsonObject wifi(long id) {
		JsonObject w = wifis.get(id);
		if (w == null) throw new No("no such WiFi hot spot");
		return w;
	}

	private JsonObject bank(long id) {
		JsonObject b = banks.get(id);
		if (b == null) throw new No("no such bank card");
		return b;
	}

	private JsonObject account(long id) {
		JsonObject a = accounts.get(id);
		if (a == null) throw new No("no such account");
		return a;
	}

	private JsonObject accountOf(JsonObject d) { return accounts.get(d.get("account_id").getAsLong()); }

	private String newToken(JsonObject d) {
		String t = String.format("%032x", new java.math.BigInteger(128, random));
		d.addProperty("token", t);
		return t;
	}

	private JsonObject pending(long g, JsonObject d) {
		for (JsonObject inv : invitations)
			if (inv.get("group_id").getAsLong() == g && inv.get("user_id").getAsLong() == d.get("id").getAsLong() && inv.get("status").getAsInt() == 1) return inv;
		return null;
	}

	private List<Long> groupsOf(long u) {
		List<Long> l = new ArrayList<Long>();
		for (Map.Entry<Long, Set<Long>> e : members.entrySet()) if (e.getValue().contains(u)) l.add(e.getKey());
		return l;
	}

	// belongGroup, group_id and isAdmin follow the group memberships
	private void refresh(long u) {
		JsonObject d = driver(u);
		List<Long> mine = groupsOf(u);
		if (mine.isEmpty()) d.remove("group_id");
		else if (!d.has("group_id") || !mine.contains(d.get("group_id").getAsLong())) d.addProperty("group_id", mine.get(0));
		d.addProperty("belongGroup", mine.isEmpty() ? 2 : 1);
		boolean captain = false;
		for (long g : mine) captain |= groups.get(g).get("admin_user_id").getAsLong() == u;
		d.addProperty("isAdmin", captain ? 1 : 0);
	}

	private double incomeOf(long u, String date) {
		double sum = 0;
		for (JsonObject di : incomes.get(driver(u).get("account_id").getAsLong()))
			if (inDate(di.get("income_date").getAsLong(), date)) sum += di.get("income_amt").getAsDouble();
		return round(sum);
	}

	private JsonObject groupInfo(long g) {
		JsonObject o = group(g).deepCopy();
		double total = 0;
		for (long u : members.get(g)) total += incomeOf(u, "");
		o.addProperty("total_income", round(total));
		o.addProperty("total_number", members.get(g).size());
		return o;
	}

	private JsonObject driversView(long g) {
		JsonObject o = groupInfo(g);
		JsonArray a = new JsonArray();
		for (long u : members.get(g)) a.add(member(u, g));
		o.add("drivers", a);
		return o;
	}

	// a member as a group's list shows him: of the group listed
	private JsonObject member(long u, long g) {
		JsonObject o = pub(drivers.get(u));
		o.addProperty("group_id", g);
		return o;
	}

	private JsonObject incomeView(long id, String date) {
		JsonObject o = groupInfo(id);
		JsonArray a = new JsonArray();
		double total = 0;
		for (long u : members.get(id)) {
			double inc = incomeOf(u, date);
			total += inc;
			a.add(obj("group_id", String.valueOf(id), "user_income", inc, "simpleDriverUserVO", member(u, id)));
		}
		o.addProperty("total_income", round(total));
		o.add("groupIncomeVOs", a);
		return o;
	}

	private void busFields(JsonObject b, Req r) {
		b.addProperty("bus_num", r.p("bus_num"));
		for (String k : new String[] { "bus_model", "take_way", "seat_num" }) b.addProperty(k, (int) r.id(k));
	}

	// bus_img keeps the three photo slots in order, comma-joined
	private String setBusImg(JsonObject b, int n, String url) {
		String[] s = Arrays.copyOf(b.get("bus_img").getAsString().split(",", -1), 3);
		s[n - 1] = url;
		int last = 2;
		while (last >= 0 && (s[last] == null || s[last].isEmpty())) last--;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= last; i++) sb.append(i > 0 ? "," : "").append(s[i] == null ? "" : s[i]);
		b.addProperty("bus_img", sb.toString());
		return sb.toString();
	}

	private String saveFile(Req r, String part) throws java.io.IOException {
		byte[] data = r.files.get(part);
		if (data == null) throw new No("missing file " + part);
		String fn = r.fileNames.get(part), ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
		String name = (++seq) + ext;
		Files.write(new File(fileDir, name).toPath(), data);
		return "http://" + r.host + "/files/" + name;
	}

	private static int[] ymd(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	// "" matches all; else "yyyy-M" or "yyyy-M-d", zero-padded or not
	private static boolean inDate(long ms, String filter) {
		if (filter == null || filter.trim().isEmpty()) return true;
		String[] p = filter.trim().split("-");
		int[] d = ymd(ms);
		try {
			for (int i = 0; i < p.length && i < 3; i++) if (Integer.parseInt(p[i].trim()) != d[i]) return false;
		} catch (NumberFormatException e) {
			throw new No("bad date " + filter);
		}
		return true;
	}

	private static String monthKey(long ms, int back) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.add(Calendar.MONTH, -back);
		return (c.get(Calendar.YEAR)) + "-" + (c.get(Calendar.MONTH) + 1);
	}

	private JsonObject accountIncome(JsonObject acc) {
		long now = System.currentTimeMillis();
		double total = 0, yesterday = 0, thisMonth = 0, lastMonth = 0;
		String y = monthKey(now - 86400000L, 0);
		int yd = ymd(now - 86400000L)[2];
		for (JsonObject di : incomes.get(acc.get("account_id").getAsLong())) {
			long t = di.get("income_date").getAsLong();
			double amt = di.get("income_amt").getAsDouble();
			total += amt;
			if (inDate(t, y + "-" + yd)) yesterday += amt;
			if (inDate(t, monthKey(now, 0))) thisMonth += amt;
			if (inDate(t, monthKey(now, 1))) lastMonth += amt;
		}
		return obj("account_id", acc.get("account_id").getAsLong(), "balance", acc.get("balance").getAsDouble(),
				"yesterday_income", round(yesterday), "total_income", round(total), "last_month_income", round(lastMonth),
				"this_month_income", round(thisMonth), "total_invite_reward", acc.get("total_invite_reward").getAsDouble());
	}

	private Object signRecords(long u) {
		driver(u);
		long now = System.currentTimeMillis();
		String[] keys = { "currentMonth", "lastMonth", "twoMonthAgo" };
		JsonObject o = new JsonObject();
		boolean any = false;
		for (int k = 0; k < 3; k++) {
			JsonArray a = new JsonArray();
			for (int i = signs.size() - 1; i >= 0; i--) {
				JsonObject s = signs.get(i);
				long t = s.get("time").getAsLong();
				if (s.get("user_id").getAsLong() != u || !inDate(t, monthKey(now, k))) continue;
				a.add(obj("sign_time", new SimpleDateFormat("HH:mm").format(new Date(t)), "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)),
						"description", "signed in", "wifi_num", s.get("wifi_num").getAsString(), "month", String.valueOf(ymd(t)[1])));
			}
			any |= a.size() > 0;
			o.add(keys[k], a);
		}
		return any ? o : "";
	}

	// ---------------- public helpers for tests and testers ----------------

	/** The last verify code issued to phone and not yet used, or null. */
	public synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** The driver id (as text) a chat token belongs to, or null for an unknown or replaced token. */
	public synchronized String userIdForToken(String token) {
		for (JsonObject d : drivers.values()) if (d.get("token").getAsString().equals(token)) return d.get("id").getAsString();
		return null;
	}

	/** Creates a driver as at first login (status 1, auth_success 1, belongGroup 2) with bus, account and chat token. */
	public synchronized long addDriver(String phone) {
		if (byPhone(phone) != null) return byPhone(phone).get("id").getAsLong();
		long id = ++seq, acc = ++seq;
		String invite;
		do invite = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase(); while (invite.length() < 5 || inviteTaken(invite));
		JsonObject d = obj("id", id, "phone", phone, "idcard_no", "", "head_img", "", "driver_license_img", "",
				"vehicle_license_img", "", "audit_content", "", "often_route", "", "invite_code", invite, "status", 1, "auth_success", 1,
				"isAdmin", 0, "belongGroup", 2, "account_id", acc);
		drivers.put(id, d);
		newToken(d);
		buses.put(id, obj("id", ++seq, "user_id", String.valueOf(id), "bus_num", "", "bus_model", 0, "take_way", 0, "seat_num", 0, "bus_img", ""));
		accounts.put(acc, obj("account_id", acc, "user_id", id, "balance", 0.0, "total_invite_reward", 0.0));
		incomes.put(acc, new ArrayList<JsonObject>());
		return id;
	}

	private boolean inviteTaken(String code) {
		for (JsonObject d : drivers.values()) if (d.get("invite_code").getAsString().equals(code)) return true;
		return false;
	}

	/** A copy of the driver's record, or null. */
	public synchronized JsonObject getDriver(long id) {
		JsonObject d = drivers.get(id);
		return d == null ? null : d.deepCopy();
	}

	/** A punch-in at a bus device at the given time (the app's own punch-ins are stamped now). */
	public synchronized void sign(long driverId, String wifiNum, long timeMillis) {
		int i = signs.size();
		while (i > 0 && signs.get(i - 1).get("time").getAsLong() > timeMillis) i--;
		signs.add(i, obj("user_id", driver(driverId).get("id").getAsLong(), "time", timeMillis, "wifi_num", wifiNum));
	}

	/** Credits a ride's income to a driver: balance, daily income and its details, and the totals. */
	public synchronized void creditRide(long driverId, double amount, int type, long dateMillis) {
		long acc = driver(driverId).get("account_id").getAsLong();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dateMillis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		List<JsonObject> days = incomes.get(acc);
		JsonObject day = null;
		for (JsonObject di : days) if (di.get("income_date").getAsLong() == c.getTimeInMillis()) day = di;
		if (day == null) {
			day = obj("id", ++seq, "income_date", c.getTimeInMillis(), "income_amt", 0.0, "incomeDetails", new JsonArray());
			int i = 0;
			while (i < days.size() && days.get(i).get("income_date").getAsLong() > c.getTimeInMillis()) i++;
			days.add(i, day); // newest first
		}
		day.addProperty("income_amt", round(day.get("income_amt").getAsDouble() + amount));
		day.getAsJsonArray("incomeDetails").add(obj("id", ++seq, "income_id", day.get("id").getAsLong(), "income_type", type,
				"income_amt", round(amount), "create_time", dateMillis));
		JsonObject a = accounts.get(acc);
		a.addProperty("balance", round(a.get("balance").getAsDouble() + amount));
	}

	/** Back-office review: status 2/6 under review, 3/7 approved (withdrawal allowed), 5 refused with auditContent. */
	public synchronized void setReview(long driverId, int status, String auditContent) {
		JsonObject d = driver(driverId);
		d.addProperty("status", status);
		d.addProperty("audit_content", auditContent == null ? "" : auditContent);
		d.addProperty("auth_success", status == 3 || status == 7 ? 2 : 1);
	}

	/** Creates a motorcade led by captainId with the given members; returns its id. */
	public synchronized long createGroup(String name, String address, String proportion, long captainId, long... memberIds) {
		driver(captainId);
		long id = ++seq;
		groups.put(id, obj("id", id, "group_name", name, "address", address, "admin_user_id", captainId, "proportion", proportion,
				"group_desc", "", "group_head_img", ""));
		Set<Long> m = new LinkedHashSet<Long>();
		m.add(captainId);
		for (long u : memberIds) m.add(driver(u).get("id").getAsLong());
		members.put(id, m);
		for (long u : m) {
			drivers.get(u).addProperty("group_id", id);
			refresh(u);
		}
		return id;
	}

	/** Adds a passenger (an ordinary user of the rider app); returns its id. */
	public synchronized long addPassenger(String name, String phone, String headImg, int sex) {
		passengers.put(++seq, obj("id", seq, "name", name, "phone", phone, "head_img", headImg == null ? "" : headImg, "sex", sex));
		return seq;
	}

	/** Marks a cash apply as paid out (status 2). */
	public synchronized void settleCash(long applyId) {
		for (JsonObject c : cashApplies) if (c.get("id").getAsLong() == applyId) { c.addProperty("status", 2); return; }
		throw new No("no such cash apply");
	}

	/** The latest app version; clients sending a lower X-VerCode get status 2 (optional) or 3 (forced). */
	public synchronized void setVersion(String name, int versionCode, String downloadUrl, String updateInfo, boolean force) {
		version.addProperty("version", name);
		version.addProperty("version_code", versionCode);
		version.addProperty("download_url", downloadUrl);
		version.addProperty("update_info", updateInfo);
		version.addProperty("force", force);
	}

	/** The next call of path is refused, as a request that fails once. */
	public synchronized void refuseNext(String path) { refuseNext = path; }

	/** The feedback log (copies). */
	public synchronized JsonArray feedbacks() { return feedbacks.deepCopy(); }
}
