package cn.melrimex.mc.adapter;

import android.content.Context;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class MotorcadeListAdapter extends QuickAdapter<BusGroupInfo> {

	private Context mContext;
	/**
	 * Two fixed decimals with at least one integer digit, e.g. 5.5 shows as "5.50".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	private String user_id;

	public MotorcadeListAdapter(Context context, int layoutResId,
			List<BusGroupInfo> data, String user_id) {
		super(context, layoutResId, data);
		mContext = context;
		this.user_id = user_id;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BusGroupInfo item) {
		helper.setText(R.id.tv_motorcade_namne, item.getGroup_name());
		helper.setText(R.id.tv_motorcade_localtion, item.getAddress());
		helper.setText(
				R.id.tv_motorcade_total_person,
				mContext.getString(R.string.motorcade_person_number,
						item.getTotal_number()));
		// Total income is shown only for groups whose admin is this user. user_id must not be
		// null, since equals is called on it; the Long admin id is compared as text.
		if (user_id.equals(String.valueOf(item.getAdmin_user_id()))) {
			helper.setText(
					R.id.tv_motorcade_total_money,
					mContext.getString(R.string.motorcade_total_money,
							df.format(item.getTotal_income())));
		} else {
			helper.setText(R.id.tv_motorcade_total_money, "");
		}

		helper.setRoundImageUrl(100, R.id.iv_motorcade_avatar,
				item.getGroup_head_img(), R.drawable.ic_avatar_default);
	}
}
