/*
 * Full-screen popup menu that lists text labels, each with an optional left icon. A tap on a row
 * reports that row's index through the listener. A tap on the content view itself, outside any
 * row, reports 291 instead, so the caller can tell it apart from a real row. The popup keeps no
 * selection state and does not dismiss itself.
 */
package cn.melrimex.mc.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.SystemInfo;

public class CustomPopupMenu extends PopupWindow {

	Activity act;
	public CustomPopupMenu(Activity cxt,String[] resText,int[] resId) {
		
		super();
		act = cxt;
		this.resId = resId;
		DisplayMetrics mDisplayMetrics = SystemInfo.getDeviceDisplayMetrics(cxt);
		View menuView = cxt.getLayoutInflater().inflate(R.layout.menu_popup, null);
		
		ListView listView = menuView.findViewById(R.id.list_menu_popup);

		this.setContentView(menuView);
		// Sizing the window to the whole display lets the root view catch taps around the list.
		this.setHeight(mDisplayMetrics.heightPixels);
		this.setWidth(mDisplayMetrics.widthPixels);
		
		this.setOutsideTouchable(true);
		MenuAdapter adapter = new MenuAdapter(resText,resId);

		listView.setAdapter(adapter);
		menuView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击菜单外区域
				if(instance!=null)
					instance.onItemSelected(291);
			}
		});
	}
	
	onOptionsItemSelected instance;
	
	public void setOptionsItemSelected(onOptionsItemSelected instance) {
		this.instance = instance;
	}
	/**
	 * Icon resources parallel to the label array; when given, it must be at least as long as the
	 * labels.
	 */
	int[] resId;
	public interface onOptionsItemSelected{
		public void onItemSelected(int position);
	}
	private class HodlerView{
		TextView text;
		public HodlerView(View v){
			text = v.findViewById(R.id.tv_menu_popup);
		}
	}

	private class MenuAdapter extends BaseAdapter{
		String[] array;
		int[] resId;
		public MenuAdapter(String[] array){
			this.array = array;
		}
		public MenuAdapter(String[] array,int[] resId){
			this.array = array;
			this.resId = resId;
		}
		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HodlerView hodler = null;
			if(convertView==null){
				convertView = LayoutInflater.from(act).inflate(R.layout.item_menu_popup, null);
				hodler = new HodlerView(convertView);
				convertView.setTag(hodler);
			}else{
				hodler = (HodlerView) convertView.getTag();
			}
			// Text is set on every bind because recycled rows still hold the label of an earlier
			// position.
			hodler.text.setText(array[position]);
			
			if(resId!=null){
				// A zero entry means that row has no icon.
				if(resId[position]!=0)
					hodler.text.setCompoundDrawablesWithIntrinsicBounds(act.getResources().getDrawable(resId[position]), null, null, null);
			}
			// The listener is attached again on each bind so a recycled row reports its current
			// position, not the one it was built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(instance!=null)
						instance.onItemSelected(position);
				}
			});
			return convertView;
		}
		
	}
}
