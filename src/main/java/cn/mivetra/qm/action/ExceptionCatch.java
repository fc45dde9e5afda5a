/*
 * Records an exception event: phone type, platform name, screen size, network type, carrier,
 * address and channel, then the user id and the exception text, passed to EventImp.onEvent.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class ExceptionCatch extends EventImp {
	
	DeviceInfo device;

	public ExceptionCatch(DeviceInfo device) {
		super(device);
		this.device = device;
	}
	
	public void onEvent(String user_id, String exception){
		List<String> values = new ArrayList<String>();
		values.add(device.getPhoneType());
		// Only the bare platform name is written here; StartAction writes getSystem, which adds
		// the OS version.
		values.add(Config.SYSTEM);
		values.add(device.getScreenSize());
		values.add(device.getNetworkType());
		values.add(device.getCompany());
		values.add(device.getAddress());
		values.add(device.getChannel());
		values.add(user_id);
		values.add(exception);
		super.onEvent(values,Config.TYPE_EXCEPTION);
	}

}
