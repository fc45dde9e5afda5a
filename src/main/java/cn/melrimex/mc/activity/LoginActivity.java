/*
 * Login screen for a driver: the user enters a phone number, requests a verification code, then
 * submits phone and code. On a successful login the returned driver is stored as the current user,
 * and its id becomes the push alias and is cached in preferences. Its token is passed to RongTest
 * and the bus info is saved. From the same callback a request chain looks up the driver's owning
 * account, then that account's bank cards, replacing the locally stored cards. The screen then
 * opens authentication or the main screen and closes itself.
 */
package cn.melrimex.mc.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.activity.mineinfo.UserArgumentActivity;
import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.AccountIncome;
import cn.melrimex.mc.db.model.BankModel;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import cn.melrimex.mc.framwork.utils.SharePreferenceUtils.SharedPrefUtil;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.MyCountTimer;

import com.google.gson.Gson;

import io.rong.mc.RongTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	EditText etPhoneNumber;
	EditText etCode;
	Button btGetCode;
	Button btCommit;
	TextView UserProtocol;
	/**
	 * Built in initView with 60000 ms total and a 1000 ms step, i.e. 60 steps, on the get-code
	 * button. Started only after sendCode succeeds.
	 */
	private MyCountTimer countTimer;
	private Driver driver;
	/**
	 * Created once in initView and appended to by each bank response; the whole list is saved
	 * after every addition.
	 */
	private List<Bank> banks;
	private AccountIncome accountIncome;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	
	@Override
	protected void initView() {
		// Turns off the up arrow that BaseActivity enabled.
		actionBar.setDisplayHomeAsUpEnabled(false);
		banks=new ArrayList<Bank>();
		actionBar.setTitle(getString(R.string.title_login));
		etPhoneNumber = (EditText) findViewById(R.id.et_input_phone_number);
		etCode = (EditText) findViewById(R.id.et_input_code);
		btGetCode = (Button) findViewById(R.id.iv_get_code);
		btGetCode.setOnClickListener(this);
		btCommit = (Button) findViewById(R.id.bt_check_commit);
		btCommit.setOnClickListener(this);
		UserProtocol =(TextView) findViewById(R.id.tv_check_user_protocol);
		UserProtocol.setOnClickListener(this);
		countTimer = new MyCountTimer(60000, 1000, 
				btGetCode,R.string.get_message_validate);
	}
	
	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch(key){
		case R.id.iv_get_code:
			httpGetCode();
			break;
		case R.id.tv_check_user_protocol:
			SkipActivity(this, UserArgumentActivity.class);
			break;
		case R.id.bt_check_commit:
			httpCommit();
			break;
		}
	}
	
	// -------------------------------------------------------------
	// 获取验证码
	// -------------------------------------------------------------
	private void httpGetCode() {
		// 获取手机号
		String phone = etPhoneNumber.getText().toString();
		// Nothing is sent when the phone fails validation; filterPhone has already shown the
		// toast.
		if (filterPhone(phone)) {
			Api.sendCode(this, phone, new HttpResponseResult(this,
					getString(R.string.http_loading_send), HttpResponseResult.TOAST_ALL_SHOW) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// The countdown begins only after the server accepts the send request.
					countTimer.start();
				}
			});
		}
	}
	
	// -------------------------------------------------------------
	// 提交登录
	// -------------------------------------------------------------
	private boolean filterPhone(String phone) {
		// Checks for empty first, then the format via MatcheUtils, and each failure shows its own
		// toast. For example, an empty field gives the input-phone toast and never reaches the
		// format check.
		boolean result=false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this,
					getString(R.string.toast_input_phone_please),
					Toast.LENGTH_SHORT).show();
		} else if(!MatcheUtils.isMobileNumber(phone)){
			Toast.makeText(this,
					getString(R.string.toast_loading_phone_error),
					Toast.LENGTH_SHORT).show();
		}else {
			result=true;
		}
		return result;
	}
	
	/**
	 * Same two-step check for the code: empty first, then MatcheUtils.isPhoneCode.
	 */
	private boolean filterCode(String code) {
		boolean result=false;
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this,
					getString(R.string.toast_input_code_please),
					Toast.LENGTH_SHORT).show();
		} else if(! MatcheUtils.isPhoneCode(code)){
			Toast.makeText(this,
					getString(R.string.toast_loading_code_error),
					Toast.LENGTH_SHORT).show();
		}else {
			result=true;
		}
		return result;
	}
	

	private void httpCommit() {
		// 获取手机号
		String phone = etPhoneNumber.getText().toString();
		String code = etCode.getText().toString();
		// && short-circuits, so the code is checked only after the phone passes, and at most one
		// toast appears.
		if (filterPhone(phone)&&filterCode(code)) {
			Api.login(this, phone, code, new HttpResponseResult(this,
					getString(R.string.http_loading_login), HttpResponseResult.TOAST_ALL_SHOW) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Gson gson = new Gson();
					// The whole login response is mapped onto Driver by Gson field names.
					driver = gson.fromJson(response.toString(), Driver.class);
					try {
						//推送唯一标记
						String tag=String.valueOf(driver.getId());
						// The alias is the driver id as text, e.g. id 42 gives "42".
						setAlias(tag);
						// The flag is set before insertOrReplace so it is stored with the row.
						driver.setIs_current_user(true);
						DriverModel.getInstance().insertOrReplace(driver);
						//保存司机信息
						saveUserCache(driver.getId()+"");//更新缓存
						
						
						//获取token 
						String token = driver.getToken();
						// Without a token only the RongTest step is skipped; the account and bus
						// steps still run.
						if(!TextUtils.isEmpty(token)){
							RongTest.httpGetTokenSuccess(LoginActivity.this, token);
						}
						//根据当前司机id 查询他的所属老板
						getAccountIncome(driver.getId());
						
						// The bus is read last, so a missing or malformed busInfo leaves the driver
						// stored and only the bus unsaved.
						JSONObject  resultObj =(JSONObject) JsonUtils.parseString(response.getString("busInfo"));
						
						Bus_Info  busInfo = gson.fromJson(resultObj.toString(), Bus_Info.class);
						BusModel.getInstance().insertOrReplace(busInfo);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
					// Runs even when a step in the try block threw. Steps after the failing one
					// are skipped, but the next screen still opens.
					skipAct();
				}
			});
		}
	}
	
	//设置别名 为司机id
	private void setAlias(String tag) {
		// Null third argument passes no result callback.
		JPushInterface.setAlias(this, tag, null);
	}
	
	
	//根据老板id 查询银行卡信息
	private void getBankCard(long account_id){
		// Called only from getAccountIncome, once an account object has been parsed.
		Api.findAssociatAccount(this, account_id, new HttpResponseResult(this, HttpResponseResult.TOAST_NOT_SHOW){
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				int length = response.length();
				for (int i = 0; i < length; i++) {
					try {
						Bank associat = gson.fromJson(response.get(i).toString(), Bank.class);
						banks.add(associat);
						// Each pass replaces the stored cards with the list so far. The first
						// element that fails to parse stops the loop, leaving the earlier cards
						// stored.
						saveBankInfo(banks);//保存本地银行卡信息
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
			
		});
	}
	/**
	 * 根据司机id 查询所属老板信息
	 * 
	 * @param user_id
	 *            当前登录人
	 *            */ 
	public void getAccountIncome(long user_id) {
		Api.searchIncome(this, user_id, new HttpResponseResult(this, HttpResponseResult.TOAST_NOT_SHOW){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				//得到老板信息之后,根据老板id 查找老板关联银行卡
				Gson gson=new Gson();
				try {
					accountIncome = gson.fromJson(response.toString(), AccountIncome.class);
					// A parse exception is caught and ends the chain, so no bank lookup follows.
					if (accountIncome!=null) {
						getBankCard(accountIncome.account_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	
	
	/**
	 * 保存当前对象的银行信息
	 * */
	public void saveBankInfo(List<Bank> banks){
		//清空所有银行卡资料
		BankModel.getInstance().deleteBankAll();
		//写入所有银行卡资料
		BankModel.getInstance().insertOrReplaceAll(banks);
	}

	private void skipAct() {
		// A driver without an id card number goes to authentication. Everything else, a null
		// driver included, goes to MainActivity, and both paths close this screen.
		if(driver!=null&&TextUtils.isEmpty(driver.getIdcard_no())){
			SkipActivityFinish(this, AuthenticationPhoneActivity.class);
		}else{
			SkipActivityFinish(this, MainActivity.class);
		}
	}
	
		/** 保存当前司机id */
		public void saveUserCache(String driver_id) {
			// The driver_id key is written to the usercache file as text, e.g. 42 becomes "42".
			SharedPrefUtil sp = new SharedPrefUtil(this, "usercache");
			sp.putString("driver_id", driver_id);
			sp.commit();
		}
	
}
