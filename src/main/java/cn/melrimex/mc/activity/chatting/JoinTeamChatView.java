/*
 * Renders one system message as a chat row with title, content and avatar, and for invitation
 * messages (type 4) either agree/ignore buttons or a fixed label giving the outcome. initData
 * stores the message and reads the current driver, and the click handlers use both, so it has to
 * run before any button is tapped. Pass or ignore sends the matching request, and on success the
 * buttons give way to the label. Agreeing saves the message with status 2 and marks the current
 * driver as in a group; ignoring deletes the message from storage.
 */
package cn.melrimex.mc.activity.chatting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;

public class JoinTeamChatView extends LinearLayout implements  View.OnClickListener{
	View myView;
	private TextView tv_title;
	private TextView tv_content;
	private TableRow tr_ifagree;
	private Button bt_ignore;
	private Button bt_pass;
	private Button bt_enable;
	private ImageView iv_userhead;
	/**
	 * Current driver read in initData; its id is sent with both invitation requests.
	 */
	private Driver driver;
	private Message_System ms;
	public JoinTeamChatView(Context context) {
		super(context);
	}

	public JoinTeamChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated row fills this layout and is centred; inflating without a parent gives it
		// no layout params of its own, so they are set here.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		LayoutInflater mInflater = LayoutInflater.from(context);
		myView = mInflater.inflate(getLayoutViewId(), null);
		myView.setLayoutParams(lp);
		initView();
		addView(myView);
	}

	/**
	 * Subclasses may return another layout, which must still hold every id initView looks up.
	 */
	protected int getLayoutViewId() {
		return R.layout.item_chat_jointeam_fragment;
	}

	protected void initView() {
		tv_title = myView.findViewById(R.id.tv_chat_title);
		tv_content = myView.findViewById(R.id.tv_chat_content);
		tr_ifagree = myView.findViewById(R.id.tr_joinchat_ifagree);
		bt_ignore = myView.findViewById(R.id.bt_joinchat_ignore);
		bt_pass = myView.findViewById(R.id.bt_joinchat_pass);
		bt_enable = myView.findViewById(R.id.bt_joinchat_enable);
		iv_userhead = myView.findViewById(R.id.iv_userhead);
		bt_ignore.setOnClickListener(this);
		bt_pass.setOnClickListener(this);
	}

	public void initData(Message_System ms) {
		this.ms = ms;
		driver = DriverModel.getInstance().getCurrentDriver();
		if(ms != null){
			setTextToTView(ms.getTitle(),ms.getContent());
			// Only type 4 has the agree/ignore flow. Other types hide both the button row and the
			// label; type 3 loads the remote system avatar and the rest use the default drawable.
			if (ms.getMsg_type() != 4) {
				if (ms.getMsg_type() == 3) {
					ImageLoaderAbs.getInstance().displayImage(Config.MESSAGE_SYSTEM_IMAGE_URL, iv_userhead);
				}else {
					iv_userhead.setBackgroundResource(R.drawable.ic_system_default);
				}
				tr_ifagree.setVisibility(View.GONE);
				bt_enable.setVisibility(View.GONE);
			}else{
				ImageLoaderAbs.getInstance().displayImage(Config.MESSAGE_SYSTEM_IMAGE_URL, iv_userhead);
				// Status 1 is pending and shows the buttons, while 2 and 3 show the agreed or
				// ignored label. Any other value is only logged and leaves visibility as it was.
				if (ms.getStatus() == 1) {
					tr_ifagree.setVisibility(View.VISIBLE);
					bt_enable.setVisibility(View.GONE);
				} else if (ms.getStatus() == 2) {
					bt_enable.setText(R.string.request_agreed);
					tr_ifagree.setVisibility(View.GONE);
					bt_enable.setVisibility(View.VISIBLE);
				} else if (ms.getStatus() == 3) {
					bt_enable.setText(R.string.request_ignored);
					tr_ifagree.setVisibility(View.GONE);
					bt_enable.setVisibility(View.VISIBLE);
				} else {
					LogInfo.d("------------SystemMessageError: status illegal" + ms.getStatus());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_joinchat_ignore:
			httpRefuseGroupInvitation();
			break;
		case R.id.bt_joinchat_pass:
			httpAgreeGroupInvitation();
			break;
		}
	}
	
	/**
	 * Flag 1 shows the ignored label and every other value shows the agreed label; either way the
	 * buttons are hidden.
	 */
	public void changeButtonStatus(int flag){
		if(flag == 1){
			bt_enable.setText(R.string.request_ignored);
			tr_ifagree.setVisibility(View.GONE);
			bt_enable.setVisibility(View.VISIBLE);
		}else{
			bt_enable.setText(R.string.request_agreed);
			tr_ifagree.setVisibility(View.GONE);
			bt_enable.setVisibility(View.VISIBLE);
		}
	}
	
	public void httpAgreeGroupInvitation() {
		// No request is sent when the message has no group id. Errors go to the HttpResponseResult
		// base, which is set here to toast only on error.
		if (ms.getGroup_id() != null) {
			Api.agreeGroupInvitation(getContext(), String.valueOf(ms.getGroup_id()), driver.getId(), new HttpResponseResult(getContext(), "", HttpResponseResult.TOAST_ONLY_ERROR) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					changeButtonStatus(2);
					saveMessageStatus(2);
					// The driver is read again from DriverModel, marked as belonging to a group
					// and written back.
					DriverModel driverModer = DriverModel.getInstance();
					Driver driver = driverModer.getCurrentDriver();
					driver.setBelongGroup(1);
					driverModer.insertOrReplace(driver);
				}

				@Override
				public void onError(int error) {
					super.onError(error);
				}
			});
		}
	}

	public void httpRefuseGroupInvitation() {
		if (ms.getGroup_id() != null) {
			Api.refuseGroupInvitation(getContext(), String.valueOf(ms.getGroup_id()), driver.getId(), new HttpResponseResult(getContext(), "", HttpResponseResult.TOAST_ONLY_ERROR) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					changeButtonStatus(1);
					// The message is deleted from SystemMessageModel instead of being saved with
					// status 3.
					SystemMessageModel.getInstance().deleteMessage(ms);
				}

				@Override
				public void onError(int error) {
					super.onError(error);
				}
			});
		}
	}
	
	public void saveMessageStatus(int status){
		// Changes the same message object this view holds, then writes it back with
		// insertOrReplace.
		ms.setStatus(status);
		SystemMessageModel.getInstance().insertOrReplace(ms);
	}
	
	public void setTextToTView(String title,String content){
		// Text comes from the stored message, so an empty title or content is only logged and the
		// view keeps its previous text.
		if (!TextUtils.isEmpty(ms.getTitle())) {
			tv_title.setText(ms.getTitle());
		}else{
			LogInfo.d("-------------SystemMessageError: title null or empty");
		}
		if (!TextUtils.isEmpty(ms.getContent())) {
			tv_content.setText(ms.getContent());
		}else{
			LogInfo.d("-------------SystemMessageError: content null or empty");
		}
	}
}
