package cn.melrimex.mc.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** One text per row; the row layout is a single TextView. */
public class DialogSelectAdapter extends ArrayAdapter<String> {

	public DialogSelectAdapter(Context context, int layoutResId, List<String> data) {
		super(context, layoutResId, data);
	}
}
