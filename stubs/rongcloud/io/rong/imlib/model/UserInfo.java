// Stand-in for the RongCloud IM SDK 2.x (not served): a user's id and name; the portrait is not shown.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String id;
	private final String name;

	public UserInfo(String id, String name, Uri portrait) {
		this.id = id;
		this.name = name;
	}

	public String getUserId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
