/*
 * Vertical layout that shows either two license photos or three generic images, loaded with
 * rounded corners through the image loader. setVehicleLicenseImage(true) inflates the license
 * layout, and setLicense then fills its two images. setDateImage always adds three image views,
 * using empty paths for slots with no image. Taps report the tapped view and a position to one
 * optional listener: 291 or 292 for the two license photos, 0 to 2 for the generic images.
 * frozenView turns all taps off without removing the views.
 */
package cn.melrimex.mc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;

public class LinearBusImage extends LinearLayout{

	private Context mContext;
	ImageLoaderAbs imageLoader;
	
	private boolean isVehicleLicense = false;
	
	/**
	 * Once set, click handlers still run but do nothing; nothing here clears it.
	 */
	private boolean frozen = false;
	
	public LinearBusImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setOrientation(VERTICAL);
		imageLoader = ImageLoaderAbs.getInstance();
		// The stub is set on the loader object obtained above, for images that are empty or still
		// loading.
		imageLoader.setShowStubImage(R.drawable.ic_empty_stub);
	}
	
	public void frozenView(){
		frozen = true;
	}

	public void setVehicleLicenseImage(boolean flag) {
		// Any earlier content is cleared first, so passing false leaves the layout empty.
		removeAllViews();
		isVehicleLicense = flag;
		if(flag){
			  license_view = LayoutInflater.from(mContext).inflate(R.layout.fragment_businfo_licenseimage_view, null);
			  int height = mContext.getResources().getDimensionPixelOffset(R.dimen.drive_bus_image_height);
			  int marginSzie = mContext.getResources().getDimensionPixelOffset(R.dimen.drive_bus_image_margin);
			  LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
			  layoutParams.gravity = Gravity.CENTER;
			  layoutParams.leftMargin = marginSzie;
			  layoutParams.rightMargin = marginSzie;
			  layoutParams.bottomMargin = marginSzie;
			  addView(license_view, layoutParams);
		}
	}
	
	

	private View license_view;
	private ImageView driver_image;
	private ImageView drive_image;
	
	/**
	 * Empty or null paths are still passed to the loader as empty strings, so each photo shows its
	 * own placeholder drawable.
	 */
	public void setLicense(String driver_license,String drive_license) {
		
		// Needs setVehicleLicenseImage(true) first. Otherwise it only clears the view and
		// license_view is not used.
		if(!isVehicleLicense){
			removeAllViews();
		}else{
			  driver_image = license_view.findViewById(R.id.bt_license_photo1);
			  if(!TextUtils.isEmpty(driver_license))
				  imageLoader.roundDisplayImageSmall(10,driver_license, driver_image, R.drawable.bg_drivinglicense);
			  else
				  imageLoader.roundDisplayImageSmall(10,"", driver_image, R.drawable.bg_drivinglicense);
			  drive_image = license_view.findViewById(R.id.bt_license_photo2);
			  if(!TextUtils.isEmpty(drive_license))
				  imageLoader.roundDisplayImageSmall(10,drive_license, drive_image, R.drawable.bg_xingshizheng);
			  else
				  imageLoader.roundDisplayImageSmall(10,"", drive_image, R.drawable.bg_xingshizheng);
			  driver_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!frozen){
						if(instance!=null){
							// 291 and 292 stand apart from the 0 to 2 positions used by
							// setDateImage.
							instance.onItemView(driver_image,291);
						}
					}
				}
			});
			  drive_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!frozen){
						if(instance!=null){
							instance.onItemView(drive_image,292);
						}
					}
				}
			});
		}
	}
	
	
	public void setDateImage(final String[] images) {
		// In license mode nothing is removed, so the three images are appended below the license
		// view.
		if(!isVehicleLicense){
			removeAllViews();
		}
		  int height = mContext.getResources().getDimensionPixelOffset(R.dimen.drive_bus_image_height);
		  int marginSzie = mContext.getResources().getDimensionPixelOffset(R.dimen.drive_bus_image_margin);
		  // One params object is shared by all three images; each is full width with a fixed
		  // height and margins on three sides.
		  LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
		  layoutParams.gravity = Gravity.CENTER;
		  layoutParams.leftMargin = marginSzie;
		  layoutParams.rightMargin = marginSzie;
		  layoutParams.bottomMargin = marginSzie;
		// Always exactly three slots, e.g. with images.length == 1 only slot 0 gets a path and
		// slots 1 and 2 show the stub.
		for(int j = 0;j < 3;j++){
			final ImageView image = new ImageView(mContext);
			image.setLayoutParams(layoutParams);
			String path = "";
			if(j<images.length)
				path = images[j];
			imageLoader.roundDisplayImageSmall(10,path,image,R.drawable.ic_empty_stub);
			// A final copy of the loop index is needed so the anonymous listener can capture it.
			final int i = j;
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!frozen)
						if(instance!=null)
							instance.onItemView(image,i);
				}
			});
			addView(image);
		}
	}
	
	public interface onClickImageView{
		public void onItemView(ImageView v,int position);
	}
	private onClickImageView instance;
	public void setClickInstance(onClickImageView instance){
		this.instance = instance;
	}

	
	
	
}
