/*
 * Lists the fleets stored in the local database and opens a fleet's detail screen when one is
 * tapped, telling it whether the current driver is that fleet's admin.
 */
package cn.melrimex.mc.activity.motorcade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.MotorcadeListAdapter;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队列表
 */
public class MotorcadeListArrayActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listMotorcadeArray;
    MotorcadeListAdapter adapter;
    private Driver mDriver;
    private List<BusGroupInfo> mListData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motorcade_list;
    }

    @Override
    protected void initView() {
        getActionBar().setTitle(R.string.motorcade_list);
        mDriver = getDriverInfo();
        mListData = new ArrayList<BusGroupInfo>();
        listMotorcadeArray = getView(R.id.list_motorcade_array);
        listMotorcadeArray.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询数据库数据
        mListData = BusGroupInfoModel.getInstance().loadBusGroupInfo();
        // 加载数据
        adapter = new MotorcadeListAdapter(this,
                R.layout.item_motorcade_array, mListData, String
                .valueOf(mDriver.getId()));
        listMotorcadeArray.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // mListData is the same list given to the adapter, so the clicked position indexes the row
        // that was shown.
        BusGroupInfo busGroup = mListData.get(position);
        bundle.putLong("group_id", busGroup.getId());
        // The driver is treated as admin when the fleet's admin user id equals the driver's id.
        bundle.putBoolean("is_admin",
                busGroup.getAdmin_user_id().equals(mDriver.getId()));
        bundle.putInt("single", 1);
        bundle.putLong("user_id", mDriver.getId());
        // 车队详情
        SkipActivity(this, MyMotorcadeInfoActivity.class, bundle);
    }

    /**
     * The back control in the layout just leaves the screen.
     */
    @Override
    public void onClickLeftMenu(){
        onBackPressed();
    }
}
