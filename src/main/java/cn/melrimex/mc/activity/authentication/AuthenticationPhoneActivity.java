/*
 * Collects a driver's surname, given name and ID-card number, pre-filling them from the stored
 * driver record, and sends them with an optional invitation code to the server. initData loads the
 * driver and fills the fields. Either click validates the input, copies it into the shared driver
 * object and calls driverAuthenticate. Only a successful response writes the driver to the local
 * database and calls toNext, which opens either MainActivity or the ID-card step and then closes
 * this screen. A failed request only shows a toast, leaving the user here to retry.
 */
package cn.melrimex.mc.activity.authentication;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;

import org.apache.http.Header;

/**
 * 第一步司机认证
 */
public class AuthenticationPhoneActivity extends BaseActivity
{

	private EditText et_driver_lastname;
	private EditText et_driver_name;
	private EditText et_driver_idcard;
	private EditText driver_invitation_code;
	private Button bt_aphone_next;
	private TextView tr_authentication_countion;
	/**
	 * Read in validateDate and passed to the request unchecked, so an empty code is sent as an
	 * empty string.
	 */
	private String invitation_code;

	/**
	 * The driver object shared by setDriverDate, validateDate and the request. initData must set
	 * it before any click, because validateDate writes into it.
	 */
	private Driver driver;
	private String driver_lastname;
	private String driver_name;
	private String driver_idcard;

	@Override
	protected int getLayoutId()
	{
		return R.layout.authentication_phone_view;
	}

	@Override
	protected void initView()
	{
		actionBar.setTitle(getString(R.string.title_driver_authencation));

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		et_driver_lastname = (EditText) findViewById(R.id.et_driver_lastname);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_driver_idcard = (EditText) findViewById(R.id.et_driver_idcard);
		driver_invitation_code = (EditText) findViewById(R.id.driver_invitation_code);
		bt_aphone_next = (Button) findViewById(R.id.bt_aphone_next);
		tr_authentication_countion = (TextView) findViewById(R.id.tr_authentication_countion);
		bt_aphone_next.setOnClickListener(this);
		tr_authentication_countion.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData()
	{
		driver = getDriverInfo();
		setDriverDate();
	}

	@Override
	public void onClickLeftMenu()
	{
		this.onBackPressed();
	}

	@Override
	protected void onViewClick(int key)
	{
		super.onViewClick(key);
		switch (key)
		{
			// Both buttons validate first; if validation fails, validateDate has already shown a
			// toast and no request is sent. This button passes turnto=true (go to MainActivity),
			// the other passes false (go to the ID-card step).
			case R.id.bt_aphone_next:
				if (validateDate())
					driverAuthenticate(driver, invitation_code, true);
				break;
			case R.id.tr_authentication_countion:
				if (validateDate())
					driverAuthenticate(driver, invitation_code, false);
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到下一页面
	 */
	public void toNext(boolean turnto)
	{
		// true starts MainActivity and then calls popAllActivity(false) on the shared
		// ActivityStack; false starts the ID-card step.
		if (turnto)
		{
			SkipActivity(this, MainActivity.class);
			ActivityStack.getInstance().popAllActivity(false);
		} else
		{
			SkipActivity(this, AuthenticationIDCardActivity.class);
		}
		// In both branches this screen closes after the next one has been started.
		this.onBackPressed();
	}

	/**
	 * 更新本地数据库
	 * @param driver
	 * @param turnto
	 */
	public void updateDriverInfo(Driver driver, boolean turnto)
	{
		// The local record is written only after the server accepted the data, so it holds the
		// submitted values.
		DriverModel.getInstance().insertOrReplace(driver);
		toNext(turnto);
	}

	/**
	 * 数据填充
	 */
	public void setDriverDate()
	{
		// An empty stored value leaves its field untouched, so the field keeps whatever the layout
		// defines.
		driver_lastname = driver.getSurname();
		if (!TextUtils.isEmpty(driver_lastname))
			et_driver_lastname.setText(driver_lastname);
		driver_name = driver.getName();
		if (!TextUtils.isEmpty(driver_name))
			et_driver_name.setText(driver_name);
		driver_idcard = driver.getIdcard_no();
		if (!TextUtils.isEmpty(driver_idcard))
			et_driver_idcard.setText(driver_idcard);
	}

	/**
	 * 数据认证
	 * 
	 * @return
	 */
	public boolean validateDate()
	{
		boolean isValid = false;
		driver_lastname = et_driver_lastname.getText().toString().trim();
		driver_name = et_driver_name.getText().toString().trim();
		driver_idcard = et_driver_idcard.getText().toString().trim();
		invitation_code = driver_invitation_code.getText().toString().trim();
		// Surname and name only need to be non-empty after trimming, while the ID number must pass
		// MatcheUtils.isIDCard. The driver is changed only when all three pass, so rejected input
		// never reaches the object.
		if (!TextUtils.isEmpty(driver_lastname) && !TextUtils.isEmpty(driver_name)
				&& MatcheUtils.isIDCard(driver_idcard))
		{
			driver.setSurname(driver_lastname);
			driver.setName(driver_name);
			driver.setIdcard_no(driver_idcard);
			isValid = true;
		} else
		{
			Toast.makeText(this, getString(R.string.toast_commit_info_error), Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	/**
	 * 司机认证请求
	 * 
	 * @param driver
	 */
	public void driverAuthenticate(final Driver driver, String invite_code, final boolean turnto)
	{
		// The numeric driver id is sent as its decimal string, e.g. 42 becomes "42".
		Api.driverAuthenticate(this, String.valueOf(driver.getId()), driver.getSurname(), driver.getName(),
				driver.getIdcard_no(), invite_code, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ALL_SHOW)
				{
					@Override
					public void onSuccess(String response)
					{
						// Runs the base handler, created with TOAST_ALL_SHOW, before this screen's
						// own toast and the database update.
						super.onSuccess(response);
						Toast.makeText(AuthenticationPhoneActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
						// The driver captured here is the same object validateDate filled, so the
						// values sent are the values stored.
						updateDriverInfo(driver, turnto);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
					{
						super.onFailure(statusCode, headers, responseString, throwable);
						Toast.makeText(AuthenticationPhoneActivity.this, "信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
