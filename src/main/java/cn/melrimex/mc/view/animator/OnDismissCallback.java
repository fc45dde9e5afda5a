package cn.melrimex.mc.view.animator;

import android.widget.AbsListView;

/**
 * Positions come largest first so that removing them one by one does not shift the ones still
 * waiting.
 */
public interface OnDismissCallback {
	/**
	 * Called when the user has indicated they she would like to dismiss one or
	 * more list item positions.
	 *
	 * @param listView               The originating {@link android.widget.ListView}.
	 * @param reverseSortedPositions An array of positions to dismiss, sorted in
	 *                               descending order for convenience.
	 */
	void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
