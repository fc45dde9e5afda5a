/*
 * Constants shared by the logging code: the platform name, the app keys, the log directory on
 * external storage, the upload endpoint, the event type names written in each line's type field,
 * the field separator and the log suffix.
 */
package cn.mivetra.qm.utils;

import android.os.Environment;

public class Config {
	/**
	 * Written alone in exception lines, and used by MobilePhoneInfo.getSystem as the prefix to the
	 * OS version.
	 */
	final static public String SYSTEM = "android";
	
	/**
	 * MobilePhoneInfo.getAppKey picks this key for type 2 and the passenger key for any other
	 * type.
	 */
	final static public String APP_KEY_DRIVER = "app_driver_android";
		
	final static public String APP_KEY_PASSENGER = "app_passenger_android";
	
	final static public String APP = "app";
		
	/** 文件根路径  */
	final static public String PATH_LOG = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cache/log/";
	
	/** 日志接收服务器路径  */
	final static public String API = System.getProperty("qm.log.api", "http://203.0.113.10:8080/log-upload/LogServlet");
	
	/** 日志打印起始  */
	final static public String TYPE_START = "app_start";
	
	/** 日志登陆用户  */
	final static public String TYPE_LOGIN = "app_login";
	
	/** 日志按钮点击  */
	final static public String TYPE_CLICK = "button_click";
	
	/** 日志路径监控  */
	final static public String TYPE_ROUTE = "route_statis";
	
	/** 异常捕捉事件  */
	final static public String TYPE_EXCEPTION = "exception_log";
	
	/** 分隔符  */
	final static public char SEPARATOR = 1;
	
	/** 日志文件后缀名  */
	final static public String LOG_FILE_SUFFIX = ".log";

}
