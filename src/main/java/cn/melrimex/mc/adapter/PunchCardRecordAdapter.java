/*
 * Adapter over User items whose convert only looks up four text views of the row by id and writes
 * nothing into them, so each row shows whatever the layout or a recycled view already holds.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.db.bean.User;
import cn.melrimex.mc.framwork.adapter.BaseAdapterHelper;
import cn.melrimex.mc.framwork.adapter.QuickAdapter;

import java.util.List;

public class PunchCardRecordAdapter extends QuickAdapter<User> {

  public PunchCardRecordAdapter(Context context, int layoutResId, List<User> data) {
    super(context, layoutResId, data);
  }

  @Override
  protected void convert(BaseAdapterHelper helper, final User item) {
    TextView tv_month = helper.getView(R.id.tv_date_statement);
    TextView tv = helper.getView(R.id.tv_date_time);
    TextView tv_connect = helper.getView(R.id.tv_device_connect);
    TextView tv_betweentime = helper.getView(R.id.tv_date_between);
  }
}
