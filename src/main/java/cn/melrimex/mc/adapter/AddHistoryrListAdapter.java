/*
 * Binds invitation records to rows that show a phone number, a round avatar with a default image,
 * and a status label taken from a string array.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.bean.InvitationRecord;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;

import java.util.List;

public class AddHistoryrListAdapter extends QuickAdapter<InvitationRecord> {

	Context cxt;
	List<Driver> items;
	String[] selecter;

	public AddHistoryrListAdapter(Context context, int layoutResId, List<InvitationRecord> datas) {
		super(context, layoutResId, datas);
		selecter = context.getResources().getStringArray(R.array.selector_invitation);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, InvitationRecord item) {
		helper.setText(R.id.tv_item_history_tel, item.getPhone());
		helper.setRoundImageUrl(100,R.id.iv_item_history_avatar, item.getHead_img(), R.drawable.ic_avatar_default);
		int status = item.getStatus();
		// Status is 1-based: values 1 to 3 map to selecter[0] to selecter[2]. Any other status
		// leaves the status text unset by this call.
		if (status <= 3 && status>0) {
			helper.setText(R.id.tv_item_history_status,selecter[status-1]);
		}
	}




}
