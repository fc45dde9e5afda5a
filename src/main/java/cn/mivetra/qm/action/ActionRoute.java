/*
 * Records a route event by passing the user id and, when present, the route to EventImp.onEvent
 * with the route type.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class ActionRoute extends EventImp {
	
	DeviceInfo device;

	public ActionRoute(DeviceInfo device) {
		super(device);
		this.device = device;
	}
	
	public void onEvent(String user_id, String route){
		List<String> values = new ArrayList<String>();
		values.add(user_id);
		// A null route is left out, so the line has one field fewer rather than an empty one.
		if(route!=null)
			values.add(route);
		super.onEvent(values,Config.TYPE_ROUTE);
	}

}
