/*
 * Connects the RongIM chat SDK to the app's local passenger, driver and bus-group data. A single
 * instance, created by init, registers itself with RongIM as the handler for user and group info,
 * message receive and send, connection status, conversation and list clicks, and location picking.
 * It also sets which input extension buttons each conversation type shows. When a private or group
 * message arrives, the sender or group is looked up in the local database. If it is missing, it is
 * fetched over HTTP and stored with insertOrReplace. The user, group and group-member lookups
 * first read the same local models and fall back to the same fetch helpers.
 */
package io.rong.mc.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import cn.melrimex.mc.activity.fragment.Cache;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Passenger;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.PassengerModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;

import com.google.gson.Gson;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConversationBehaviorListener;
import io.rong.imkit.RongIM.ConversationListBehaviorListener;
import io.rong.imkit.RongIM.GroupInfoProvider;
import io.rong.imkit.RongIM.GroupUserInfoProvider;
import io.rong.imkit.RongIM.LocationProvider;
import io.rong.imkit.RongIM.LocationProvider.LocationCallback;
import io.rong.imkit.RongIM.OnSendMessageListener;
import io.rong.imkit.RongIM.SentMessageErrorCode;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.OnReceivePushMessageListener;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.mc.activity.MapOptionActivity;
import io.rong.mc.activity.PhotoActivity;
import io.rong.mc.photo.PhotoCollectionsProvider;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONObject;

/**
 * One object implements every callback interface, so the same instance is handed to each RongIM
 * setter in initDefaultListener and setOtherListener.
 */
