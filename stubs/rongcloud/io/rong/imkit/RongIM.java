// Stand-in for the RongCloud IM SDK 2.x (not served): the kit. It keeps the providers and listeners
// the app registers, opens a conversation by the implicit Intent
// ACTION_VIEW rong://<package>/conversation/<private|group>?targetId=..&title=.., and sends messages
// for the conversation view (OnSendMessageListener.onSend, store, onSent).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface GroupUserInfoProvider {
		GroupUserInfo getGroupUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public interface LocationProvider {
		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public enum SentMessageErrorCode {
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		// errorCode is null when the message was sent.
		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	private static final RongIM instance = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private static GroupInfoProvider groupInfoProvider;
	private static boolean cacheUserInfo;
	private static boolean cacheGroupInfo;
	private static ConversationBehaviorListener behaviorListener;
	private static LocationProvider locationProvider;
	private static final Map<ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<ConversationType, InputProvider.ExtendProvider[]>();
	private static final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
	private static final Map<String, Group> groupCache = new HashMap<String, Group>();
	private final RongIMClientWrapper client = new RongIMClientWrapper();
	private OnSendMessageListener sendListener;

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		groupInfoProvider = provider;
		cacheGroupInfo = isCacheGroupInfo;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	/**
	 * The listener is ignored in this stub, unlike the SDK, which keeps it and calls it when a
	 * conversation in its conversation list is clicked or long-pressed.
	 */
	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	public static void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		start(context, "conversation/private?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title));
	}

	public void startGroupChat(Context context, String groupId, String title) {
		start(context, "conversation/group?targetId=" + Uri.encode(groupId) + "&title=" + Uri.encode(title));
	}

	public void startConversationList(Context context) {
		start(context, "conversationlist");
	}

	private void start(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/" + path));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	// The SDK attaches the user info given to setCurrentUserInfo, which the app never calls: nothing to attach.
	public void setMessageAttachedUserInfo(boolean state) {
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendListener = listener;
	}

	// Used by the stand-in's conversation view and input providers.
	public ConversationBehaviorListener getConversationBehaviorListener() {
		return behaviorListener;
	}

	public LocationProvider getLocationProvider() {
		return locationProvider;
	}

	public InputProvider.ExtendProvider[] getInputExtensionProviders(ConversationType type) {
		InputProvider.ExtendProvider[] providers = extendProviders.get(type);
		return providers == null ? new InputProvider.ExtendProvider[0] : providers;
	}

	public UserInfo getUserInfo(String userId) {
		if (userId == null)
			return null;
		UserInfo info = userCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo)
				userCache.put(userId, info);
		}
		return info;
	}

	public Group getGroupInfo(String groupId) {
		Group group = groupCache.get(groupId);
		if (group == null && groupInfoProvider != null) {
			group = groupInfoProvider.getGroupInfo(groupId);
			if (group != null && cacheGroupInfo)
				groupCache.put(groupId, group);
		}
		return group;
	}

	// Sends from the connected user; onSend may replace the message or return null to drop it.
	public Message sendMessage(ConversationType type, String targetId, MessageContent content) {
		String userId = RongIMClient.getInstance().getCurrentUserId();
		Message message = new Message(type, targetId, userId, content);
		if (sendListener != null)
			message = sendListener.onSend(message);
		if (message == null)
			return null;
		// This stub only saves the message through RongIMClient and calls onSent at once with no
		// error code, whereas the SDK sends the message to its server and reports the outcome once
		// it has been sent.
		RongIMClient.getInstance().saveMessage(message, false);
		if (sendListener != null)
			sendListener.onSent(message, null);
		return message;
	}
}
