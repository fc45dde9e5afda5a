/*
 * Builds the driver's message-center list and an authentication banner. initDatas reads the
 * current driver to set the banner. It then asks RongIMClient for its conversations and turns each
 * one into a MessageCon, taking the preview text and type from the latest message and the display
 * name from that message's user info, from the local passenger or group tables, or from a default
 * string. System messages appear as a list header that opens ActivitySystemChat. onMessageChange
 * reruns initDatas only between onResume and onPause, which the isRefresh flag tracks. Tapping a
 * row opens a group or a private chat.
 */
package cn.melrimex.mc.activity.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationErrorActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationLicenseActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationOKActivity;
import cn.melrimex.mc.activity.authentication.AuthenticationPhoneActivity;
import cn.melrimex.mc.activity.chatting.ActivitySystemChat;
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

/**
 * As EventListener it is reloaded through onMessageChange; as the adapter's item listener it
 * receives row taps in onItemClick.
 */
public class FragmentMessage extends BaseFragment implements MessageAdapter.OnItemMessageListener,EventListener{

	/**
	 * 未认证
	 */
	private TextView authentication;
	/**
	 * Holds at most one system-message header above the conversation rows; addHeadView checks its
	 * header count to replace that header.
	 */
	private ListView listMessage;
	/**
	 * 驾驶员信息
	 */
	Driver driver;
	/**
	 * 消息列表会话实体
	 */
	List<MessageCon> conversations = new ArrayList<>();
	/**
	 * Message适配器
	 */
	MessageAdapter adapter;
	
	/**
	 * 是否更新
	 */
	boolean isRefresh = false;
	
	/**
	 * Item头部View
	 */
	View headView;
	
	
	@Override
	protected int getLayoutViewId() {
		return R.layout.fragment_message;
	}

	/**
	 * initDatas has to run last, because it writes to the banner, the list and the empty image,
	 * which are only bound just above.
	 */
	@Override
	protected void initView() {
		//放入缓存中
		Cache.put(this);
		//未认证提示
		authentication = mView.findViewById(R.id.tv_toast_authentication);
		listMessage = mView.findViewById(R.id.list_message_center);
		authentication.setOnClickListener(this);
		ivEmpty = mView.findViewById(R.id.iv_empty_no_value);
		initDatas();
	}
	
