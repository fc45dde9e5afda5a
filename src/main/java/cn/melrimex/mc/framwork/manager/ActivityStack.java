package cn.melrimex.mc.framwork.manager;

import android.app.Activity;

import cn.melrimex.mc.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities that are open, in start order. BaseActivity pushes each one in onCreate.
 */
public class ActivityStack {

	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	public void pushActivity(Activity activity) {
		dropFinished();
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every activity on the stack; MainActivity only when includeMain is true. */
	public void popAllActivity(boolean includeMain) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (!includeMain && activity instanceof MainActivity && !activity.isFinishing())
				continue;
			activity.finish();
			it.remove();
		}
	}

	/** Whether a MainActivity is on the stack and not finishing. */
	public boolean isStackMain() {
		for (Activity activity : activities)
			if (activity instanceof MainActivity && !activity.isFinishing())
				return true;
		return false;
	}

	public int getStackSize() {
		dropFinished();
		return activities.size();
	}

	/** Activities closed by a plain finish() are never popped; drop them here. */
	private void dropFinished() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext())
			if (it.next().isFinishing())
				it.remove();
	}
}
