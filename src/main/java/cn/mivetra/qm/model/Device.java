/*
 * A plain holder of eight device and app strings, each with a getter and a setter that do no
 * checking. Every field stays null until its setter is called.
 */
package cn.mivetra.qm.model;

/**
 * Device facts MobilePhoneInfo has already looked up.
 */
public class Device {
	/**
	 * Any string is accepted here; PackageUtils.getNetworkType, for instance, produces values such
	 * as "WIFI" or "none".
	 */
	private String networkType;
	private String channel;
	private String IMEI;
	private String screen;
	private String address;
	private String version;
	private String phoneType;
	private String phoneCompany;

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneCompany() {
		return phoneCompany;
	}

	public void setPhoneCompany(String phoneCompany) {
		this.phoneCompany = phoneCompany;
	}
}
