/*
 * Shows daily income rows, each with a date, a total and a collapsible block of detail lines by
 * type. convert rebuilds the detail block from the item's IncomeDetails on each bind. setListener
 * then makes a tap on the row expand or collapse that block with an animation. Detail type numbers
 * are used as 1-based indexes into the incomeType string array.
 */
package cn.melrimex.mc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.DailyIncome;
import cn.melrimex.mc.db.bean.IncomeDetails;
import cn.melrimex.mc.db.bean.User;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.framwork.utils.LogUtils.LogInfo;
import cn.melrimex.mc.utils.ListUtils;
import cn.melrimex.mc.utils.TimeCalculate;
import cn.melrimex.mc.view.animator.ExpandCollapseHelper;
import cn.melrimex.mc.view.animator.nineold.AnimatorUpExit;
import cn.melrimex.mc.view.animator.nineold.Standard;

import java.util.List;

public class IncomeDetailsAdapter extends QuickAdapter<DailyIncome>{
	private Context context;
	private OnItemOptListener mOnItemOptListener;
	private AnimatorUpExit animation;
	private String[] incomeType;

	public IncomeDetailsAdapter(Context context, int layoutResId, List<DailyIncome> datas) {
		super(context, layoutResId, datas);
		this.context = context;
		animation = new Standard();
		incomeType = context.getResources().getStringArray(R.array.incomeType);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void convert(final BaseAdapterHelper helper, final DailyIncome item) {
		helper.setText(R.id.tv_income_item_time, TimeCalculate.longPointDate(item.getIncome_date()));
		helper.setText(R.id.tv_income_item_money, String.valueOf(item.getIncome_amt()));
		LinearLayout ll_income_infos=helper.getView().findViewById(R.id.tv_income_item_info);
		// Old detail views are cleared first because recycled rows would otherwise show
		// entries from earlier binds.
		ll_income_infos.removeAllViews();
		if(!ListUtils.isEmpty(item.getIncomeDetails())){
			int count=item.getIncomeDetails().size();
			for (int j = 0; j < count; j++) {
				IncomeDetails details = item.getIncomeDetails().get(j);
				if(details!=null){
					int type_num=details.getIncome_type();
					// Type numbers are 1-based. With a four-entry incomeType array, types 1 to 4
					// map to indexes 0 to 3. A type of 0, a negative type or a type of 5 or more
					// is only logged and adds no line.
					if(type_num>0&&type_num<=incomeType.length){
						// Each detail line is inflated fresh with a null parent, which is why
						// InflateParams is suppressed above.
						View view = LayoutInflater.from(context).inflate(R.layout.income_details_item_info,null);
						TextView tvType,tvMoney;
						tvType = view.findViewById(R.id.tv_income_info_instr);
						tvMoney = view.findViewById(R.id.tv_income_info_money);
						tvMoney.setTextColor(tvMoney.getResources().getColor(R.color.text_grey_show));
						tvType.setText(incomeType[type_num -1]);
						tvMoney.setText(String.valueOf(details.getIncome_amt()));
						ll_income_infos.addView(view);
					}else
					LogInfo.d("---------------income type_num illegal:index"+(type_num-1)+"but arrays length:" +
							""+incomeType.length);
				}
			}

		}
		setListener(helper.getView(),ll_income_infos);
		
	}
	/**
	 * The click decides from the block's visibility at that moment: visible collapses it, and gone
	 * or invisible expands it. Each bind sets a new listener that replaces the old one, so the row
	 * toggles the block it currently holds.
	 */
	private void setListener(View v, final LinearLayout ll_income_infos) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(ll_income_infos.getVisibility()==View.VISIBLE)
					ExpandCollapseHelper.animateCollapsing(ll_income_infos);
				else
					ExpandCollapseHelper.animateExpanding(ll_income_infos);
			}
		});
	}


	public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
		mOnItemOptListener = onItemOptListener;
	}

	public interface OnItemOptListener {
		void onOpt(User user, int position, View view);
	}
	


}
