package cn.mivetra.qm;

import android.content.Context;

import cn.mivetra.qm.action.LoginAction;
import cn.mivetra.qm.action.StartAction;
import cn.mivetra.qm.model.MobilePhoneInfo;
import cn.mivetra.qm.task.TimeCount;

import java.util.Timer;

/**
 * Entry point of the event log: init once at start, then record events; TimeCount zips and
 * uploads the log files every UPLOAD_PERIOD.
 */
public class QMLOG {
	/** 上传间隔 */
	static final long UPLOAD_PERIOD = 10 * 60 * 1000;
	static Timer timer;
	static String userId = "";

	/**
	 * @param type 2 for the driver app's key, else the passenger app's
	 * @param upload true schedules the zip-and-upload task
	 */
	public static synchronized void init(Context context, int type, boolean upload) {
		MobilePhoneInfo.getInstance().init(context.getApplicationContext(), type);
		cancelTask();
		if (upload) {
			timer = new Timer("qm-upload", true);
			timer.schedule(new TimeCount(), UPLOAD_PERIOD, UPLOAD_PERIOD);
		}
	}

	public static synchronized void cancelTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void eventLogin(String user_id) {
		userId = user_id;
		new LoginAction(MobilePhoneInfo.getInstance()).onEvent(user_id);
	}

	public static void eventLaunch() {
		new StartAction(MobilePhoneInfo.getInstance()).onEvent();
	}

	public static void setLocation(String city) {
		MobilePhoneInfo.getInstance().setLocation(city);
	}

	/** The user of the last eventLogin, "" before any. */
	public static String getUserId() {
		return userId;
	}
}
