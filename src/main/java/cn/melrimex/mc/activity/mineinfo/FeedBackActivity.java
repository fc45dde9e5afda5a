/*
 * Collects user feedback made of up to three toggle-button topics and free text, and sends it for
 * the driver id passed in the bundle. Each button flips one slot of isclick and swaps its
 * background. On send, setFeedback builds a fresh FeedbackBean from the flags and the text,
 * validateFeedback requires both a topic and content, and only then does Api.sendFeedback run. On
 * success a toast is shown and the screen closes.
 */
package cn.melrimex.mc.activity.mineinfo;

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
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private EditText et_text;
	private Button bt_send;
    private long driver_id;
	private FeedbackBean feedback;
	private boolean[] isclick;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.user_feedback_view;
	}

	@Override
	protected void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		driver_id=bundle.getLong("driver_id");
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
		// 记录按钮是否点击
		isclick = new boolean[3];
		isclick[0]=false;
		isclick[1]=false;
		isclick[2]=false;
	}

	@Override
	public void onClickLeftMenu() {
		this.onBackPressed();
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.feddback_bt_e1:
			changeBtBg(0,bt1);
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
	 * 改变BUTTON背景；
	 * @param num  isclick数组下标（0，1，2）
	 * @param bt  哪个按钮
	 */
	public void changeBtBg(int num,Button bt){
		// The same button toggles its state on each tap: the first tap selects it and the second
		// clears it.
		if(!isclick[num]){
			isclick[num]=true;
			bt.setBackgroundResource(R.drawable.feedback_button_radius2);
		}else{
			isclick[num]=false;
			bt.setBackgroundResource(R.drawable.feedback_button_radius1);
		}
	}
	
	/**
	 * 判断反馈参数是否合理；
	 */
	public boolean validateFeedback(){
		// feedback is rebuilt on each call, so a failed check leaves no stale topic or content
		// behind.
		setFeedback();
		if (feedback != null) {
			if (TextUtils.isEmpty(feedback.theme)) {
				Toast.makeText(this, "反馈主题不能为空！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(feedback.content)) {
				Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * 设置反馈参数；
	 */
	public void setFeedback(){
		String content=et_text.getText().toString();
		String theme=null;
		if(isclick[0]){
			theme="1";
		}
		if(isclick[1]){
			// The codes are joined with commas. Pressing only the second and third buttons gives
			// "3" and then "3,4". Pressing the first and third gives "1,4".
			theme=(theme==null?"":(theme+","))+3;
		}
		if(isclick[2]){
			theme=(theme==null?"":(theme+","))+4;
		}
		
		
		feedback=new FeedbackBean();
		feedback.user_id=driver_id;
		// Content is not trimmed, so text made only of spaces counts as content.
		if (isStringOk(content)) {
			feedback.content=content;
		}
		if(isStringOk(theme)){
			feedback.theme=theme;
		}
	}
	
	/**
	 * 发送反馈；
	 */
	public void sendFeedback(){
		if(validateFeedback()){
			Api.sendFeedback(this, driver_id, feedback, new HttpResponseResult(this, "", HttpResponseResult.TOAST_ALL_SHOW) {
			@Override
				public void onSuccess(String response) {
					Toast.makeText(FeedBackActivity.this, getString(R.string.toast_send_feedback_success), Toast.LENGTH_SHORT).show();
					FeedBackActivity.this.onBackPressed();
				}
			});
		}
	}

	public boolean isStringOk(String str) {
		// True for any non-null string of length 1 or more.
		return str != null && !str.isEmpty() && !str.equals("");
	}

}
