package cn.melrimex.mc.activity.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The few WifiManager calls the hotspot screen makes. */
public class WifiFactory {
	private final WifiManager wifiManager;

	public WifiFactory(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiOpen() {
		return wifiManager.isWifiEnabled();
	}

	public void StartScan() {
		wifiManager.startScan();
	}

	/** The current connection, or null when not connected to a network. */
	public WifiInfo GetWifiInfo() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null || info.getNetworkId() == -1 ? null : info;
	}
}
