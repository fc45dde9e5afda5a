// Stand-in for the RongCloud IM SDK 2.x (not served): the kit's view of RongIMClient. Groups are
// kept by the backend, so joining and quitting only answer success.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

public class RongIMClientWrapper {
	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}

	public void joinGroup(String groupId, String groupName, RongIMClient.OperationCallback callback) {
		succeed(callback);
	}

	public void quitGroup(String groupId, RongIMClient.OperationCallback callback) {
		succeed(callback);
	}

	private void succeed(final RongIMClient.OperationCallback callback) {
		RongIMClient.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public void removeConversation(ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
		final boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
		RongIMClient.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(removed);
			}
		});
	}

	public boolean clearMessages(ConversationType type, String targetId) {
		return RongIMClient.getInstance().clearMessages(type, targetId);
	}
}
