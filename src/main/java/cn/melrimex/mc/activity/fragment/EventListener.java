/*
 * Callback that Cache.notifyChanged invokes on each registered listener still alive.
 */
package cn.melrimex.mc.activity.fragment;

public interface EventListener {

	void onMessageChange();
}
