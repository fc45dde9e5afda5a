// Stand-in for the RongCloud IM SDK 2.x (not served): a group's id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
	private final String name;

	public Group(String id, String name, Uri portrait) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
