/*
 * Builds the message-center list from the RongIMClient conversation list, with an optional header
 * row for the driver's system messages. initDatas runs on every onResume, and through
 * onMessageChange while resumed, and rebuilds the shared conversations list. Each conversation
 * becomes a MessageCon: getFilterMessage supplies the preview and sender, and fillDataInfo picks a
 * display name from that sender, local passenger or group records, or a generic label. Unknown
 * groups are fetched from the server. Tapping a row opens a group or private chat, and tapping the
 * header opens ActivitySystemChat. toAuthentication chooses the next authentication screen from
 * the driver's status and stored data.
 */
package cn.melrimex.mc.activity.chatting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationErrorActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationLicenseActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationOKActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.activity.fragment.Cache;
import cn.melrimex.mc.activity.fragment.EventListener;
import cn.melrimex.mc.adapter.MessageAdapter;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.database.Passenger;
import cn.melrimex.mc.db.bean.MessageCon;
import cn.melrimex.mc.db.model.BusGroupInfoModel;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.db.model.PassengerModel;
import cn.melrimex.mc.db.model.SystemMessageModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.utils.MatcheUtils;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.mc.RongTest;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements MessageAdapter.OnItemMessageListener, EventListener
{
	View headView;
	MessageAdapter adapter;
	ImageView ivEmpty;
	Driver driver;
	private ListView listMessage;
	/**
	 * The adapter holds this same list; initDatas clears and refills it in place, so
	 * notifyDataSetChanged sees the new contents.
	 */
	List<MessageCon> conversations = new ArrayList<MessageCon>();

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_chat;
	}

	@Override
	protected void initView()
	{
		Cache.put(this);

		actionBar.setTitle("消息");
		listMessage = (ListView) findViewById(R.id.list_message_center);
		ivEmpty = (ImageView) findViewById(R.id.iv_empty_no_value);
	}

	@Override
	public void onClickLeftMenu()
	{
		onBackPressed();
	}

	/**
	 * True only between onResume and onPause; onMessageChange rebuilds nothing while it is false.
	 */
	boolean isRefresh = false;

	private void initDatas()
	{
		driver = DriverModel.getInstance().getCurrentDriver();
		conversations.clear();
		// A null list counts as no conversations. When the list is non-null, the empty image is
		// hidden even if it has no entries.
		List<Conversation> mList = RongIMClient.getInstance().getConversationList();
		if (mList != null)
		{
			ivEmpty.setVisibility(View.GONE);
			addHeadView();
		} else
		{
			// With no conversation list, the placeholder shows only when no system-message header
			// was added.
			if (addHeadView())
				ivEmpty.setVisibility(View.GONE);
			else
				ivEmpty.setVisibility(View.VISIBLE);
			mList = new ArrayList<Conversation>();
		}
		// 遍历列表显示的时候进行筛选数据！
		for (Conversation item : mList)
		{
			// Stays 0 for types other than PRIVATE and GROUP. Such rows get no avatar and no
			// preview, and fillDataInfo returns an empty name for them.
			int messageType = 0;
			MessageCon messageCon = new MessageCon();
			messageCon.setId(item.getLatestMessageId());
			Conversation.ConversationType type = item.getConversationType();
			UserInfo userInfo = null;
			MessageContent messageContent = item.getLatestMessage();
			if (type.equals(Conversation.ConversationType.PRIVATE))
			{
				messageType = 1;
				messageCon.setAvatar(Config.MESSAGE_USER_IMAGE_URL);
				userInfo = getFilterMessage(messageContent, messageCon);
			} else if (type.equals(Conversation.ConversationType.GROUP))
			{
				messageType = 2;
				messageCon.setAvatar(Config.MESSAGE_GROUP_IMAGE_URL);
				userInfo = getFilterMessage(messageContent, messageCon);
			}

			messageCon.setMessageType(messageType);
			messageCon.setUnReadMessage(item.getUnreadMessageCount());
			messageCon.setTime(item.getSentTime());
			// This is a passenger code for private chats and a group id for group chats. It is
			// stored through setDriverId and read back in onItemClick.
			String passenger_id = item.getTargetId();
			messageCon.setDriverId(passenger_id);
			messageCon.setName(fillDataInfo(messageType, passenger_id, userInfo));
			conversations.add(messageCon);
		}
		// onPause nulls the adapter, so the first rebuild after each resume creates and sets a new
		// one; later rebuilds only notify it.
		if (adapter == null)
		{
			adapter = new MessageAdapter(this, R.layout.item_message_center, conversations);
			listMessage.setAdapter(adapter);
			adapter.setOnItemclickInstance(this);
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * 填充数据
	 * 
	 * @param messageType
	 * @param passenger_id
	 * @param userInfo
	 * @return
	 */
	private String fillDataInfo(int messageType, String passenger_id, UserInfo userInfo)
	{
		// For private chats the name comes from the message's UserInfo first, then the passenger's
		// name, then the passenger's phone formatted by MatcheUtils.getPassTel, and finally the
		// generic passenger label.
		String name = "";
		switch (messageType)
		{
			case 1:
				Passenger passenger = PassengerModel.getInstance().getPassengerBymCode(passenger_id);
				if (userInfo != null)
					name = userInfo.getName();
				else if (passenger != null)
				{
					if (!TextUtils.isEmpty(passenger.getName()))
						name = passenger.getName();
					else
						name = MatcheUtils.getPassTel(passenger.getPhone());
				} else
					name = getString(R.string.passenger);
				break;

			case 2:
				BusGroupInfo busGroupInfo = BusGroupInfoModel.getInstance().getBusGroupInfoById(passenger_id);
				// For groups, the UserInfo name is used only when its user id equals the group id.
				// Otherwise the stored group name is used. If that is missing, the generic label
				// is shown and a fetch starts, whose result appears only on a later rebuild
				// because it is only saved to the database.
				if (userInfo != null && userInfo.getUserId().equals(passenger_id))
					name = userInfo.getName();
				else if (busGroupInfo != null)
				{
					if (!TextUtils.isEmpty(busGroupInfo.getGroup_name()))
						name = busGroupInfo.getGroup_name();
					else
					{
						name = getString(R.string.group);
						httpFindGroupInfo(passenger_id);
					}
				} else
				{
					name = getString(R.string.group);
					httpFindGroupInfo(passenger_id);
				}
				break;
		}
		return name;
	}

	/**
	 * 消息信息筛选
	 * 
	 * @param messageContent
	 * @param messageCon
	 */
	private UserInfo getFilterMessage(MessageContent messageContent, MessageCon messageCon)
	{
		// Sets the content type code: 2 text, 3 image, 4 voice, 5 location, 6 information
		// notification. Returns the sender UserInfo carried by the message, or null for any other
		// message class, which gets no content or type.
		UserInfo userInfo = null;
		if (messageContent instanceof TextMessage)
		{
			TextMessage textMessage = (TextMessage) messageContent;
			messageCon.setContent(textMessage.getContent());
			userInfo = textMessage.getUserInfo();
			messageCon.setType(2);
		} else if (messageContent instanceof ImageMessage)
		{
			ImageMessage imageMessage = (ImageMessage) messageContent;
			messageCon.setContent(getString(R.string.picture));
			messageCon.setType(3);
			userInfo = imageMessage.getUserInfo();
		} else if (messageContent instanceof VoiceMessage)
		{
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			messageCon.setContent(getString(R.string.sound));
			userInfo = voiceMessage.getUserInfo();
			messageCon.setType(4);
		} else if (messageContent instanceof InformationNotificationMessage)
		{
			InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
			messageCon.setContent(getString(R.string.qm_toast));
			userInfo = informationNotificationMessage.getUserInfo();
			messageCon.setType(6);
		} else if (messageContent instanceof LocationMessage)
		{
			LocationMessage locationMessage = (LocationMessage) messageContent;
			messageCon.setContent(getString(R.string.qm_local) + locationMessage.getPoi());
			userInfo = locationMessage.getUserInfo();
			messageCon.setType(5);
		} else
			LogInfo.d("-------onReceived-其他消息");
		return userInfo;
	}

	/**
	 * 头部数据填充
	 */
	private boolean addHeadView()
	{
		// With no adapter (first load or after onPause), the adapter is cleared before the header
		// is changed; initDatas sets a new adapter afterwards.
		if (adapter == null)
			listMessage.setAdapter(null);
		boolean hasMessages = false;
		List<Message_System> messages = SystemMessageModel.getInstance().getMessageByDriverID("" + driver.getId());
		// Removing the previous header keeps repeated rebuilds from stacking several headers.
		if (listMessage.getHeaderViewsCount() != 0)
		{
			listMessage.removeHeaderView(headView);
		}
		// The header is added only when the driver has at least one system message. The badge
		// appears only for unread ones, e.g. 3 unread shows "3".
		if (messages.size() > 0)
		{
			headView = LayoutInflater.from(this).inflate(R.layout.system_msg_item, null);
			TextView unReadMessage = headView.findViewById(R.id.tv_message_center_number);
			List<Message_System> messages_status = SystemMessageModel.getInstance().getMessageByDriverIDAndUnRead(
					"" + driver.getId());
			int size = messages_status.size();
			if (size > 0)
			{
				unReadMessage.setText(String.valueOf(size));
				unReadMessage.setVisibility(View.VISIBLE);
			}
			// Added as not selectable, so clicks reach only its own OnClickListener, not
			// onItemClick.
			listMessage.addHeaderView(headView, null, false);
			headView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SkipActivity(ChatActivity.this, ActivitySystemChat.class);
				}
			});
			hasMessages = true;
		}
		return hasMessages;
	}

	/**
	 * 获取群组信息，添入本地
	 */
	private void httpFindGroupInfo(String group_id)
	{
		// An empty id sends no request. The Gson-parsed result is only stored locally; the list is
		// not refreshed here.
		if (!TextUtils.isEmpty(group_id))
		{
			Api.findGroupInfo(this, group_id, new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR)
			{
				@Override
				public void onSuccess(JSONObject response)
				{
					super.onSuccess(response);
					Gson gson = new Gson();
					BusGroupInfo busGroupInfo = gson.fromJson(response.toString(), BusGroupInfo.class);
					BusGroupInfoModel.getInstance().insertOrReplace(busGroupInfo);
				}
			});
		}
	}

	@Override
	protected void onViewClick(int key)
	{
		super.onViewClick(key);
		switch (key)
		{
			case R.id.tv_toast_authentication:
				toAuthentication();
				break;
		}

	}

	/**
	 * 进行判断提交不同的页面
	 */
	public void toAuthentication()
	{
		// Status 2 or 6 leads to the OK screen and 5 to the error screen. Otherwise the data
		// decides: no ID number goes to the phone step, no bus to the ID-card step, and anything
		// else to the license step.
		int status = driver.getStatus();
		if (status == 2 || status == 6)
			SkipActivity(this, AuthenticationOKActivity.class);
		else if (status == 5)
			SkipActivity(this, AuthenticationErrorActivity.class);// 认证失败
		else if (TextUtils.isEmpty(driver.getIdcard_no()))
			SkipActivity(this, AuthenticationPhoneActivity.class);
		else if (!idDriverAnth())
			SkipActivity(this, AuthenticationIDCardActivity.class);
		else
			SkipActivity(this, AuthenticationLicenseActivity.class);
	}

	/**
	 * 是否有车
	 * 
	 * @return
	 */
	public boolean idDriverAnth()
	{
		// A bus counts only if a record is found for the driver's id with a positive id and a
		// non-empty bus number.
		BusModel busModel = BusModel.getInstance();
		Bus_Info bus_Info = busModel.getBus_InfoBymCode(String.valueOf(driver.getId()));
		if (bus_Info != null && bus_Info.getId() > 0 && !TextUtils.isEmpty(bus_Info.getBus_num()))
			return true;
		return false;
	}

	@Override
	public void onItemClick(MessageCon messageCon)
	{
		String name = messageCon.getName();
		String userId = messageCon.getDriverId();
		// Type 2 opens a group chat; every other type, including 0, opens a private chat.
		if (messageCon.getMessageType() == 2)
		{
			RongTest.startGroupChat(this, userId, name);
		} else
		{
			RongTest.startPrivateChat(this, userId, name);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		isRefresh = true;
		initDatas();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isRefresh = false;
		// Dropping the adapter makes the next initDatas rebuild the header with no adapter set and
		// then set a fresh one.
		adapter = null;
	}

	@Override
	public void onMessageChange()
	{
		if (listMessage != null && isRefresh)
		{
			// runOnUiThread makes the rebuild touch the views on the UI thread, whichever thread
			// delivered the change.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					initDatas();
				}
			});

		}
	}
}
