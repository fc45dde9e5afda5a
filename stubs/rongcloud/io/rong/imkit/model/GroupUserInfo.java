// Stand-in for the RongCloud IM SDK 2.x (not served): a member's name inside a group.
package io.rong.imkit.model;

public class GroupUserInfo {
	public GroupUserInfo(String userId, String name) {
	}
}
