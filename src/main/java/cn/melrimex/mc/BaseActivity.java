/*
 * Base for the app's screens. onCreate sets the subclass's layout, registers the activity with
 * ActivityStack and configures the action bar. It then calls the hooks eventBundle, initView and
 * initData in that order, so subclasses fill those in instead of overriding onCreate. Clicks on
 * the title-bar views, and on any view a subclass registers with this listener, are routed through
 * onClick to the onClickLeftMenu, onClickRightMenu and onViewClick hooks. The Skip* helpers build
 * explicit intents, and the Finish variants leave through onBackPressed, which also pops
 * ActivityStack. httpCheckUpdate asks the server for the current version and opens an update
 * dialog depending on the returned status.
 */
package cn.melrimex.mc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.view.DialogView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Framework action bar, captured in onCreate before any hook runs so subclass initView and
	 * initData can use it. The theme has to provide one, because it is dereferenced at once.
	 */
	public ActionBar actionBar;
	/**
	 * One request code is shared by both SkipActivityForResult overloads, so onActivityResult
	 * cannot tell those launches apart by code.
	 */
	public static final int INTENT_REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appcompat's window callback drops the framework action bar's options menu; undo its wrap
		getWindow().setCallback(this);
		setContentView(getLayoutId());
		ActivityStack.getInstance().pushActivity(this);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		// getExtras returns null when the starting intent carried no extras, so an eventBundle
		// override must handle a null bundle.
		eventBundle(getIntent().getExtras());
		// initView runs before initData, so data setup can rely on views found in initView.
		initView();
		initData();
	}

	protected abstract int getLayoutId();

	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int id) {
		try {
			return (E) findViewById(id);
		} catch (ClassCastException ex) {
			LogInfo.d("Could not cast View to concrete class." + ex);
			throw ex;
		}
	}
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	protected void eventBundle(Bundle bundle) {

	};

	protected void initView() {

	}

	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置左侧按钮
	 * */
	public void setLeftMenu(int resId) {
		// The layout must contain title_bar_left. Clicks reach onClickLeftMenu through onClick,
		// and resId becomes the background.
		TextView menuView = (TextView) findViewById(R.id.title_bar_left);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(this);
		menuView.setBackgroundResource(resId);
	}

	/**
	 * 设置右侧按钮
	 * */
	public void setRightMenu(int resId) {
		TextView menuView = (TextView) findViewById(R.id.title_bar_rigth);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(this);
		menuView.setBackgroundResource(resId);
	}

	/**
	 * 设置右侧按钮
	 * */
	public void setRightMenu(String msg) {
		// Text variant: shows msg instead of a background image, and its clicks also reach
		// onClickRightMenu.
		TextView menuView = (TextView) findViewById(R.id.title_bar_rigth);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(this);
		menuView.setText(msg);
	}
	/**
	 * 设置标题
	 * */
	public void setTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center);
		tvTitle.setText(title);
	}
	/**
	 * 设置标题
	 * */
	public void setTitleResouce(int title) {
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center);
		tvTitle.setText(getString(title));
	}
	/****
	 * 跳转activity
	 * **/
	protected void SkipActivity(Activity act, Class<? extends Activity> ac) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		startActivity(intent);
	}

	/****
	 * 跳转activity,返回结果
	 * **/
	protected void SkipActivityForResult(Activity act,
			Class<? extends Activity> ac) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		startActivityForResult(intent, INTENT_REQUEST_CODE);
	}

	/****
	 * 跳转activity,返回结果
	 * **/
	protected void SkipActivityForResult(Activity act,
			Class<? extends Activity> ac, Bundle bd) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		intent.putExtras(bd);
		startActivityForResult(intent, INTENT_REQUEST_CODE);
	}

	/****
	 * 跳转activity并且关闭自己
	 * **/
	protected void SkipActivityFinish(Activity act,
			Class<? extends Activity> ac) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		startActivity(intent);
		// Closes through onBackPressed rather than finish, so the ActivityStack pop runs as well.
		// A subclass that overrides onBackPressed changes what happens here.
		this.onBackPressed();
	}
	/****
	 * 跳转activity并且关闭自己
	 * **/
	protected void SkipActivityFinish(Activity act,
			Class<? extends Activity> ac, Bundle bd) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		intent.putExtras(bd);
		startActivity(intent);
		this.onBackPressed();
	}

	/****
	 * 跳转activity,携带数据
	 * **/
	protected void SkipActivity(Activity act,
			Class<? extends Activity> ac, Bundle bd) {
		Intent intent = new Intent();
		intent.setClass(act, ac);
		intent.putExtras(bd);
		startActivity(intent);
	}

	/**
	 * 隐藏软键盘
	 * */
	public static void hideSoftInput(View v) {
		InputMethodManager inputmanger = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// The center and right title ids both lead to onClickRightMenu. Any other id goes to
		// onViewClick, which subclasses override for their own buttons.
		switch (v.getId()) {
		case R.id.title_bar_left:
			onClickLeftMenu();
			break;
		case R.id.title_bar_center:
		case R.id.title_bar_rigth:
			onClickRightMenu();
			break;
		default:
			onViewClick(v.getId());
			break;
		}
	}

	public void onClickLeftMenu() {

	}

	public void onMenuItemSelected(MenuItem item) {

	}

	public void onClickRightMenu() {

	}

	protected void onViewClick(int viewId) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate acts like the left title button and is consumed. Other
		// items go to the onMenuItemSelected hook and then to default handling, whose result is
		// returned.
		case android.R.id.home:
			onClickLeftMenu();
			result = true;
			break;
		default:
			onMenuItemSelected(item);
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The pop happens after the framework has handled back.
		ActivityStack.getInstance().popActivity(this);
	}

	/** 获取登陆 用户信息 */
	public Driver getDriverInfo() {
		return DriverModel.getInstance().getCurrentDriver();
	}
	
	/**
	 * 版本更新
	 * @param loadingMessage 如果为空,则不提示,有信息,则提示
	 * */
	public void httpCheckUpdate(String loadingMessage){
		// A null or empty loadingMessage makes the request without a message. Otherwise the message is
		// passed to HttpResponseResult.
		if(TextUtils.isEmpty(loadingMessage)){
			// Silent variant, reached when MainActivity passes null at startup.
			Api.checkVersion(this, new HttpResponseResult(this, HttpResponseResult.TOAST_NOT_SHOW){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					showUpdateIfNeeded(response);
				}
			});
		}else{
			Api.checkVersion(this, new HttpResponseResult(this, loadingMessage, HttpResponseResult.TOAST_ALL_SHOW){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					showUpdateIfNeeded(response);
				}
			});
		}
		
	}
	/** 版本更新 **/
	private void showUpdateIfNeeded(JSONObject response) {
		String url = null;
		String log = null;
		boolean single = false;
		try {
			// The value is discarded, but a missing version key still throws and skips the dialog.
			// The same holds for a missing download_url, update_info or status.
			response.getString("version");
			url = response.getString("download_url");
			log = response.getString("update_info");
			// Any status other than 2 or 3, such as 1, shows nothing.
			int status = response.getInt("status");
			// status 值为3 ,强制更新 ,提示一个按钮
			if (status == 3) {
				single = true;
				showUpdate(url, log, single);
			} else if (status == 2) {
				// status 值为2 ,请选择更新 ,提示2个按钮
				showUpdate(url, log, single);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void showUpdate(final String url, String log, final boolean isSingle) {
		// isSingle chooses the dialog style and also drives both listeners below.
		DialogView dialog = new DialogView(this, isSingle);
		dialog.showDialog(getString(R.string.toast), log,
				new DialogView.OnDialogClickListener() {
					@Override
					public void onClick(Dialog dialog) {
						// In the forced case the dialog stays up after the download link opens, so
						// it is still showing on return.
						if (!isSingle) {
							dialog.dismiss();
						}
						// ACTION_VIEW on download_url lets the system choose a handler, such as a
						// browser.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				// For a forced update, any key event, back included, dismisses the dialog and
				// finishes this activity. For an optional update, false leaves the key to default
				// handling.
				if (isSingle) {
					dialog.dismiss();
					finish();
					result = true;
				}
				return result;
			}
		});

	}
	

}
