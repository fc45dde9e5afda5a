/*
 * Binds invite rewards to rows that show the invited person's surname with a suffix string, a
 * reward type label, and the reward amount formatted by a string resource.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.view.View;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.InviteReward;
import cn.melrimex.mc.db.bean.User;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;

import java.util.List;

public class InviteAdapter extends QuickAdapter<InviteReward>{
	private Context context;
	private OnItemOptListener mOnItemOptListener;
	private String[] inviterewardTypes;

	public InviteAdapter(Context context, int layoutResId, List<InviteReward> datas) {
		super(context, layoutResId, datas);
		this.context = context;
		inviterewardTypes = context.getResources().getStringArray(R.array.inviterewardType);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, InviteReward item) {
		helper.setText(R.id.tv_invite_friend_name, item.getInvited_surname()+context.getString(R.string.call_master));
		int rewardType = item.getReward_type();
		// Reward types are 1-based indexes into inviterewardTypes. A type outside 1 to the array
		// length leaves the status text untouched by this bind.
		if(rewardType>0&&rewardType<=inviterewardTypes.length){
			helper.setText(R.id.tv_invite_friend_statue,inviterewardTypes[rewardType-1]);
		}
		// The amount is passed as a format argument to the money string resource, so that
		// resource's format specifier decides how it is printed.
		helper.setText(R.id.tv_invite_friend_money, context.getString(R.string.money,item.getReward_amt()));
		
	}

	public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
		mOnItemOptListener = onItemOptListener;
	}

	public interface OnItemOptListener {
		void onOpt(User user, int position, View view);
	}
	

}
