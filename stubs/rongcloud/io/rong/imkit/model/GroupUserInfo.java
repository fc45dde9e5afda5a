// Stand-in for the RongCloud IM SDK 2.x (not served): a member's name inside a group.
package io.rong.imkit.model;

public class GroupUserInfo {
	private final String userId;
	private final String name;

	public GroupUserInfo(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}
}
