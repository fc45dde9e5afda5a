/*
 * Lists punch-in RecordBean entries grouped by month and reuses inflated rows through a HodlerView
 * tag. getView fills each row's time, date, description and connected-device count. It then uses
 * the map from month key to a recorded position to decide whether the row carries the month header
 * or only the connecting top line. The last position also shows a bottom line, and
 * getSectionForPosition returns the same month key used for grouping.
 */
package cn.melrimex.mc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.punch.RecordBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchRecordAdapter extends BaseAdapter {

    Context context;
    List<RecordBean> datas;
    String month = "";
    /**
     * Maps a month key to the position that first showed its header. Once a month is recorded its
     * position never changes, and the map is never cleared.
     */
    Map<String, Integer> map;

    public PunchRecordAdapter(Context context, List<RecordBean> datas) {
        super();
        this.datas = datas;
        this.context = context;
        map = new HashMap<String, Integer>();
        month = "^@^";
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_punch_record, null);
            hodler = new HodlerView(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (HodlerView) convertView.getTag();
        }
        RecordBean record = datas.get(position);
        hodler.tvBetweenTime.setText(record.getSign_time());
        hodler.tvDate.setText(record.getDate());
        hodler.tvDecription.setText(record.getDescription());
        hodler.tvDevice.setText(context.getString(R.string.connect_devices, record.getWifi_num()));
        String monthKey = record.getMonth();
        // The month header is shown only on the first position recorded for that month
        if(map.containsKey(monthKey)&&map.get(monthKey)!=position){
        hodler.tvMonth.setVisibility(View.GONE);
            hodler.line.setVisibility(View.GONE);
            hodler.lineTop.setVisibility(View.VISIBLE);
            hodler.lineTopValue.setVisibility(View.GONE);
        }else{
        	map.put(monthKey,position);
        	hodler.tvMonth.setVisibility(View.VISIBLE);
            hodler.line.setVisibility(View.VISIBLE);

        	hodler.tvMonth.setText(context.getString(R.string.month_value,monthKey));
            hodler.lineTop.setVisibility(View.GONE);
            hodler.lineTopValue.setVisibility(View.VISIBLE);
        }

        // Only the final position gets the bottom line. Every other row hides it, so a recycled
        // last row does not keep it.
        if (position == datas.size() - 1) {
            hodler.lineBottomValue.setVisibility(View.VISIBLE);
        }else{
            hodler.lineBottomValue.setVisibility(View.GONE);
        }
        return convertView;
    }

    class HodlerView {
        TextView tvMonth;
        TextView tvBetweenTime;
        TextView tvDate;
        TextView tvDecription;
        TextView tvDevice;
        TextView line,lineTop,lineTopValue,lineBottomValue;

        public HodlerView(View v) {
            tvMonth = v.findViewById(R.id.tv_show_month);
            tvBetweenTime = v.findViewById(R.id.tv_date_between);
            tvDate = v.findViewById(R.id.tv_date_time);
            tvDecription = v.findViewById(R.id.tv_date_statement);
            tvDevice = v.findViewById(R.id.tv_device_connect);
            line=v.findViewById(R.id.view_line);
            lineTop=v.findViewById(R.id.view_line_top);
            lineTopValue=v.findViewById(R.id.view_line_top_value);
            lineBottomValue=v.findViewById(R.id.view_line_bottom_value);
        }
    }

    /**
     * Returns the raw month key, without the month_value formatting that the header applies.
     */
    public String getSectionForPosition(int position) {
        return datas.get(position).getMonth();
    }

}
