/*
 * Loads a user's attendance records and shows them in a list, or shows an image when there are
 * none. The owner calls setEmptyImage with the empty image and spinner, then calls httpGetRecord.
 * Offline, only those views change. Online, the request's callbacks merge three months of records
 * into mData and bind a new PunchRecordAdapter. Each path shown hides the spinner if one was
 * given.
 */
package cn.melrimex.mc.activity.punch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.PunchRecordAdapter;
import cn.melrimex.mc.framwork.utils.SystemInfo;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ListUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤记录
 */
public class PunchCardRecordPresenter {
    /**
     * Records shown in the list, rebuilt on each successful reply. The adapter receives this same
     * list.
     */
    List<RecordBean> mData;
    Context cxt;
    /**
     * Both views are optional: every use is null-checked, so the presenter still works if
     * setEmptyImage was never called.
     */
    ImageView ivEmpty;
    View loadingView;

    protected PunchCardRecordPresenter(Context cxt) {
        this.cxt = cxt;
        mData = new ArrayList<>();
    }

    protected void httpGetRecord(String user_id, ListView list) {
        if (SystemInfo.isNetworkConnected(cxt)) {
            httpRequest(user_id, list);
        } else {
            // Offline, the empty image is shown with whatever drawable it already has.
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            if (ivEmpty != null) ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    protected void setEmptyImage(ImageView ivEmpty, View loadingView) {
        this.ivEmpty = ivEmpty;
        this.loadingView = loadingView;
    }

    private void httpRequest(String user_id, final ListView list) {
        Api.getPunchCardRecord(cxt, user_id, new HttpResponseResult(cxt, HttpResponseResult.TOAST_ONLY_ERROR) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                try {
                    // Gson maps the reply onto RecordPress. Clearing mData first makes a repeated
                    // request replace the old records rather than append to them. Months are added
                    // newest first, so lists of 3, null and 2 records give 5 items.
                    RecordPress record = gson.fromJson(response.toString(), RecordPress.class);
                    mData.clear();
                    addRecord(record.getCurrentMonthList());
                    addRecord(record.getLastMonthList());
                    addRecord(record.getTwoMonthAgoList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setAdapter(mData, list);
            }

            // A reply delivered as a string is treated as having no records, so the no-devices
            // image is shown.
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (ivEmpty != null) {
                    ivEmpty.setImageResource(R.drawable.ic_not_connect_devices);
                    ivEmpty.setVisibility(View.VISIBLE);
                }
            }

            // Errors and failure replies show the network-error image instead of the no-devices
            // image.
            @Override
            public void onError(int errCode) {
                super.onError(errCode);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (ivEmpty != null) {
                    ivEmpty.setImageResource(R.drawable.network_error);
                    ivEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject response) {
                super.onFailure(statusCode, response);
                if (loadingView != null) loadingView.setVisibility(View.GONE);
                if (ivEmpty != null) {
                    ivEmpty.setImageResource(R.drawable.network_error);
                    ivEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A null month list adds nothing.
     */
    private void addRecord(List<RecordBean> records) {
        if (records == null) {
            return;
        }
        for (RecordBean bean : records) {
            mData.add(bean);
        }
    }

    /**
     * An empty list shows the no-devices image and leaves the ListView's adapter unchanged.
     * Otherwise a fresh adapter replaces any earlier one.
     */
    private void setAdapter(List<RecordBean> mData, ListView list) {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (ListUtils.isEmpty(mData)) {
            if (ivEmpty != null) {
                ivEmpty.setImageResource(R.drawable.ic_not_connect_devices);
                ivEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            PunchRecordAdapter adapter = new PunchRecordAdapter(cxt, mData);
            list.setAdapter(adapter);
        }
    }

}
