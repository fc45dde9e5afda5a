/*
 * Adapts a list to rows of one layout. getView asks the subclass for a row helper through
 * getAdapterHelper, lets convert bind the item at that position, and returns the helper's view.
 * The data list is shared with the caller, and remove and replaceAll edit it and then notify the
 * list view.
 */
package cn.melrimex.mc.framwork.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout. It keeps the list it is given (not a copy), so callers may
 * change that list and call notifyDataSetChanged.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {

	protected final Context mContext;
	protected final int mLayoutId;
	protected final List<T> mDatas;

	public BaseQuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
		mContext = context;
		mLayoutId = layoutResId;
		// A null list is replaced by a new empty one, so mDatas is never null and getCount returns
		// 0.
		mDatas = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H helper = getAdapterHelper(position, convertView, parent);
		convert(helper, getItem(position));
		return helper.getView();
	}

	public void remove(T item) {
		mDatas.remove(item);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		mDatas.remove(index);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> items) {
		// Passing mDatas itself skips the clear. Otherwise clear would empty the source before
		// addAll copies it, and the list would end up empty.
		if (items != mDatas) {
			mDatas.clear();
			mDatas.addAll(items);
		}
		notifyDataSetChanged();
	}

	protected abstract void convert(H helper, T item);

	protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);
}
