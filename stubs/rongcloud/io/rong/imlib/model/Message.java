// Stand-in for the RongCloud IM SDK 2.x (not served): one stored message of a conversation.
package io.rong.imlib.model;

public class Message {
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;
	private final long sentTime = System.currentTimeMillis();
	private int messageId;

	public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	/**
	 * Gives the body's class name, such as TextMessage, not an SDK object name such as RC:TxtMsg.
	 */
	public String getObjectName() {
		return content == null ? null : content.getClass().getSimpleName();
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public long getSentTime() {
		return sentTime;
	}
}
