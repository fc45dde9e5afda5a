/*
 * Fixes BaseQuickAdapter's helper type to BaseAdapterHelper and supplies how the helper is
 * obtained, so subclasses only extend this adapter.
 */
package cn.melrimex.mc.framwork.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Passes Android's recycled convertView, together with the context, layout id and
        // position, to BaseAdapterHelper.get.
        return BaseAdapterHelper.get(mContext, convertView, parent, mLayoutId,
                position);
    }
}
