/*
 * A PopupWindow with a row of four equal-width text targets, each tagged with its index in
 * TARGETS. onClick dismisses the popup and turns the tag into a share call on wxManager or
 * qqShareManager, always passing inviteCode. Both managers are built around the activity passed
 * in, so the popup holds on to that activity.
 */
package cn.melrimex.mc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom share panel for the invite code: WeChat friend, WeChat moments, QQ and Qzone. QQ results
 * arrive only when the host forwards onActivityResult here.
 */
public class CustomShare extends PopupWindow implements View.OnClickListener {
	private static final String[] TARGETS = {"微信好友", "朋友圈", "QQ", "QQ空间"};
	private final String inviteCode;
	private final WXManager wxManager;
	private final QQShareManager qqShareManager;

	public CustomShare(Activity activity, String inviteCode) {
		super(activity);
		this.inviteCode = inviteCode;
		wxManager = new WXManager(activity);
		qqShareManager = new QQShareManager(activity);
		LinearLayout panel = new LinearLayout(activity);
		// Tag i must match the switch cases in onClick, so reordering TARGETS changes which share
		// each label triggers.
		for (int i = 0; i < TARGETS.length; i++) {
			TextView target = new TextView(activity);
			target.setText(TARGETS[i]);
			target.setGravity(Gravity.CENTER);
			target.setPadding(0, 48, 0, 48);
			target.setTag(i);
			target.setOnClickListener(this);
			// Width 0 with weight 1 splits the panel's width evenly among the targets.
			panel.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(panel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the panel close it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable makes the popup take key events, so the back key closes it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// The panel closes on every choice, before the share call runs.
		dismiss();
		switch ((Integer) v.getTag()) {
		case 0:
			wxManager.shareMediaChat(inviteCode);
			break;
		case 1:
			wxManager.shareMediaCircle(inviteCode);
			break;
		case 2:
			qqShareManager.shareByQQ(qqShareManager.QQ_SHARE_TYPE_TALK, inviteCode);
			break;
		// Covers tag 3, and any other tag value.
		default:
			qqShareManager.shareByQQ(qqShareManager.QQ_SHARE_TYPE_ZONE, inviteCode);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		qqShareManager.onActivityResult(requestCode, resultCode, data);
	}
}
