// Stand-in for the RongCloud IM SDK 2.x (not served): no IM server exists here. It keeps each
// user's conversations in memory; connect checks the token with the TokenVerifier a test or the
// start-up sets (none: any non-empty token connects, as that user id). receive() is the plain entry
// point for a message from a passenger or group member. Callbacks run on the main Looper.
package io.rong.imlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Nothing reaches a server or a local database, so every conversation kept here is lost when the
 * process ends.
 */
public class RongIMClient {
	// Answers the user id a token belongs to, or null when the token is refused.
	public interface TokenVerifier {
		String getUserId(String token);
	}

	/**
	 * Has no constants in this stub, so no onError call can be given a code; the SDK's ErrorCode
	 * lists its error codes.
	 */
	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(io.rong.notification.PushNotificationMessage message);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED("Connect Success."), DISCONNECTED("Disconnected");

			private final String message;

			ConnectionStatus(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		void onChanged(ConnectionStatus status);
	}

	private static final RongIMClient instance = new RongIMClient();
	private static TokenVerifier tokenVerifier;
	private static OnReceiveMessageListener receiveListener;
	private static ConnectionStatusListener statusListener;
	private final Map<String, List<Conversation>> stores = new HashMap<String, List<Conversation>>();
	private final DataSetObservable observable = new DataSetObservable();
	private String userId;
	private int lastMessageId;

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void setTokenVerifier(TokenVerifier verifier) {
		tokenVerifier = verifier;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void connect(final String token, final ConnectCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				String id = TextUtils.isEmpty(token) ? null : tokenVerifier == null ? token : tokenVerifier.getUserId(token);
				if (id == null) {
					callback.onTokenIncorrect();
					return;
				}
				instance.userId = id;
				if (statusListener != null)
					statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(id);
				instance.observable.notifyChanged();
			}
		});
	}

	public void disconnect() {
		userId = null;
		post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null)
					statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			}
		});
	}

	public String getCurrentUserId() {
		return userId;
	}

	private List<Conversation> conversations() {
		List<Conversation> list = stores.get(userId);
		if (list == null) {
			list = new ArrayList<Conversation>();
			stores.put(userId, list);
		}
		return list;
	}

	private Conversation find(ConversationType type, String targetId) {
		for (Conversation c : conversations())
			if (c.getConversationType() == type && c.getTargetId().equals(targetId))
				return c;
		return null;
	}

	// Newest first; null when not connected or there is no conversation.
	public List<Conversation> getConversationList() {
		if (userId == null || conversations().isEmpty())
			return null;
		return new ArrayList<Conversation>(conversations());
	}

	// Oldest first.
	public List<Message> getMessages(ConversationType type, String targetId) {
		Conversation c = find(type, targetId);
		return c == null ? new ArrayList<Message>() : new ArrayList<Message>(c.getMessages());
	}

	// Stores the message in its conversation (made if new, moved to the top) and tells the observers.
	public Message saveMessage(Message message, boolean unread) {
		Conversation c = find(message.getConversationType(), message.getTargetId());
		if (c == null)
			c = new Conversation(message.getConversationType(), message.getTargetId());
		conversations().remove(c);
		conversations().add(0, c);
		message.setMessageId(++lastMessageId);
		c.addMessage(message, unread);
		observable.notifyChanged();
		return message;
	}

	public void receive(final ConversationType type, final String targetId, final String senderId, final MessageContent content) {
		post(new Runnable() {
			@Override
			public void run() {
				Message message = saveMessage(new Message(type, targetId, senderId, content), true);
				if (receiveListener != null)
					receiveListener.onReceived(message, 0);
			}
		});
	}

	public void insertMessage(ConversationType type, String targetId, String senderId, MessageContent content, final ResultCallback<Message> callback) {
		final Message message = saveMessage(new Message(type, targetId, senderId, content), false);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(message);
			}
		});
	}

	public boolean removeConversation(ConversationType type, String targetId) {
		boolean removed = conversations().remove(find(type, targetId));
		observable.notifyChanged();
		return removed;
	}

	public boolean clearMessages(ConversationType type, String targetId) {
		Conversation c = find(type, targetId);
		if (c == null)
			return false;
		c.getMessages().clear();
		c.setUnreadMessageCount(0);
		observable.notifyChanged();
		return true;
	}

	public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
		Conversation c = find(type, targetId);
		if (c != null)
			c.setUnreadMessageCount(0);
		return c != null;
	}

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