public final class RongCloudEvent implements
		OnReceiveMessageListener, OnSendMessageListener, UserInfoProvider,
		GroupInfoProvider, GroupUserInfoProvider,
		ConversationBehaviorListener, ConnectionStatusListener,
		LocationProvider, OnReceivePushMessageListener,
		ConversationListBehaviorListener {

	private static final String TAG = RongCloudEvent.class.getSimpleName();
	/**
	 * Stays null until init runs; it is assigned only inside the class-level lock.
	 */
	private static RongCloudEvent mRongCloudInstance;
	/**
	 * Overwritten on every init call, even after the instance exists, so the HTTP lookups use the
	 * context passed most recently.
	 */
	static Context mContext;

	public static void init(Context context) {
		mContext = context;
		
		// Double-checked creation: the outer test skips the lock once the instance exists. The
		// inner test stops a second thread that also saw null from constructing and registering a
		// second instance.
		if (mRongCloudInstance == null) {
			synchronized (RongCloudEvent.class) {
				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	/**
	 * Private, so an instance only comes from init. Its only work is registering this object with
	 * RongIM, default listeners first and then the others.
	 */
	private RongCloudEvent(Context context) {
		initDefaultListener();
		setOtherListener();
	}

	private void initDefaultListener() {
		RongIM.setUserInfoProvider(this, true);// 设置用户信息提供者。
		RongIM.setGroupInfoProvider(this, true);// 设置群组信息的提供者。
		RongIM.setConversationBehaviorListener(this);// 设置会话界面操作的监听器。
		RongIM.setLocationProvider(this);// 设置地理位置提供者,不用位图服务的地理位置提供者可以自己实现地图
		RongIM.setConversationListBehaviorListener(this);// 设置会话列表界面操作的监听器。
		// Turns on attaching user info to messages, which is the field getFilterMessage reads back
		// from incoming content.
		RongIM.getInstance().setMessageAttachedUserInfo(true);
	}

	private void setOtherListener() {
		RongIM.setOnReceiveMessageListener(this); // 设置接收消息的监听器。
		RongIM.getInstance().setSendMessageListener(this); // 设置发送消息的监听器。
		RongIMClientWrapper.setConnectionStatusListener(this); // 设置连接状态的监听器。

		// Private chats get four extension buttons, including VoIP.
		InputProvider.ExtendProvider[] privateProviders = {
				new PhotoCollectionsProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()),
				new LocationInputProvider(RongContext.getInstance()),
				new VoIPInputProvider(RongContext.getInstance()),
		};
		
		// This one array, which has no VoIP provider, is passed for discussion, group and
		// customer-service chats, so those three types share the same provider objects.
		InputProvider.ExtendProvider[] groupProviders = {
				new PhotoCollectionsProvider(RongContext.getInstance()),
				new CameraInputProvider(RongContext.getInstance()),
				new LocationInputProvider(RongContext.getInstance()),
		};
		RongIM.resetInputExtensionProvider(ConversationType.PRIVATE, privateProviders);
		RongIM.resetInputExtensionProvider(ConversationType.DISCUSSION, groupProviders);
		RongIM.resetInputExtensionProvider(ConversationType.GROUP, groupProviders);
		RongIM.resetInputExtensionProvider(ConversationType.CUSTOMER_SERVICE, groupProviders);

	}

	// 通知栏回调
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage msg) {
		// Only logs the push content; returns true without building any notification here.
		Log.d(TAG, "onReceived-onPushMessageArrive:" + msg.getContent());
		return true;
	}
	
	/**
	 * Returns null if init has not been called yet.
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	@Override
	public boolean onReceived(Message message, int left) {// 接受消息
		
		// Only PRIVATE and GROUP conversations start a lookup; any other type goes straight to the
		// cache notification.
		ConversationType type = message.getConversationType();
		// May be null when the content is not one of the five types getFilterMessage handles.
		UserInfo userInfo = getFilterMessage(message.getContent());
		if (type.equals(ConversationType.PRIVATE)) {
			selecterFilter(userInfo, message.getTargetId());
		} else if (type.equals(ConversationType.GROUP)) {
			selecterFilterGroup(userInfo, message.getTargetId());
		}
		// Runs for every received message, right after any lookup has been started.
		Cache.notifyChanged();
		return false;
	}

	/**
	 * In a private chat the target id is treated as a passenger code. A missing row, or a row
	 * whose id is 0, counts as unknown and starts a fetch.
	 */
	private void selecterFilter(UserInfo userInfo, String passengerId) {
		PassengerModel passengerModel = PassengerModel.getInstance();
		Passenger passenger = passengerModel.getPassengerBymCode(passengerId);
		if (passenger == null || passenger.getId() == 0) {
			httpFindPassengerInfo(mContext, passengerId);
		}
	}

	/**
	 * Same rule for groups: an absent row or an id of 0 starts a fetch by group id.
	 */
	private void selecterFilterGroup(UserInfo userInfo, String group_id) {
		BusGroupInfo busGroupInfo = BusGroupInfoModel.getInstance().getBusGroupInfoById(group_id);
		if (busGroupInfo == null || busGroupInfo.getId() == 0) {
			httpFindGroupInfoSync(mContext, group_id);
		}
	}

	/**
	 * 获取融云返回消息信息
	 */
	private UserInfo getFilterMessage(MessageContent messageContent) {
		// Stays null for content outside the five listed types, for example RichContentMessage,
		// which only reaches the log branch.
		UserInfo userInfo = null;
		
		if (messageContent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) messageContent;
			userInfo = textMessage.getUserInfo();
		} else if (messageContent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) messageContent;
			userInfo = imageMessage.getUserInfo();
		} else if (messageContent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			userInfo = voiceMessage.getUserInfo();
		} else if (messageContent instanceof InformationNotificationMessage) {
			InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
			userInfo = informationNotificationMessage.getUserInfo();
		} else if (messageContent instanceof LocationMessage) {
        	LocationMessage locationMessage = (LocationMessage) messageContent;
        	userInfo = locationMessage.getUserInfo();
        }else {
			LogInfo.d("-------onReceived-其他消息");
		}

		return userInfo;
	}
	
	/**
	 * Only onSuccess is overridden, so only a successful response is parsed and stored. The whole
	 * JSON body is mapped onto Passenger by Gson and saved.
	 */
	private void httpFindPassengerInfo(Context cxt, String passengerId) {
		Api.findPassengerInfoSync(cxt, passengerId,
				new HttpResponseResult(cxt, HttpResponseResult.TOAST_NOT_SHOW) {

					@Override
					public void onSuccess(JSONObject response) {
						// The base class handles the response first; the row is saved afterwards.
						super.onSuccess(response);
						Gson gson = new Gson();
						Passenger passenger = gson.fromJson(
								response.toString(), Passenger.class);
						PassengerModel.getInstance().insertOrReplace(passenger);
					}
				});
	}
	
	/**
	 * Same pattern as the passenger fetch, with the body mapped onto BusGroupInfo.
	 */
	private void httpFindGroupInfoSync(Context cxt, String groupId) {
		Api.findGroupInfoSync(cxt, groupId, 
				new HttpResponseResult(cxt, HttpResponseResult.TOAST_NOT_SHOW) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						BusGroupInfo busGroupInfo = gson.fromJson(
								response.toString(), BusGroupInfo.class);
						BusGroupInfoModel.getInstance().insertOrReplace(busGroupInfo);
					}
				});
	}
	
	@Override
	public Message onSend(Message message) {
		// Outgoing messages pass through unchanged.
		return message;
	}
	
	@Override
	public boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode) {
		return false;
	}

	/**
	 * driver_id is already a String, so String.valueOf just passes it through. Same success-only
	 * parse-and-store pattern, for Driver.
	 */
	private void httpFindDriverInfoSync(Context context, String driver_id) {
		Api.findDriverInfoSync(context, String.valueOf(driver_id),
				new HttpResponseResult(context, HttpResponseResult.TOAST_NOT_SHOW) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						Driver driver = gson.fromJson(response.toString(),
								Driver.class);
						DriverModel.getInstance().insertOrReplace(driver);
					}
				});
	}

	@Override
	public boolean onUserPortraitClick(Context context,
			ConversationType conversationType, UserInfo user) {
		Log.e(TAG, "----onUserPortraitClick");
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context,
			ConversationType conversationType, UserInfo userInfo) {
		Log.e(TAG, "----onUserPortraitLongClick");
		// Unlike the single portrait click, a long press returns true.
		return true;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		Log.e(TAG, "----onMessageClick");
		// Location content opens MapOptionActivity with the content as the "location" extra. Rich
		// content only logs its extra. Images open PhotoActivity.
		if (message.getContent() instanceof LocationMessage) {
			Intent intent = new Intent(context, MapOptionActivity.class);
			intent.putExtra("location", message.getContent());
			context.startActivity(intent);
		} else if (message.getContent() instanceof RichContentMessage) {
			RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
			Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());

		} else if (message.getContent() instanceof ImageMessage) {
			
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			Intent intent = new Intent(context, PhotoActivity.class);
			// The local URI is preferred; an image that has no local copy, so getLocalUri is null,
			// passes its remote URI instead.
			intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
			// The "thumbnail" extra is added only when a thumbnail URI exists, so PhotoActivity
			// may receive no such extra.
			if (imageMessage.getThumUri() != null)
				intent.putExtra("thumbnail", imageMessage.getThumUri());
			context.startActivity(intent);
		}
		Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
		// Returns false for every content type, even after starting an activity.
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		Log.e(TAG, "----onMessageLongClick");
		return false;
	}

	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		Log.d(TAG, "onChanged:" + connectionStatus);
		if (connectionStatus.getMessage().equals(
				ConnectionStatus.DISCONNECTED.getMessage())) {
		}
	}

	@Override
	public void onStartLocation(Context context, LocationCallback callback) {
		// The callback is stored in DemoContext before the map screen opens. The Intent carries no
		// extras, so DemoContext holds the only reference to this request.
		DemoContext.getInstance().setLastLocationCallback(callback);
		context.startActivity(new Intent(context, MapOptionActivity.class));
	}

	@Override
	public boolean onConversationClick(Context context, View view, UIConversation conversation) {
		// Conversation clicks, long clicks and link clicks all return false without doing anything
		// else.
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public Group getGroupInfo(String groupId) {
		Group group = null;
		BusGroupInfo busGroup = BusGroupInfoModel.getInstance().getBusGroupInfoById(groupId);
		// Only a null row triggers a fetch here; unlike selecterFilterGroup, a row with id 0 is
		// used as is. The store is read again afterwards, so the group appears only if the fetch
		// has stored it by then. Otherwise null is returned.
		if (null == busGroup) {
			httpFindGroupInfoSync(mContext, groupId);
			busGroup = BusGroupInfoModel.getInstance().getBusGroupInfoById(groupId);
		}
		if (busGroup != null) {
			// Every group gets the same image, from Config.MESSAGE_GROUP_IMAGE_URL, whatever its
			// id.
			group = new Group(groupId, busGroup.getGroup_name(), Uri.parse(Config.MESSAGE_GROUP_IMAGE_URL));
		}
		return group;
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		UserInfo userInfo = null;
		
		// Passengers are checked first and are never fetched remotely here. If no passenger row
		// matches the code, the id is treated as a driver code.
		Passenger passenger = PassengerModel.getInstance().getPassengerBymCode(userId);
		if (passenger != null) {
			LogInfo.d("------------------------乘客----getUserInfo: " + userId);
			Uri uri = passenger.getHead_img() == null ? null : Uri.parse(passenger.getHead_img());			
			// The returned id is the local numeric id, not the code that was asked for. For
			// example, code "p1" stored with id 42 yields UserInfo id "42".
			userInfo = new UserInfo(String.valueOf(passenger.getId()), passenger.getName(), uri);
		} else {
			LogInfo.d("------------------------司机----getUserInfo: " + userId);
			Driver driver = DriverModel.getInstance().getDriverBymCode(userId);
			if (null == driver) {
				httpFindDriverInfoSync(mContext, userId);
				driver = DriverModel.getInstance().getDriverBymCode(userId);
			}
			if (driver != null) {
				Uri uri = driver.getHead_img() == null ? null : Uri.parse(driver.getHead_img());
				// The display name is surname and name joined with no separator, so surname "Wang"
				// and name "Li" give "WangLi".
				userInfo = new UserInfo(String.valueOf(driver.getId()), 
						driver.getSurname() + driver.getName(), uri);
			}
		}
		
		return userInfo;
	}
	
	@Override
	public GroupUserInfo getGroupUserInfo(String userId) {
		// Only drivers are consulted, so a passenger code yields null unless a driver with that
		// code exists or is fetched in time. The nickname uses the same joined surname and name,
		// and the id is the local numeric id.
		Driver driver = DriverModel.getInstance().getDriverBymCode(userId);
		GroupUserInfo userInfo = null;
		if (null == driver) {
			httpFindDriverInfoSync(mContext, userId);
			driver = DriverModel.getInstance().getDriverBymCode(userId);
		}
		if (driver != null) {
			userInfo = new GroupUserInfo(String.valueOf(driver.getId()), driver.getSurname() + driver.getName());
		}

		return userInfo;
	}

}
