/*
 * Lists bank accounts as single-choice rows for a dialog and marks the row at mPosition as
 * selected. A row click first reports the position to the listener set with setItemClick, then
 * moves the selection there and redraws so the marks update. setItemClick must be called before
 * any row is clicked, because the click handler calls the listener directly.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bank;

import java.util.List;

public class BankDialogListAdapter extends BaseAdapter {
	private List<Bank> banks;
	private Context context;
	/**
	 * Index of the selected row. It starts at 0, so the first account is shown as selected before
	 * any click.
	 */
	private int mPosition = 0;
	
	OnItemClickView instance;
	private String[] bankNames;

	public BankDialogListAdapter(Context context,List<Bank> banks) {
		this.banks = banks;
		this.context = context;
		bankNames = context.getResources().getStringArray(R.array.selector_bank_type);
	}
	
	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each label is the account name plus the last 4 digits of the number, for example
		// "Name(***1234)". The number needs at least 4 characters.
		int length = banks.get(position).getAccount_no().length();
		String label = banks.get(position).getAccount_name()+"(***"+banks.get(position).getAccount_no().substring(length-4, length)+")";
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		// Rows are reused through a ViewHolder kept in the view's tag, so findViewById runs only
		// when a new row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_dialog_view_item, null);
			holder = new ViewHolder();
			holder.rb_state = convertView.findViewById(R.id.iv_light);
			holder.tvName = convertView.findViewById(R.id.tv_device_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(label);
		if (mPosition == position) {// 当前选择一个
			holder.rb_state.setImageResource(R.drawable.icon_selected);
		} else {
			holder.rb_state.setImageResource(R.drawable.icon_notselected);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 让当前选项执行点击效果
				instance.onItemClick(v, position);
				mPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setItemClick(OnItemClickView instance) {
		this.instance = instance;
	}

	public static interface OnItemClickView {
		void onItemClick(View view, int postion);
	}

	class ViewHolder {
		ImageView rb_state;
		TextView tvName;
	}

}
