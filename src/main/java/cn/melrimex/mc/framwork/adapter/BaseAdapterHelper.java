/*
 * Wraps one list row for an adapter. get either reuses the helper stored as the row's tag or
 * inflates a new row, and getView(int) caches child lookups so repeated binds skip findViewById.
 * Each setter looks up a child by id, applies one change and returns this, so calls can be
 * chained.
 */
package cn.melrimex.mc.framwork.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;

/**
 * Holds one row view and caches its child views by id. The row keeps its helper as its tag.
 */
public class BaseAdapterHelper {

	/**
	 * Cache of child views keyed by view id, filled lazily by getView(int).
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	/**
	 * Not final because get updates it when a recycled row is shown at a new position.
	 */
	private int position;

	protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		// attachToRoot is false, so the parent's layout params apply but the adapter's caller adds
		// the row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the helper as the tag is what lets get find it again when this row comes back as
		// a convertView.
		convertView.setTag(this);
	}

	/** Reuses the helper of a recycled row, or inflates a new row. */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A null convertView means there is no row to recycle, so a new one is inflated.
		if (convertView == null)
			return new BaseAdapterHelper(context, parent, layoutId, position);
		// Assumes every recycled row was built by this class; a view with any other tag would fail
		// this cast.
		BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
		helper.position = position;
		return helper;
	}

	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A child is searched for only on first use; later calls for the same id return the cached
		// view.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// Hidden views use GONE, so they take no space in the layout; INVISIBLE is never used
		// here.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setRoundImageUrl(int radius, int viewId, String url, int defaultRes) {
		ImageView view = getView(viewId);
		// Loading and rounding are handed to the shared image loader; defaultRes is passed along
		// with the URL.
		ImageLoaderAbs.getInstance().roundDisplayImage(radius, url, view, defaultRes);
		return this;
	}
}
