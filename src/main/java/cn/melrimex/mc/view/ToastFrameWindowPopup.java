/*
 * Builds a popup from the toast_frame_window_popup layout, sized to the full display metrics,
 * animated with PopupAnimation and accepting outside touches. The constructor only prepares it;
 * the caller must show it.
 */
package cn.melrimex.mc.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.SystemInfo;

public class ToastFrameWindowPopup extends PopupWindow {

	public ToastFrameWindowPopup(Activity context) {
		DisplayMetrics mDisplayMetrics = SystemInfo
				.getDeviceDisplayMetrics(context);

		LayoutInflater inflater = context.getLayoutInflater();
		View menuView = inflater.inflate(
				R.layout.toast_frame_window_popup, null);

		setContentView(menuView);

		setHeight(mDisplayMetrics.heightPixels);
		setWidth(mDisplayMetrics.widthPixels);

		setAnimationStyle(R.style.PopupAnimation);

		setOutsideTouchable(true);

		// Tapping anywhere on the content view dismisses the popup.
		menuView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		
		});

	}
}
