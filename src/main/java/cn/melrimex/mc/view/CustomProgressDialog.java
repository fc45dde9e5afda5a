/*
 * Builds a title-less loading dialog entirely in code: a horizontal LinearLayout holding a
 * ProgressBar spinner followed by the message text, padded on all sides. A touch outside the
 * dialog does not dismiss it, and showDialog does nothing but show it.
 */
package cn.melrimex.mc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small loading dialog: a spinner and the message. The back key cancels it. */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// The window feature has to be requested before setContentView; once content is added the
		// framework refuses feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		show();
	}
}
