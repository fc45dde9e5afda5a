/*
 * Read-only record of one punch: five String fields exposed through getters, with no constructor
 * or setter in this class that fills them.
 */
package cn.melrimex.mc.activity.punch;

/**
 * 打卡记录
 */
public class RecordBean {
	private String sign_time;
	private String date;
	private String description;
	private String wifi_num;
	private String month;

	public String getSign_time() {
		return sign_time;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getWifi_num() {
		return wifi_num;
	}

	public String getMonth() {
		return month;
	}
}