	/**
	 * Shown only when there is no system-message header and no conversation.
	 */
	ImageView ivEmpty;

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		String title = "";
		driver =  DriverModel.getInstance().getCurrentDriver();
		// getCurrentDriver must return a driver here, because getStatus is called on the result
		// without a null check.
		int status = driver.getStatus();
		// Statuses 3 and 7 hide the banner. Statuses 2 and 6 show the loading text, 5 shows the
		// failure text, and any other status shows the banner with the text from the layout.
		switch (status) {
		case 2:
			//认证中//第一关通过（语音认证&身份证OCR）
			authentication.setVisibility(View.VISIBLE);
			title=getString(R.string.qm_toast_authentication_loading);
			authentication.setText(title);
			authentication.setFocusable(false);
			break;
		case 3:
			//OK
			authentication.setVisibility(View.GONE);
			break;
		case 5:
			//不通过
			 authentication.setVisibility(View.VISIBLE);
			 title=getString(R.string.qm_toast_authentication_failure);
			 authentication.setText(title);
			break;
		case 6:
			//审核中(第二关通过)
			authentication.setVisibility(View.VISIBLE);
			title=getString(R.string.qm_toast_authentication_loading);
			authentication.setText(title);
			authentication.setFocusable(false);
			break;
		case 7:
			//审核通过
			authentication.setVisibility(View.GONE);
			break;	
		default:
			//未认证
			authentication.setVisibility(View.VISIBLE);
			break;
		}
		// 会话列表
		conversations.clear();
		List<Conversation> mList = RongIMClient.getInstance().getConversationList();
		// addHeadView sits to the left of the ||, so it runs on every pass and not only when the
		// list is empty. For example, with no system messages and zero conversations it returns
		// false, isEmpty is true, and the image is shown.
		if(mList != null){
			//加入头部  置顶消息
			// An empty list with no system-message header shows the empty image too.
			ivEmpty.setVisibility(addHeadView() || !mList.isEmpty() ? View.GONE : View.VISIBLE);
		}else {
			//加入头部  置顶消息
			boolean isSuccess = addHeadView();
			if(isSuccess){
				ivEmpty.setVisibility(View.GONE);
			}else {
				ivEmpty.setVisibility(View.VISIBLE);
			}
			// A null result becomes an empty list, so the loop below runs zero times.
			mList = new ArrayList<Conversation>();
		}
		// 融云返回联系人实体会话  遍历
		for (Conversation item : mList) {
			// 创建本地会话实体
			int messageType=0;
			// messageType stays 0 for conversation types other than private and group. Such rows
			// get no avatar, content or type, and fillDataInfo returns "" for them.
			MessageCon messageCon = new MessageCon();
			messageCon.setId(item.getLatestMessageId());
			// 过滤出信息实体
			Conversation.ConversationType type = item.getConversationType();
			MessageContent messageContent = item.getLatestMessage();
			//单聊消息和群组消息
			UserInfo userInfo = null;
			if (type.equals(Conversation.ConversationType.PRIVATE)) {
                LogInfo.d("", "-------单聊消息");
                messageType=1;
                messageCon.setAvatar(Config.MESSAGE_USER_IMAGE_URL);
                userInfo =  getFilterMessage(messageContent, messageCon);
            } else if (type.equals(Conversation.ConversationType.GROUP)) {
                LogInfo.d("", "-------群组消息");
                messageType=2;
                messageCon.setAvatar(Config.MESSAGE_GROUP_IMAGE_URL);
                //过滤聊天信息
                userInfo =  getFilterMessage(messageContent, messageCon);
            }
			messageCon.setMessageType(messageType);
			messageCon.setUnReadMessage(item.getUnreadMessageCount());
			messageCon.setTime(item.getSentTime());
			String passenger_id = item.getTargetId();
			// The conversation's target id is stored as the driver id. onItemClick later reads it
			// back as the chat target, and fillDataInfo uses it as the passenger or group key.
			messageCon.setDriverId(passenger_id);
			//填充数据
			messageCon.setName(fillDataInfo(messageType,passenger_id,userInfo));
			conversations.add(messageCon);
        }
		// conversations is the same list object on every pass, cleared and refilled above, so an
		// existing adapter only needs notifyDataSetChanged. onPause nulls adapter, so the first
		// reload after it builds and attaches a new one.
		if(adapter == null){
			adapter = new MessageAdapter(getActivity(), R.layout.item_message_center, conversations);
			listMessage.setAdapter(adapter);
			adapter.setOnItemclickInstance(this);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 填充数据
	 * messageType 聊天类型
	 * passenger_id 聊天ID
	 * userInfo 融云聊天信息
	 * @return 
	 * String
	 */
	private String fillDataInfo(int messageType,String passenger_id,UserInfo userInfo){
		// Stays "" for any messageType other than 1 or 2.
		String name = "";
		switch (messageType) {
		case 1:
			//乘客数据
			Passenger passenger = PassengerModel.getInstance().getPassengerBymCode(passenger_id);
			// The private-chat name is chosen in this order: the IM user info name, then the
			// stored passenger name, then the passenger's phone through MatcheUtils.getPassTel,
			// then the default passenger string.
			if(userInfo != null){
				//聊天名字
				name = userInfo.getName();
			}else if (passenger  != null) {
				//数据库名字
				//有些从服务器获取的用户没有名字  先设置为手机号OK
				if(!TextUtils.isEmpty(passenger.getName())){
					name = passenger.getName();
				}else {
					name = MatcheUtils.getPassTel(passenger.getPhone());
				}
			}else {
				//默认名字
				name = getString(R.string.passenger);
			}
			break;
		case 2:
			//动车组数据
			BusGroupInfo busGroupInfo =  BusGroupInfoModel.getInstance().getBusGroupInfoById(passenger_id);
			// The IM name is used only when the user info's id equals the group id. The user info
			// comes from the latest message, so another sender's info falls through to the stored
			// group name.
			if(userInfo != null && userInfo.getUserId().equals(passenger_id)){
				//聊天名字
				name = userInfo.getName();
			}else if(busGroupInfo != null){
				//数据库名字
				if(!TextUtils.isEmpty(busGroupInfo.getGroup_name())){
					name = busGroupInfo.getGroup_name();
				}else {
					//默认名字
					name = getString(R.string.group);
					//去服务器获取
					httpFindGroupInfo(passenger_id);
				}
			}else {
				//默认群组名字
				name = getString(R.string.group);
				//去服务器获取
				httpFindGroupInfo(passenger_id);
			}
			break;
		default:
			break;
		}
		return name;
	}

	
	/**
	 * 过滤聊天信息
	 * messageContent 聊天信息
	 * messageCon 本地聊天实体
	 * @return  融云用户信息
	 * UserInfo
	 */
	private UserInfo getFilterMessage(MessageContent messageContent,MessageCon messageCon){
		// The latest message's class sets the preview content and a numeric type: text 2, image 3,
		// voice 4, location 5, notification 6. Any other class leaves both unset and returns null.
		// The returned user info is whatever the message carries.
		UserInfo userInfo = null;
		if (messageContent instanceof TextMessage) {//文本消息
			TextMessage textMessage = (TextMessage) messageContent;
			messageCon.setContent(textMessage.getContent());
			userInfo = textMessage.getUserInfo();
			messageCon.setType(2);
		} else if (messageContent instanceof ImageMessage) {//图片消息
			ImageMessage imageMessage = (ImageMessage) messageContent;
			messageCon.setContent(getString(R.string.picture));
			messageCon.setType(3);
			userInfo = imageMessage.getUserInfo();
		} else if (messageContent instanceof VoiceMessage) {//语音消息
			VoiceMessage voiceMessage = (VoiceMessage) messageContent;
			messageCon.setContent(getString(R.string.sound));
			userInfo = voiceMessage.getUserInfo();
			messageCon.setType(4);
		} else if (messageContent instanceof InformationNotificationMessage) {//通知信息
			InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
			messageCon.setContent(getString(R.string.qm_toast));
			userInfo = informationNotificationMessage.getUserInfo();
			messageCon.setType(6);
		} else if (messageContent instanceof LocationMessage) {//定位消息
			LocationMessage locationMessage = (LocationMessage) messageContent;
			// The location preview is the location label followed by the point-of-interest text.
			messageCon.setContent(getString(R.string.qm_local)+locationMessage.getPoi());
			userInfo = locationMessage.getUserInfo();
			messageCon.setType(5);
		}else {//其它消息
	    	LogInfo.d("-------onReceived-其他消息");
		}
		return userInfo;
	}
	
	/**
	 * 添加头部（系统消息）
	 * @return 
	 * 是否添加了头部
	 */
	private boolean addHeadView(){
		boolean isSuccess=false;
		// With no adapter held (on the first build or after onPause), the list's adapter is
		// cleared before the header is changed.
		if(adapter == null){
		listMessage.setAdapter(null);
		}
		List<Message_System> messages = SystemMessageModel.getInstance().getMessageByDriverID(driver.getId()+"");
		// Removing the previous header first stops repeated reloads from stacking headers.
		// headView still refers to the header added last time.
		if(listMessage.getHeaderViewsCount()!=0){
			listMessage.removeHeaderView(headView);
		}
		// A header is added only when this driver has at least one system message.
		if(messages.size()>0){
			headView = LayoutInflater.from(getActivity()).inflate(R.layout.system_msg_item, null);
			TextView tvLastDate = headView.findViewById(R.id.tv_message_center_number);
			List<Message_System> messages_status =SystemMessageModel.getInstance().getMessageByDriverIDAndUnRead(driver.getId()+"");
			int size = messages_status.size();
			// For example, 3 unread messages show a badge of "3". With 0 unread, the badge keeps
			// its layout visibility.
			if(size >0){
				tvLastDate.setText(String.valueOf(size));
				tvLastDate.setVisibility(View.VISIBLE);
			}
			
			// The header is added as non-selectable, so taps are handled by the click listener set
			// below.
			listMessage.addHeaderView(headView,null,false);
			headView.setOnClickListener(new  View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					SkipActivity(getActivity(), ActivitySystemChat.class);
				}
			});
			isSuccess = true;
		}
		return isSuccess;
	}
	
	

	/**
	 * 去服务器获取群组数据
	 * group_id  群组ID
	 */
	private void httpFindGroupInfo(String group_id) {
		// An empty group id triggers no request.
		if (!TextUtils.isEmpty(group_id)) {
			Api.findGroupInfo(getActivity(), group_id, new HttpResponseResult(
					getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Gson gson = new Gson();
					// The response is parsed as a BusGroupInfo and saved with insertOrReplace. The
					// list is not redrawn here.
					BusGroupInfo busGroupInfo = gson.fromJson(response.toString(), BusGroupInfo.class);
					BusGroupInfoModel.getInstance()
							.insertOrReplace(busGroupInfo);
				}
			});
		}
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.tv_toast_authentication:
		//  驾驶员认证
		toAuthentication();
			break;

		default:
			break;
		}
	}

	
	/**
	 * 驾驶员认证
	 * @return 
	 * void
	 */
	public void toAuthentication() {
		// The default branch covers all other statuses. With no ID card number it opens the phone
		// step. With an ID number but no valid bus record it opens the ID card step, and with both
		// it opens the license step.
		int status = driver.getStatus();
		switch (status) {
		case 2:
			//客服审核中
			SkipActivity(getActivity(), AuthenticationOKActivity.class);
			break;
		case 3:
			// OK
			authentication.setVisibility(View.GONE);
			break;
		case 5:
			//认证失败，重新认证
			SkipActivity(getActivity(), AuthenticationErrorActivity.class);
			break;
		case 6:
			//审核中(第二关通过)
			SkipActivity(getActivity(), AuthenticationOKActivity.class);
			break;
		case 7:
			// 审核通过
			authentication.setVisibility(View.GONE);
			break;
		default:
			//未认证---身份证OCR+语音验证
			if(TextUtils.isEmpty(driver.getIdcard_no())){
				//与server端交互信息，先身份ocr，再语音认证和驾驶证ocr
				SkipActivity(getActivity(), AuthenticationPhoneActivity.class);
			}else {
				if(!idDriverAnth()){
					SkipActivity(getActivity(), AuthenticationIDCardActivity.class);
				}else{
					SkipActivity(getActivity(), AuthenticationLicenseActivity.class);
				}
			}
			break;
		}
	}
	
	/**
	 * 是否存在驾驶证信息
	 */
	public boolean idDriverAnth(){
		// Returns true only when a bus record keyed by the driver id as a string exists, has an id
		// above 0 and has a non-empty bus number.
		BusModel busModel = BusModel.getInstance();
		Bus_Info busInfo = busModel.getBus_InfoBymCode(String.valueOf(driver.getId()));
		if(busInfo == null  || busInfo.getId() <=0 || TextUtils.isEmpty(busInfo.getBus_num())){
			return false;
		}else {
			return true;
		}
	}
	

	@Override
	public void onItemClick(MessageCon messageCon) {
		String name = messageCon.getName();
		String userId = messageCon.getDriverId();
		// Only type 2 opens a group chat. Types 1 and 0 both open a private chat.
		if(messageCon.getMessageType()==2){
			//群聊
			RongTest.startGroupChat(getActivity(), userId, name);
		}else {
			//单聊
			RongTest.startPrivateChat(getActivity(), userId, name);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Allows onMessageChange to reload the list while the fragment is resumed.
		isRefresh = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isRefresh = false;
		// Dropping the adapter makes the next initDatas create and attach a new adapter instead of
		// only notifying.
		adapter = null;
	}
	
	/**
	 * 通知刷新
	 */
	@Override
	public void onMessageChange() {
		//更新数据
		if(listMessage == null || !isRefresh) return;
		// Reached only after initView has bound the list and while the fragment is resumed.
		initDatas();
	}


	
}
