/*
 * Mutable model for one row in a conversation list, filled through setters. Its primitive fields
 * default to 0, so a type or messageType that was never set reads as 0, which is not among the
 * listed codes.
 */
package cn.melrimex.mc.db.bean;

/**
 * 会话列表项: type 2 text, 3 image, 4 voice, 5 location, 6 notice; messageType 1 private, 2 group; driverId holds the targetId
 */
public class MessageCon {
	private int id;
	private String avatar;
	private String content;
	private int type;
	private int messageType;
	/**
	 * Count of unread messages for this conversation, kept as an int.
	 */
	private int unReadMessage;
	/**
	 * A raw long time value, stored and returned unchanged.
	 */
	private long time;
	/**
	 * Kept as a String even though it holds an id, so comparisons must be string comparisons.
	 */
	private String driverId;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getUnReadMessage() {
		return unReadMessage;
	}

	public void setUnReadMessage(int unReadMessage) {
		this.unReadMessage = unReadMessage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
