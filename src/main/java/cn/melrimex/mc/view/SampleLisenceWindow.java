/*
 * Full-screen popup showing a sample license image and a hint text, chosen by a flag. Flag 1 and 2
 * each select their own image and message; any other value leaves the layout's defaults. The
 * dismiss button only closes the popup. The acknowledge button closes it and then reports the same
 * flag to the optional listener, so one listener can tell which sample was confirmed.
 */
package cn.melrimex.mc.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.SystemInfo;

/**
 * 行驶证，驾驶证样例PopupWindow
 */
public class SampleLisenceWindow extends PopupWindow implements View.OnClickListener {

	private Activity mParent;
	/**
	 * Kept after construction only so the acknowledge callback can echo it back.
	 */
	private int flag = 1 ;
	
	public SampleLisenceWindow(Activity actParent,int flag) {
		super();
		this.flag = flag;
		DisplayMetrics mDisplayMetrics = SystemInfo.getDeviceDisplayMetrics(actParent);
		View menuView = actParent.getLayoutInflater().inflate(R.layout.sameple_lisence_popwidow, null);
		menuView.findViewById(R.id.sameple_bu_dismiss).setOnClickListener(this);
		menuView.findViewById(R.id.sameple_bu_know).setOnClickListener(this);
		ImageView iv_lensece_sameple = menuView.findViewById(R.id.iv_lensece_sameple);
		TextView tvDriverMsg = menuView.findViewById(R.id.tv_driver_msg);
		if(flag==1){
			iv_lensece_sameple.setBackgroundResource(R.drawable.img_drivinglicense);
			tvDriverMsg.setText(R.string.tv_toast_driver_msg);
		}else if(flag==2){
			iv_lensece_sameple.setBackgroundResource(R.drawable.img_xingshizheng);
			tvDriverMsg.setText(R.string.tv_toast_driver_msg_2);
		}
		this.setContentView(menuView);
		// Covering the whole display makes the layout's own background serve as the backdrop
		// around the sample.
		this.setHeight(mDisplayMetrics.heightPixels);
		this.setWidth(mDisplayMetrics.widthPixels);
		mParent = actParent;
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setOutsideTouchable(true);
		
	}
	
	private onSureClickLitener insatnce;
	
	public interface onSureClickLitener{
		
		public void onSureClick(int flag);
		
	}
	
	public void setOnClickLitenerInstance (onSureClickLitener insatnce){
		this.insatnce=insatnce;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sameple_bu_dismiss:
			dismiss();
			 break;
		case R.id.sameple_bu_know:
			// Dismissing first means the popup is already gone when the callback runs, even if the
			// listener shows something new.
			dismiss();
			if(insatnce!=null)
				insatnce.onSureClick(flag);
			break;
		}
	}
}
