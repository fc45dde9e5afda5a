package cn.melrimex.mc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import com.google.gson.Gson;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melrimex.mc.AppTests;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import stubs.host.Host;

/** The backend stand-in as the screens call it through Api. */
@RunWith(RobolectricTestRunner.class)
public class DriverApiTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();

	/** The result the handler got: JSONObject, JSONArray, String, or the error code (Integer). */
	private Object call(Consumer<HttpResponsJsonObject> api) {
		Object[] out = new Object[1];
		api.accept(new HttpResponsJsonObject() {
			public void onSuccess(JSONObject r) { out[0] = r; }
			public void onSuccess(JSONArray r) { out[0] = r; }
			public void onSuccess(String r) { out[0] = r; }
			public void onError(int code) { out[0] = code; }
		});
		AppTests.waitUntil(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void loginTakesOnlyTheCodeSentAndOnlyOnce() throws Exception {
		String phone = "13902000101";
		assertEquals("sent", call(h -> Api.sendCode(ctx, phone, h)));
		String code = Host.driver.lastCode(phone);
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(0, call(h -> Api.login(ctx, phone, wrong, h)));
		JSONObject r = (JSONObject) call(h -> Api.login(ctx, phone, code, h));
		// parsed as LoginActivity does
		Driver d = gson.fromJson(r.toString(), Driver.class);
		Bus_Info bus = gson.fromJson(JsonUtils.parseString(r.getString("busInfo")).toString(), Bus_Info.class);
		assertEquals(phone, d.getPhone());
		assertEquals(String.valueOf(d.getId()), Host.driver.userIdForToken(d.getToken()));
		assertEquals(String.valueOf(d.getId()), bus.getUser_id());
		assertEquals(1, (int) d.getStatus());
		assertEquals(0, call(h -> Api.login(ctx, phone, code, h)));
	}

	@Test
	public void bankCardAndCashApplyAgainstTheBalance() throws Exception {
		long id = Host.driver.addDriver("13902000102");
		Host.driver.creditRide(id, 50, 1, System.currentTimeMillis());
		AccountIncome inc = gson.fromJson(call(h -> Api.searchIncome(ctx, id, h)).toString(), AccountIncome.class);
		assertEquals(50, inc.balance, 0.001);
		Bank card = new Bank(null, String.valueOf(inc.account_id), 1, "6222000011112222", "张三");
		call(h -> Api.createAssociatAccount(ctx, card, h));
		JSONArray cards = (JSONArray) call(h -> Api.findAssociatAccount(ctx, inc.account_id, h));
		assertEquals(1, cards.length());
		Bank got = gson.fromJson(cards.get(0).toString(), Bank.class);
		assertEquals("6222000011112222", got.getAccount_no());
		assertEquals("张三", got.getAccount_name());

		assertEquals(0, call(h -> Api.applyCash(ctx, got.getId(), 80, h)));
		assertNotNull(Long.valueOf((String) call(h -> Api.applyCash(ctx, got.getId(), 30, h))));
		inc.balance = gson.fromJson(call(h -> Api.searchIncome(ctx, id, h)).toString(), AccountIncome.class).balance;
		assertEquals(20, inc.balance, 0.001);

		call(h -> Api.unbindAssociatAccount(ctx, got.getId(), h));
		assertEquals(0, ((JSONArray) call(h -> Api.findAssociatAccount(ctx, inc.account_id, h))).length());
	}
}
