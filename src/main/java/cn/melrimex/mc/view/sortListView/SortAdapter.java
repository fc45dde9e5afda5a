/*
 * Shows a list of Contacts in the given order, each row built in code as a letter header above a
 * "name  tel" line. A header is visible only on the first row whose sort letter starts with the
 * same character, so the list must already be sorted by that letter for headers to mark groups.
 * getPositionForSection also lets a letter index jump to a group's first row. updateListView swaps
 * the whole list and refreshes.
 */
package cn.melrimex.mc.view.sortListView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrimex.mc.db.bean.Contacts;

import java.util.List;

/** Contacts rows (name and number); the first row of each letter carries the letter as a header. */
public class SortAdapter extends BaseAdapter {
	private List<Contacts> list;
	private final Context mContext;

	public SortAdapter(Context mContext, List<Contacts> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<Contacts> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// New rows get a fixed shape, with the header as child 0 and the name line as child 1.
			// Reused rows are read back by these same indices.
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			TextView letter = new TextView(mContext);
			letter.setBackgroundColor(Color.LTGRAY);
			letter.setPadding(24, 4, 24, 4);
			row.addView(letter);
			TextView title = new TextView(mContext);
			title.setPadding(24, 24, 24, 24);
			row.addView(title);
			view = row;
		}
		Contacts contacts = list.get(position);
		TextView letter = (TextView) ((ViewGroup) view).getChildAt(0);
		int section = getSectionForPosition(position);
		// Visibility is set on every bind, because a reused row may carry a header from its
		// previous position.
		letter.setVisibility(position == getPositionForSection(section) ? View.VISIBLE : View.GONE);
		letter.setText(contacts.getSortLetters());
		((TextView) ((ViewGroup) view).getChildAt(1)).setText(contacts.getName() + "  " + contacts.getTel());
		return view;
	}

	/** The first character of the row's sort letter. */
	public int getSectionForPosition(int position) {
		// The char widens to its code, so "A" gives 65. getSortLetters must not return an empty
		// string here.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row whose sort letter starts with the section character, or -1. */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the first match wins. getView calls this for every row,
		// so binding cost grows with the list length.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		// No contact's sort letter starts with that character.
		return -1;
	}
}
