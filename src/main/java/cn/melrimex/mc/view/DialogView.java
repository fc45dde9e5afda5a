/*
 * Confirm dialog with a title, message, confirm button and optional cancel button. Views are
 * looked up in onCreate, so each showDialog overload calls show() first and only then sets texts
 * and listeners. Cancel runs its listener and then dismisses. Confirm only runs its listener and
 * leaves dismissing to it. A static reference lets other code ask whether such a dialog is on
 * screen.
 */
package cn.melrimex.mc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.SystemInfo;

public class DialogView extends Dialog implements View.OnClickListener{

	private TextView dialogTitle,dialogContent;
	private Button dialogSure,dialogCancel;
	private boolean isSingleButton=false;
	
	public DialogView(Context context) {
		super(context,theme);
		// Only this constructor records the static instance that isShow reads.
		dialogInstance = this;
	}
	public DialogView(Context context,boolean isSingleButton) {
		super(context,theme);
		this.isSingleButton = isSingleButton;
	}
	
	static int theme = R.style.MyDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_dailog_view);
		
		DisplayMetrics display = SystemInfo.getDeviceDisplayMetrics(getContext());
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Width is four fifths of the display, e.g. 720 - 144 = 576 pixels; height wraps the
		// content.
		lp.width = display.widthPixels-display.widthPixels/5; 
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		getWindow().setAttributes(lp); 
		
		dialogTitle = findViewById(R.id.dialog_title);
		dialogContent = findViewById(R.id.dialog_content);
		dialogSure = findViewById(R.id.dialog_sure);
		dialogSure.setOnClickListener(this);
		dialogCancel = findViewById(R.id.dialog_cancel);
		// In single-button mode the confirm button takes a full-width background and the divider
		// and cancel button are hidden, so cancel gets no listener.
		if(isSingleButton){
			dialogSure.setBackgroundResource(R.drawable.bg_circle_dialog);
			TextView line = findViewById(R.id.dialog_center_line);
			line.setVisibility(View.GONE);
			dialogCancel.setVisibility(View.GONE);
		}else{
			dialogCancel.setOnClickListener(this);
		}
		// Blocks dismissal by outside taps so the user must pick a button.
		setCanceledOnTouchOutside(false);
	}
	
	OnDialogClickListener instance;
	OnDialogCancelClickListener instanceCancel;
	
	public interface OnDialogClickListener{
		public  void onClick(Dialog dialog);
	}
	public interface OnDialogCancelClickListener{
		public  void onClick(Dialog dialog);
	}

	public void showDialog(String title,String content,OnDialogClickListener onClick){
		
		// show() triggers onCreate on first use, which fills the view fields; setting the texts
		// before it would reach null views.
		show();
		instance = onClick;
		dialogTitle.setText(title);
		dialogContent.setText(content);
	}
	
	public void showDialog(String title,String content,OnDialogClickListener onClick,OnDialogCancelClickListener onCancelClick){
		
		show();
		instance = onClick;
		instanceCancel = onCancelClick;
		dialogTitle.setText(title);
		dialogContent.setText(content);
	}
	
	
	
	public void showDialog(String title,String content,String RightMenu,OnDialogClickListener onClick){
		show();
		instance = onClick;
		dialogTitle.setText(title);
		dialogSure.setText(RightMenu);
		dialogContent.setText(content);
	}
	
	public void showDialog(String title,String content,String RightMenu,OnDialogClickListener onClick,OnDialogCancelClickListener onCancelClick){
		show();
		instance = onClick;
		instanceCancel = onCancelClick;
		dialogTitle.setText(title);
		dialogSure.setText(RightMenu);
		dialogContent.setText(content);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_cancel:
				//取消操作
				if(instanceCancel!=null)
					instanceCancel.onClick(this);
				// Dismiss comes after the cancel callback, so the listener still sees the dialog.
				this.dismiss();
				break;
			case R.id.dialog_sure:
				// The dialog stays open here; the confirm listener must dismiss it when it is
				// done.
				instance.onClick(this);
				break;
		}
	}
	
	private static DialogView dialogInstance;
	public static boolean isShow(){
		// Returns false until a one-argument instance exists, then reflects whether that instance
		// is showing.
		return dialogInstance==null?false:dialogInstance.isShowing();
	}

}
