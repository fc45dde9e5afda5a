package cn.melrimex.mc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.melrimex.mc.activity.fragment.Cache;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.SystemMessageModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a pushed custom message as an unread, pending system message of the current driver. The
 * extras JSON carries msg_type (3 system, 4 group invitation), group_id, title, content, send_time.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Driver driver = DriverModel.getInstance().getCurrentDriver();
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || driver == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject json = new JSONObject(extras == null ? "{}" : extras);
			Long groupId = json.isNull("group_id") ? null : json.getLong("group_id");
			Message_System message = new Message_System(null,
					json.optString("title", bundle.getString(JPushInterface.EXTRA_TITLE)),
					json.optString("content", bundle.getString(JPushInterface.EXTRA_MESSAGE)),
					json.optInt("msg_type", 3), 1, groupId, String.valueOf(driver.getId()),
					json.optLong("send_time", System.currentTimeMillis()), 1);
			// An invitation replaces the earlier message of the same group.
			if (groupId != null) {
				SystemMessageModel.getInstance().insertOrReplaceByGrouop(message);
			} else {
				SystemMessageModel.getInstance().insertOrReplace(message);
			}
			Cache.notifyChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
