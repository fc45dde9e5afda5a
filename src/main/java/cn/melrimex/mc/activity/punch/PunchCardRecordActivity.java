/*
 * Shows the logged-in driver's attendance records. initView creates a PunchCardRecordPresenter and
 * finds the list, the empty image and the spinner. initData then passes those two views to the
 * presenter and requests records using the id of the driver from getDriverInfo.
 */
package cn.melrimex.mc.activity.punch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Driver;

public class PunchCardRecordActivity extends BaseActivity {

    PunchCardRecordPresenter presenter;
    ListView listRecord;
    ImageView ivEmpty;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_punch_card_record;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(getString(R.string.title_connect_devices_record));
        presenter = new PunchCardRecordPresenter(this);
        listRecord = getView(R.id.list_record);
        ivEmpty = getView(R.id.iv_empty_not_network);
        loadingView = getView(R.id.animator_loading);
    }

    @Override
    protected void initData() {
        Driver driver = getDriverInfo();
        // The views are registered before the request because the presenter hides and shows them
        // from its callbacks.
        presenter.setEmptyImage(ivEmpty, loadingView);
        presenter.httpGetRecord(String.valueOf(driver.getId()),listRecord);
    }

    @Override
    public void onClickLeftMenu() {
        onBackPressed();
    }
}
