/*
 * Dialog listing strings, sized to the screen once it is created. onItemClick dismisses the dialog
 * and then passes the tapped index to the optional listener. Width is four fifths of the display.
 * Long lists get a fixed half-screen height so the list scrolls inside it.
 */
package cn.melrimex.mc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.adapter.DialogSelectAdapter;
import cn.melrimex.mc.framwork.utils.SystemInfo;

import java.util.List;

public class CustomSelectDialog extends AlertDialog implements AdapterView.OnItemClickListener {

	List<String> mData;
	Context mContext;
	public CustomSelectDialog(Context context,List<String> data) {
		super(context);
		mContext = context;
		mData = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics display = SystemInfo.getDeviceDisplayMetrics(getContext());
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Subtracting a fifth leaves four fifths, for example 1080 - 216 = 864 pixels.
		lp.width = display.widthPixels-display.widthPixels/5; 
		// More than 8 items fixes the height at half the screen, e.g. 1920 becomes 960; 8 or
		// fewer, or a null list, wraps its content.
		if(mData!=null&&mData.size()>8)
			lp.height = display.heightPixels/2;
		else
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		getWindow().setAttributes(lp); 
		setContentView(R.layout.dialog_select_custom);
		initView();
	}
	
	private void initView(){
		ListView list = findViewById(R.id.list_dialog_select_city);
		DialogSelectAdapter adapter = new DialogSelectAdapter(mContext, R.layout.item_dialog_select, mData);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}
	
	public interface onItemDialogClick{
		public void onItemClick(int position);
	}
	

	onItemDialogClick instance;
	public void setOnClickInstance(onItemDialogClick instance){
		this.instance = instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissing before the callback lets the listener open another dialog without this one
		// still showing.
		dismiss();
		if(instance!=null)
			instance.onItemClick(position);
	}

}
