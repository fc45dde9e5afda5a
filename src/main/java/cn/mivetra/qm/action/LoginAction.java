/*
 * Records a login by passing only the user id to EventImp.onEvent with the login type.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class LoginAction extends EventImp {
	
	DeviceInfo device;

	public LoginAction(DeviceInfo device) {
		super(device);
		this.device = device;
	}
	
	public void onEvent(String user_id){
		List<String> values = new ArrayList<String>();
		values.add(user_id);
		super.onEvent(values,Config.TYPE_LOGIN);
	}

}
