/*
 * Lists the locally stored system messages in a ListView, scrolled to the newest entry, and
 * returns to the main screen when it is closed as the only activity left.
 */
package cn.melrimex.mc.activity;

import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.SystemChatAdapter;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.framwork.manager.ActivityStack;

import java.util.List;

public class ActivitySystemChat extends BaseActivity
{
	ListView listMessageSyatem;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_chat;
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_system_message));
		listMessageSyatem = (ListView) findViewById(R.id.list_system_message_center);

	}

	@Override
	protected void initData() {
		List<Message_System> messages= SystemMessageModel.getInstance().loadSystemMessge();
		SystemChatAdapter adapter=new SystemChatAdapter(this,R.layout.item_system_chat_activity,messages);
		listMessageSyatem.setAdapter(adapter);
		// Selecting the position equal to the item count moves the list to its end, so the last
		// message is visible on open.
		listMessageSyatem.setSelection(adapter.getCount());
	}

	@Override
	public void onClickLeftMenu() {
		// With one entry on the stack, backing out would leave no screen, so MainActivity is
		// launched before this one finishes.
		if(ActivityStack.getInstance().getStackSize()==1)
		{
			SkipActivity(this,MainActivity.class);
		}
		onBackPressed();
	}
}
