/*
 * Binds system messages into chat rows. The send time is turned into a Long and formatted into the
 * time label, and the row's JoinTeamChatView renders the message itself through initData.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.chatting.JoinTeamChatView;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.utils.TimeCalculate;

import java.util.List;

public class SystemChatAdapter extends QuickAdapter<Message_System>{

    public SystemChatAdapter(Context context, int layoutResId, List<Message_System> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Message_System item) {
        JoinTeamChatView jtc = helper.getView(R.id.jtc_jointeam_chat);
        helper.setText(R.id.tv_sendtime, TimeCalculate.getFormatTimeInt(Long.valueOf(item.getSend_time())));
        // The custom view receives the whole item, so the fields that appear in the message body
        // are chosen there.
        jtc.initData(item);
    }
}
