/*
 * Binds each MessageCon to a message-center row: an unread badge, a round avatar with a default
 * image, the name, the content and a time formatted without the year. A tap anywhere on the row
 * hands the item to the listener set through setOnItemclickInstance.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.view.View;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.MessageCon;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.utils.TimeCalculate;

import java.util.List;

public class MessageAdapter extends QuickAdapter<MessageCon> {

	Context mContext;
	ImageLoaderAbs imageload;
	public MessageAdapter(Context context, int layoutResId, List<MessageCon> data) {
		super(context, layoutResId, data);
		mContext=context;
		imageload = ImageLoaderAbs.getInstance();
		
	}
	
	@Override
	protected void convert(BaseAdapterHelper helper, final MessageCon item) {
		// Only a positive count shows the badge, as its decimal text, so 3 shows "3". A count of 0
		// or below hides the badge.
		if(item.getUnReadMessage()>0){
			helper.setText(R.id.tv_message_number, item.getUnReadMessage()+"").setVisible(R.id.tv_message_number, true);
		} else {
			helper.setVisible(R.id.tv_message_number, false);
		}
		helper.setRoundImageUrl(100, R.id.iv_message_center_pictrue, item.getAvatar(), R.drawable.ic_avatar_default);
		helper.setText(R.id.tv_message_center_title, item.getName());
		helper.setText(R.id.tv_message_center_content, item.getContent());
		helper.setText(R.id.tv_message_center_time, TimeCalculate.getFormatTimeNotYear(item.getTime()));
		helper.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the tap happens, so one set after the rows were bound
				// still gets the clicks. With none set, the tap does nothing.
				if(instance!=null){
					instance.onItemClick(item);
				}
			}
		});
	}
	
	OnItemMessageListener instance;
	public interface OnItemMessageListener{
		void onItemClick(MessageCon item);
	}
	public void setOnItemclickInstance(OnItemMessageListener instance) {
		this.instance=instance;
	}
}
