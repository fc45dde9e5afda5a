// Stand-in for the RongCloud IM SDK 2.x (not served): a private or group conversation with its
// messages (oldest first) and unread count, kept in memory by RongIMClient.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CUSTOMER_SERVICE
	}

	private final ConversationType conversationType;
	private final String targetId;
	/**
	 * Holds the whole history in this stub; in the SDK a Conversation carries only its latest
	 * message, and the history is fetched from RongIMClient.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void addMessage(Message message, boolean unread) {
		messages.add(message);
		if (unread)
			unreadMessageCount++;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	private Message latest() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public MessageContent getLatestMessage() {
		return latest() == null ? null : latest().getContent();
	}

	public int getLatestMessageId() {
		return latest() == null ? 0 : latest().getMessageId();
	}

	public long getSentTime() {
		return latest() == null ? 0 : latest().getSentTime();
	}
}
