/*
 * Shows an account balance handed in by the opener and leads to withdrawal, withdrawal history or
 * invites. eventBundle reads account_id and account_money from the start bundle, and both are
 * forwarded unchanged to the withdrawal screens. initData loads the driver that checkDriverStatus
 * uses to decide on a withdrawal: auth_success 2 with a balance of at least 100 opens the
 * withdrawal form, and every other case shows a one-button dialog. A second dialog form takes a
 * status code and routes to the matching authentication screen.
 */
package cn.melrimex.mc.activity.income;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationErrorActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationLicenseActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationOKActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.view.DialogView;

import java.util.List;

public class AccountBalanceActivity extends BaseActivity{
	/**
	 * Account id from the "account_id" extra; it is forwarded to both the history and the
	 * withdrawal screens.
	 */
	private long account_id;
	/**
	 * Balance from the "account_money" extra, shown with String.valueOf, so 100 displays as
	 * "100.0" and 12.5 as "12.5".
	 */
	private double account_money;
	private TextView account_balance_applyCash_history,
			account_balance_invite,tv_account_balance;
	private Button account_balance_bt_applyCash;
	/**
	 * Set from getDriverInfo in initData. checkDriverStatus and toAuthentication dereference it
	 * with no null check.
	 */
	private Driver driver;
	@Override
	protected int getLayoutId() {
		return R.layout.account_balance_view;
	}
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		// Bundle.getLong yields 0 when the key is absent.
		account_id= bundle.getLong("account_id");
		account_money = bundle.getDouble("account_money");
	}
	@Override
	protected void initView() {
		actionBar.setTitle(R.string.fragmentmoney_income_money_now);
		account_balance_invite = (TextView) findViewById(R.id.account_balance_invite);
		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		account_balance_applyCash_history = (TextView) findViewById(R.id.account_balance_applyCash_history);
		account_balance_bt_applyCash = (Button) findViewById(R.id.account_balance_bt_applyCash);
		
		account_balance_invite.setOnClickListener(this);
		account_balance_applyCash_history.setOnClickListener(this);
		account_balance_bt_applyCash.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		driver = getDriverInfo();
		tv_account_balance.setText(String.valueOf(account_money));
		if(account_money>0.0){
			tv_account_balance.setText(String.valueOf(account_money));
		}
	}
	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}
	public boolean validateDate(){
		return false;
	}
	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.account_balance_invite:
			toInviteFriend();
			break;
		case R.id.account_balance_applyCash_history:
			toWithdrawalHistory();
			break;
		case R.id.account_balance_bt_applyCash:
			checkDriverStatus();
			break;		
		}
	}
	
	public void toWithdrawalHistory(){
		Bundle bundle = new Bundle();
		bundle.putLong("account_id", account_id);
		SkipActivity(this, WithDrawalHistoryActivity.class,bundle);
	}
	public void toApplyCash(){
		Bundle bundle = new Bundle();
		bundle.putLong("account_id", account_id);
		bundle.putDouble("account_money", account_money);
		SkipActivity(this, WithDrawalsActivity.class,bundle);
	}
	public void toInviteFriend(){
		SkipActivity(this, InviteFriendActivity.class);
		// Closing this screen after opening invites means back from the invite screen skips the
		// balance page.
		onBackPressed();
	}
	public void checkDriverStatus(){
		// The checks run in order: auth_success 2 first, then status 7, then the waiting message.
		// For example, auth_success 2 with 99.99 shows "not enough", while exactly 100 opens the
		// withdrawal form.
		if(driver.getAuth_success() == 2){
			if(account_money<100){
				showDialog(getString(R.string.title_applyCash_money_notenough));
			}else {
				toApplyCash();
			}			
		}else if(driver.getStatus() == 7){
			showDialog(getString(R.string.dialog_toast_get_money));
		}else{			
			showDialog(getString(R.string.dialog_toast_wait_not));
		}		
	}
	private void showDialog(String log){
		DialogView dialog = new DialogView(this,true);
		// The only button just dismisses; no navigation follows.
		dialog.showDialog(getString(R.string.toast), log, new DialogView.OnDialogClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	public void toAuthentication(){
		// With an empty id card number the phone step opens. With an id card but no bus data the
		// ID card step opens. With both, the license step opens.
		if(TextUtils.isEmpty(driver.getIdcard_no())){
			SkipActivity(this, AuthenticationPhoneActivity.class);
		}else if(!idDriverAnth()){
			SkipActivity(this, AuthenticationIDCardActivity.class);
		}else{
			SkipActivity(this, AuthenticationLicenseActivity.class);
		}
	}
	public boolean idDriverAnth(){
		boolean isSuc = false;
		BusModel busModel = BusModel.getInstance();
		List<Bus_Info> bus_Infos = busModel.loadBus_Info();
		// Only the first loaded bus record is checked. Its bus number is tested only for null, so
		// an empty number still counts.
		if (bus_Infos != null && bus_Infos.size()>0) {
			Bus_Info bus_Info = bus_Infos.get(0);
			if(bus_Info.getId()>0&&bus_Info.getBus_num()!=null){
				isSuc = true;
			}
		}
		return isSuc;
	}
	public void showDialog(final String content, String RightMenu,int status) {
		DialogView dialog = new DialogView(this, false);
		// status is captured by the listener and read when the button is pressed.
		dialog.showDialog("", content, RightMenu, new DialogView.OnDialogClickListener() {

			@Override
			public void onClick(Dialog dialog) {
				// Codes: 1 routes through toAuthentication, 2 opens the OK screen, 4 only
				// dismisses, and 5 opens the error screen. Any other value, such as 3, does
				// nothing here.
				switch (status) {
				case 1:
					dialog.dismiss();
					toAuthentication();
					break;
				case 2:
					dialog.dismiss();
					SkipActivity(AccountBalanceActivity.this,AuthenticationOKActivity.class);
					break;
				case 4:
					dialog.dismiss();
					break;
				case 5:
					dialog.dismiss();
					SkipActivity(AccountBalanceActivity.this,AuthenticationErrorActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}

}
