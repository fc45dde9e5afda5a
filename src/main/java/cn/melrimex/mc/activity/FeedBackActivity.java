/*
 * Collects driver feedback as free text plus up to three toggled topic buttons, and posts it for
 * the driver id from the bundle. Each button flips a flag in isclick and swaps its background. On
 * send, setFeedback rebuilds a fresh FeedbackBean from the text and flags, and validateFeedback
 * rejects it when both text and topics are empty; only a bean that passes is sent. A successful
 * send shows a toast and closes the screen.
 */
package cn.melrimex.mc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.FeedbackBean;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

public class FeedBackActivity extends BaseActivity {
	private Button bt1, bt2, bt3;
	private Button bt_send;
	private EditText et_text;

	/**
	 * Selection flags for the three topic buttons, indexed 0..2 in button order; initData resets
	 * them all to false.
	 */
	private boolean[] isclick;
	private long driver_id;

	private FeedbackBean feedback;

	@Override
	protected int getLayoutId() {
		return R.layout.user_feedback_view;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		driver_id = bundle.getLong("driver_id");
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_user_feedback);
		bt1 = (Button) findViewById(R.id.feddback_bt_e1);
		bt2 = (Button) findViewById(R.id.feddback_bt_e2);
		bt3 = (Button) findViewById(R.id.feddback_bt_e3);
		bt_send = (Button) findViewById(R.id.feedback_bt_send);
		et_text = (EditText) findViewById(R.id.send_feedback_et_text);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt_send.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		feedback = new FeedbackBean();
		isclick = new boolean[3];
		isclick[0] = false;
		isclick[1] = false;
		isclick[2] = false;
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();

	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.feddback_bt_e1:
			changeBtBg(0, bt1);
			break;
		case R.id.feddback_bt_e2:
			changeBtBg(1, bt2);
			break;
		case R.id.feddback_bt_e3:
			changeBtBg(2, bt3);
			break;
		case R.id.feedback_bt_send:
			sendFeedback();

			break;
		default:
			break;
		}

	}

	/**
	 * num must be 0..2; a selected button gets feedback_button_radius2, an unselected one radius1.
	 */
	public void changeBtBg(int num, Button b) {

		if (!isclick[num]) {
			isclick[num] = true;
			b.setBackgroundResource(R.drawable.feedback_button_radius2);

		} else {
			isclick[num] = false;
			b.setBackgroundResource(R.drawable.feedback_button_radius1);

		}
	}

	public boolean validateFeedback() {

		setFeedback();
		if (feedback == null)
			return false;
		if (feedback.content == null && feedback.theme == null) {
			return false;
		}

		if (TextUtils.isEmpty(feedback.content)
				&& TextUtils.isEmpty(feedback.theme))
			return false;
		return true;

	}

	/**
	 * Topic codes are 1, 3 and 4 for the first, second and third buttons, comma-joined in that
	 * order: selecting the first and third gives "1,4", and selecting only the second gives "3".
	 */
	public void setFeedback() {
		String content = et_text.getText().toString();
		String theme = null;
		if (isclick[0]) {
			theme = "1";
		}
		if (isclick[1]) {
			// The first selected topic starts from an empty string, so no leading comma appears.
			theme = theme == null ? "" : theme + ",";
			theme += 3;
		}
		if (isclick[2]) {
			theme = theme == null ? "" : theme + ",";
			theme += 4;
		}
		feedback = new FeedbackBean();
		feedback.user_id = driver_id;
		// Empty text or no topics leave the field null rather than an empty string.
		if (isStringOk(content))
			feedback.content = content;
		if (isStringOk(theme))
			feedback.theme = theme;
	}

	public void sendFeedback() {
		if (validateFeedback()) {

			Api.sendFeedback(FeedBackActivity.this, driver_id, feedback,
					new HttpResponseResult(FeedBackActivity.this, "", true) {
						@Override
						public void onSuccess(String response) {
							Toast.makeText(
									FeedBackActivity.this,
									getString(R.string.toast_send_feedback_success),
									Toast.LENGTH_SHORT).show();
							onBackPressed();
						}
					});
		}

	}

	public boolean isStringOk(String str) {
		boolean flag = false;
		if (str == null || str.isEmpty() || str.equals("")) {
			flag = false;
		} else {
			flag = true;
		}

		return flag;

	}

}
