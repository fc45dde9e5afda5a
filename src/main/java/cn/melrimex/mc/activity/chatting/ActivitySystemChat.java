/*
 * Shows the current driver's system messages in a list, marks them read and scrolls to the newest.
 * Closing by back or the left menu first starts MainActivity when ActivityStack reports it is not
 * on the stack.
 */
package cn.melrimex.mc.activity.chatting;

import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
import cn.melrimex.mc.adapter.SystemChatAdapter;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.framwork.manager.ActivityStack;

import java.util.List;

public class ActivitySystemChat extends BaseActivity
{
	ListView listMessageSyatem;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_system_chat;
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle(getString(R.string.title_system_message));
		listMessageSyatem = (ListView) findViewById(R.id.list_system_message_center);
	}

	@Override
	protected void initData()
	{
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		// The list is fetched before the read flags are updated, so the adapter gets the messages
		// as they were loaded.
		List<Message_System> messages = SystemMessageModel.getInstance().getMessageByDriverID("" + driver.getId());
		SystemMessageModel.getInstance().updateMessageReadStatus(String.valueOf(driver.getId()));
		// 填充系统消息数据
		SystemChatAdapter adapter = new SystemChatAdapter(this, R.layout.item_system_chat_activity, messages);
		listMessageSyatem.setAdapter(adapter);
		// 将ListView的位置移到最后
		listMessageSyatem.setSelection(adapter.getCount());
	}

	@Override
	public void onClickLeftMenu()
	{
		closeActivity();
	}

	@Override
	public void onBackPressed()
	{
		closeActivity();
	}

	private void closeActivity()
	{
		// If MainActivity is not on the stack, it is started before this screen closes, so leaving
		// here lands on the main screen.
		if (!ActivityStack.getInstance().isStackMain())
		{
			SkipActivity(this, MainActivity.class);
		}
		// Calls the base class directly; this.onBackPressed would re-enter closeActivity and
		// recurse.
		super.onBackPressed();
	}

}
