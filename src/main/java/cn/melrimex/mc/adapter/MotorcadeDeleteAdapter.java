/*
 * Turns Driver records into rows for a group screen. convert fills the name, avatar, call button
 * and bottom divider, then filterData applies the part that depends on listMode, which stays 0
 * until the two-argument setOnItemClickListener sets it. Row taps go through the private
 * setOnClickListener, which may open DriveInfoActivity and then notifies the OnItemClickListener.
 * In mode 2, isShowLeave decides whether details may open by comparing the driver's group with
 * current_group_id.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.motorcade.DriveInfoActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.framwork.utils.SystemInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists drivers in a mode chosen by listMode. 1 shows income and a delete button. 2 shows income
 * and opens driver info only for drivers of the current group. Any other value marks position 0
 * with the admin icon.
 */
public class MotorcadeDeleteAdapter extends QuickAdapter<Driver> {

	/**
	 * The pattern "#0.00" always prints two decimals and at least one integer digit, so 3.5
	 * becomes "3.50" and 0 becomes "0.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	private int listMode = 0;
	int lastPosition = 0;
	private Context mContext;
	/**
	 * Must not be null once mode 2 is used, since isShowLeave unboxes it. A value of 0 keeps every
	 * detail screen closed in that mode.
	 */
	private Long current_group_id;

	public MotorcadeDeleteAdapter(Context context, int layoutResId,
			List<Driver> data, Long current_group_id) {
		super(context, layoutResId, data);
		mContext = context;
		this.current_group_id = current_group_id;
		// lastPosition is computed only here. An empty list gives -1, which the
		// check in convert treats as having no last row.
		lastPosition = data.size() - 1;

	}

	private OnItemClickListener instance;

	public interface OnItemClickListener {
		public void onItemClick(View view, Driver item);

		public void onItemDeleteClick(Driver item);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		instance = listener;
	}

	/**
	 * listMode is only set here. Rows already bound keep their old mode until they are bound
	 * again.
	 */
	public void setOnItemClickListener(OnItemClickListener listener,
			int listMode) {
		instance = listener;
		this.listMode = listMode;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Driver item) {
		// A null or empty surname falls back to the phone number, so a driver with no surname
		// still gets a visible label.
		if (TextUtils.isEmpty(item.getSurname())) {
			helper.setText(R.id.tv_item_driver_name, item.getPhone());
		} else {
			helper.setText(
					R.id.tv_item_driver_name,
					item.getSurname() + item.getName());
		}
		helper.setRoundImageUrl(100, R.id.iv_item_driver_avatar,
				item.getHead_img(), R.drawable.ic_avatar_default);
		filterData(helper, item);
		helper.getView(R.id.bt_item_driver_call_phone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemInfo.callPhone(mContext, item.getPhone());
					}
				});

		// The last row swaps the normal divider for the alternate one. Each branch sets both views
		// because a recycled row keeps the state of whatever row it showed before.
		if (lastPosition >= 0 && helper.getPosition() == lastPosition) {
			helper.getView(R.id.tv_bottom_line).setVisibility(View.GONE);
			helper.getView(R.id.tv_bottom_line_gone).setVisibility(
					View.VISIBLE);
		} else {
			helper.getView(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
			helper.getView(R.id.tv_bottom_line_gone).setVisibility(
					View.GONE);
		}
	}

	private void setOnClickListener(View v, final Driver item,
			final boolean openDetails) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openDetails only decides whether the detail screen opens; the listener is notified
				// either way.
				if (openDetails) {
					Intent intent = new Intent(mContext,
							DriveInfoActivity.class);
					intent.putExtra("driver_id", item.getId());
					mContext.startActivity(intent);
				}

				if (instance != null) {
					instance.onItemClick(v, item);
				}
			}
		});
	}

	private void filterData(BaseAdapterHelper helper, final Driver item) {
		if (listMode == 1) {
			ImageView ivDelete = helper.getView(R.id.iv_item_delete);
			// In modes 1 and 2, a null user income is formatted as 0, giving "0.00" inside the
			// driver_money text.
			helper.setText(
					R.id.tv_item_driver_money,
					mContext.getString(R.string.driver_money,
							df.format(item.getUser_income() == null ? 0 : item.getUser_income())));
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (instance != null) {
						instance.onItemDeleteClick(item);
					}
				}
			});
		} else if (listMode == 2) {
			ImageView ivDelete = helper.getView(R.id.iv_item_delete);
			ivDelete.setVisibility(View.GONE);
			helper.setText(
					R.id.tv_item_driver_money,
					mContext.getString(R.string.driver_money,
							df.format(item.getUser_income() == null ? 0 : item.getUser_income())));
			// The next step, isShowLeave, sets a listener on the same row view and replaces this
			// one, since a view holds a single click listener. The openDetails value that takes
			// effect is the one decided there.
			setOnClickListener(helper.getView(), item, true);
			isShowLeave(helper, item);
		} else {
			if (helper.getPosition() == 0) {
				helper.getView(R.id.iv_item_admin).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.iv_item_admin).setVisibility(View.GONE);
			}
			setOnClickListener(helper.getView(), item, true);
		}
	}

	private void isShowLeave(BaseAdapterHelper helper, final Driver item) {
		boolean openDetails = false;
		// Example: with current_group_id 7, a driver in group 7 hides the leave icon and opens
		// details. A driver in group 3, or any driver when the id is 0, shows the leave icon, and
		// a tap only notifies the listener.
		if (current_group_id.longValue() != 0
				&& current_group_id.equals(item.getGroup_id())) {
			openDetails = true;
			helper.getView(R.id.iv_item_driver_leave).setVisibility(View.GONE);
		} else {
			helper.getView(R.id.iv_item_driver_leave).setVisibility(
					View.VISIBLE);
		}
		setOnClickListener(helper.getView(), item, openDetails);
	}
}
