/*
 * Collects a driver's surname, given name and ID-card number, plus an invitation code, and submits
 * them as one verification step. initData pre-fills the inputs from the Driver returned by
 * getDriverInfo. Tapping next runs validateDate, which copies the trimmed inputs into that same
 * Driver object only when they pass, and then driverAuthenticate posts them. A successful response
 * saves the driver locally and moves on to the ID-card step. A failure only shows a toast, so the
 * edited Driver is not saved.
 */
package cn.melrimex.mc.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.MatcheUtils;

import org.apache.http.Header;

public class AuthenticationPhoneActivity extends BaseActivity {

	private Button bt_aphone_next;

	private Driver driver;
	private EditText et_driver_lastname;
	private EditText et_driver_name;
	private EditText et_driver_idcard;
	private EditText driver_invitation_code;

	private String driver_lastname;
	private String driver_name;
	private String driver_idcard;
	private String invitation_code;

	@Override
	protected int getLayoutId() {
		return R.layout.authentication_phone_view;
	}

	@Override
	protected void initView() {

		getActionBar().setTitle(getString(R.string.title_driver_authencation));

		et_driver_lastname = (EditText) findViewById(R.id.et_driver_lastname);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		et_driver_idcard = (EditText) findViewById(R.id.et_driver_idcard);
		driver_invitation_code = (EditText) findViewById(R.id.driver_invitation_code);

     	bt_aphone_next = (Button) findViewById(R.id.bt_aphone_next);
     	bt_aphone_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		// driver must be assigned before setDriverDate, which dereferences it without a null
		// check.
		driver = getDriverInfo();
		setDriverDate();

	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.bt_aphone_next:
			if (validateDate()) {
				// invitation_code was just refreshed by validateDate, so the request carries the
				// text currently in the field.
				driverAuthenticate(driver, invitation_code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 转到下一界面
	 */
	public void toNext() {
		// Opens the ID-card step and then leaves this screen, so going back from the next screen
		// does not return here.
		SkipActivity(this, AuthenticationIDCardActivity.class);
		onBackPressed();
	}

	/**
	 * 更新数据库数据
	 */
	public void updateDriverInfo(Driver driver) {

		// Saving comes before toNext, so the next screen can read the updated driver from the
		// database.
		DriverModel.getInstance().insertOrReplace(driver);
		toNext();
	}

	/**
	 * 获取基本信息
	 */
	public void setDriverDate() {

		driver_lastname = driver.getSurname();
		// An empty stored value leaves the field as the layout defines it instead of writing an
		// empty string.
		if (!TextUtils.isEmpty(driver_lastname)) {
			et_driver_lastname.setText(driver_lastname);
		}
		driver_name = driver.getName();
		if (!TextUtils.isEmpty(driver_name)) {
			et_driver_name.setText(driver_name);
		}
		driver_idcard = driver.getIdcard_no();
		if (!TextUtils.isEmpty(driver_idcard)) {
			et_driver_idcard.setText(driver_idcard);
		}
	}

	/***
	 * 提交验证资料
	 */
	public boolean validateDate() {

		boolean isCommit = false;
		driver_lastname = et_driver_lastname.getText().toString().trim();
		driver_name = et_driver_name.getText().toString().trim();
		driver_idcard = et_driver_idcard.getText().toString().trim();
		// The invitation code is not checked and may be empty.
		invitation_code = driver_invitation_code.getText().toString().trim();

		// Surname and name only need to be non-empty, while the ID number must pass
		// MatcheUtils.isIDCard. On failure the Driver keeps its previous values and no request is
		// made.
		if (!TextUtils.isEmpty(driver_lastname)
				&& !TextUtils.isEmpty(driver_name)
				&& MatcheUtils.isIDCard(driver_idcard)) {

			driver.setSurname(driver_lastname);
			driver.setName(driver_name);
			driver.setIdcard_no(driver_idcard);
			isCommit = true;
		} else {
			Toast.makeText(this, getString(R.string.toast_commit_info_error),
					Toast.LENGTH_SHORT).show();
		}
		return isCommit;
	}

	/**
	 * http更新数据
	 */

	public void driverAuthenticate(Driver driver, String invite_code) {

		Api.driverAuthenticate(this, driver,invite_code, new HttpResponseResult(
				this, "", true) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// 更新司机信息
				Toast.makeText(AuthenticationPhoneActivity.this,
						"信息提交成功，进行下一步", Toast.LENGTH_SHORT).show();
				// This driver is the method parameter captured by the callback. When called from
				// onViewClick it is the activity's driver field.
				updateDriverInfo(driver);

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(AuthenticationPhoneActivity.this,
						"信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
			}
		});
	}


}
