/*
 * Wraps the RongIM SDK in static helpers that open private and group chats and the conversation
 * list, join or quit groups, remove or clear conversations, and insert a local notice into a
 * private chat. Connection state lives in the shared static isConnect flag. httpGetTokenSuccess
 * connects only while that flag is false. An incorrect token triggers up to three refreshes: each
 * posts to the handler, which fetches a new token for the current driver, reconnects through
 * httpGetTokenSuccess and saves the token on the driver record. A successful connect resets the
 * retry count, and disconnect clears the flag so the next call reconnects.
 */
package io.rong.mc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

@SuppressLint("NewApi")
public class RongTest {

    /**
     * Set only by the connect callbacks and by disconnect; while it is true, httpGetTokenSuccess
     * skips connecting.
     */
    public static boolean isConnect = false;// 是否连接融云成功
    
    public static void startPrivateChat(Context mContext,String passenger_id,String name){
        RongIM.getInstance().startPrivateChat(mContext,passenger_id, name);// 发起单聊
    }

    public static void startGroupChat(Context mContext,String group_id, String name){
        RongIM.getInstance().startGroupChat(mContext, group_id, name);
    }
    /**
     * The group chat opens only after the join succeeds; on error nothing happens and no screen
     * opens.
     */
    public static void joinGroup(final Context mContext,final String group_id, final String name){  // 加入分组
        RongIM.getInstance().getRongIMClient().joinGroup(group_id, name, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                System.out.println("---------------------joinGroup---onSuccess-");
                RongIM.getInstance().startGroupChat(mContext, group_id, name);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
    /**
     * The outcome of the removal is only printed, so callers learn nothing about success or
     * failure.
     */
    public static void removeContactGroupMessage(String group_id){
        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, group_id,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        System.out.println("---------------------removeContactGroupMessage---success-");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        System.out.println("---------------------removeContactGroupMessage---onError-");
                    }
                });
    }
    public static void quitGroup(String group_id,String name){  // 退出分组
        // Both callbacks are empty, so neither success nor failure reaches the caller.
        RongIM.getInstance().getRongIMClient().quitGroup(group_id, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
    
    public static void startPrivateChatList(Context mContext){
        RongIM.getInstance().startConversationList(mContext);
        
    }
    /**
     * Passes user_id as both the conversation target and the sender id, so the notice appears in
     * that user's private chat.
     */
    public static void sendInformationNotificationMessage(String user_id,String message){
        InformationNotificationMessage messageContent = new InformationNotificationMessage(message);
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, user_id, user_id, messageContent, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                LogInfo.d("--------------小灰条消息发送成功！");
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogInfo.d("--------------小灰条消息发送失败！");
            }
        });
    }

    /**
     * Does nothing while already connected; otherwise it connects with the given token and reports
     * back through the flag and retry counter.
     */
    public static void httpGetTokenSuccess(final Context cxt, final String token) {
        if (!isConnect) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String userId) {
                    isConnect = true;
                    // Resetting the counter gives a later bad token three fresh refreshes.
                    tokenRetries = 0;
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    isConnect = false; 
                }

                // Example: counts 0, 1 and 2 each pass the check, so three refreshes happen; a
                // fourth bad token finds 3 and stops, leaving isConnect false.
                @Override
                public void onTokenIncorrect() {
                    // 最多重新获取 token 三次
                    if (tokenRetries < 3) {
                        tokenRetries++;
                        // The context travels in Message.obj, and the refresh runs from
                        // handleMessage rather than inside the SDK callback.
                        Message mes = new Message();
                        mes.obj = cxt;
                        handler.sendMessage(mes);
                    }
                }
            });
        }
    }
    /**
     * Handles every message as a token refresh, so any message sent here must carry a Context in
     * obj.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetToken((Context) msg.obj);
        }
    };
    /**
     * Refreshes done since the last successful connect; it is static, so all callers share one
     * count.
     */
    private static int tokenRetries = 0;
    /**
     * Needs a current driver because its id is read unguarded; the fetched token is used to
     * reconnect and is then stored so later screens reuse it.
     */
    private static void resetToken(final Context context) {
        
        final Driver driver = DriverModel.getInstance().getCurrentDriver();
        Api.getRongIMToken(context, driver.getId(), new HttpResponseResult(context, HttpResponseResult.TOAST_NOT_SHOW) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                String token = response.toString();
                // Reconnects before persisting, so the new token is tried first and then saved on
                // the driver record.
                httpGetTokenSuccess(context, token);
                driver.setToken(token);
                DriverModel.getInstance().insertOrReplace(driver);
            }
        });
    }

    public static void disconnect() {
        // Cleared before disconnecting, so the next httpGetTokenSuccess call connects again.
        isConnect = false;
        RongIMClient.getInstance().disconnect();
    }

    public static void clearMessages(String userId) {
        // The same id is cleared in both the group and the private conversation types.
        RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP,userId);   //清除  group 和privateMessage
        RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE,userId);
    }
    
    
    
}
