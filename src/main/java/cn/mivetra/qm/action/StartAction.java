/*
 * Records an app start by passing phone type, system with version, screen size, network type,
 * address and channel to EventImp.onEvent.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class StartAction extends EventImp {
	
	DeviceInfo device;

	public StartAction(DeviceInfo device) {
		super(device);
		this.device = device;
	}
	
	public void onEvent(){
		List<String> values = new ArrayList<String>();
		values.add(device.getPhoneType());
		values.add(device.getSystem());
		values.add(device.getScreenSize());
		values.add(device.getNetworkType());
		values.add(device.getAddress());
		values.add(device.getChannel());
		super.onEvent(values,Config.TYPE_START);
	}

}
