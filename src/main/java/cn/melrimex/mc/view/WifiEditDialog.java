/*
 * Shows a title-less dialog for editing a WiFi name and password and returns the entered values
 * through two callback interfaces. Callers use showDialog, which shows the window first so that
 * onCreate has inflated the views before any text is filled in. Cancel always dismisses the
 * dialog. Confirm runs validate and, only if it passes, gives the name and trimmed password to the
 * confirm listener. The most recently constructed instance is kept in a static field so isShow can
 * report whether it is on screen.
 */
package cn.melrimex.mc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.SystemInfo;

/**
 * WiFi名称和密码编辑弹出dialog
 * 
 */
public class WifiEditDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private EditText wifi_name, wifi_password;
	private Button dialogSure, dialogCancel;
	/**
	 * Overwritten by every constructor call, so isShow reflects only the newest dialog.
	 */
	private static WifiEditDialog dialogInstance;
	private String ssid, password;
	OnMyDialogClickListener instance;
	OnDialogCancelClickListener instanceCancel;

	public WifiEditDialog(Context context) {
		super(context);
		this.context = context;
		dialogInstance = this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifi_edit_dailog_view);
		DisplayMetrics display = SystemInfo.getDeviceDisplayMetrics(context);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is four fifths of the screen, e.g. 1080 - 1080 / 5 = 864 pixels.
		lp.width = display.widthPixels - (display.widthPixels / 5); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		wifi_name = findViewById(R.id.tv_wifi_dialog_name);
		wifi_password = findViewById(R.id.et_wifi_dialog_pass);
		dialogSure = findViewById(R.id.wifi_dialog_sure);
		dialogSure.setOnClickListener(this);
		dialogCancel = findViewById(R.id.wifi_dialog_cancel);
		dialogCancel.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog(String ssid, String password, OnMyDialogClickListener l, OnDialogCancelClickListener lc) {
		// show() comes first because onCreate, which looks up wifi_name and wifi_password, runs on
		// the first show. Empty arguments leave the fields' current text in place.
		show();
		instance = l;
		instanceCancel = lc;
		if(!TextUtils.isEmpty(ssid)){
			wifi_name.setText(ssid);
		}
		if(!TextUtils.isEmpty(password)){
			wifi_password.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_dialog_cancel:
			if (instanceCancel != null) {
				// The keyboard is hidden and the listener called only when a cancel listener was
				// supplied.
				hideSoftInput(v);
				instanceCancel.onClick(this);
			}
			dismiss();
			break;
		case R.id.wifi_dialog_sure:
			// This branch does not dismiss, so the dialog stays open whether or not validation
			// passes.
			if (validate()) {
				hideSoftInput(v);
				instance.onDialogClick(ssid, password);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 校验信息
	 */
	private boolean validate() {
		ssid = wifi_name.getText().toString();
		// Only the password is trimmed, so a password made of spaces fails the check while a name
		// made of spaces passes.
		password = wifi_password.getText().toString().trim();
		if (TextUtils.isEmpty(ssid)) {
			Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean isShow() {
		return dialogInstance == null ? false : dialogInstance.isShowing();
	}

	public static void hideSoftInput(View v) {
		InputMethodManager inputmanger = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 设置dialog里面的回调接口
	public interface OnMyDialogClickListener {
		public void onDialogClick(String ssid, String pass);
	}

	public interface OnDialogCancelClickListener {
		public void onClick(Dialog dialog);
	}

}
