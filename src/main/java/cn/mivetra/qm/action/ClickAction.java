/*
 * Records a button click by passing the user id and, when present, the label to EventImp.onEvent
 * with the click type.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class ClickAction extends EventImp {
	
	DeviceInfo device;

	public ClickAction(DeviceInfo device) {
		super(device);
		this.device = device;
	}
	
	public void onEvent(String user_id, String label){
		List<String> values = new ArrayList<String>();
		values.add(user_id);
		// A null label is left out, so the line has one field fewer rather than an empty one.
		if(label!=null)
			values.add(label);
		super.onEvent(values,Config.TYPE_CLICK);
	}

}
