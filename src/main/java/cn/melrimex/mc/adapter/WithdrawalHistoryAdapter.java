/*
 * Fills each withdrawal history row with a status label, the creation time from
 * TimeCalculate.longPointDate, and the cash amount as plain text.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.view.View;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.CashApply;
import cn.melrimex.mc.db.bean.User;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;
import cn.melrimex.mc.utils.TimeCalculate;

import java.util.List;

public class WithdrawalHistoryAdapter extends QuickAdapter<CashApply> {

    private OnItemOptListener mOnItemOptListener;
    private Context context;

    public WithdrawalHistoryAdapter(Context context, int layoutResId, List<CashApply> data) {
        super(context, layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final CashApply item) {
        String status="";
        // Only statuses 1 and 2 have labels; any other value shows an empty status. The two checks
        // are separate ifs, which works because the values exclude each other.
        if(item.getStatus()==1){
           status="审核中";
        }
        if(item.getStatus()==2){
            status="已完成";
        }
        helper.setText(R.id.tv_withdrawal_history_statue,status);
        helper.setText(R.id.tv_withdrawal_history_time, TimeCalculate.longPointDate(item.getCreate_time()));
        // The amount goes through string concatenation, so it appears exactly as Java's string
        // conversion prints it, with no fixed number of decimals.
        helper.setText(R.id.tv_withdrawal_history_money,item.getCash_amt()+"");
    }

    public interface OnItemOptListener {
        void onOpt(User user, int resId, View view);
    }

    public void setOnItemOptListener(OnItemOptListener onItemOptListener) {
        this.mOnItemOptListener = onItemOptListener;
    }

}
