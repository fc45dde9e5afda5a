package cn.melrimex.mc.framwork.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The app's image loading, over Universal Image Loader. init(Context) must run once first.
 */
public class ImageLoaderAbs {

	private static ImageLoaderAbs instance;
	/** Shown while loading, for an empty url and on failure, where no image is given. */
	private int stubImage;

	public static synchronized ImageLoaderAbs getInstance() {
		if (instance == null)
			instance = new ImageLoaderAbs();
		return instance;
	}

	public static void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public void setShowStubImage(int resId) {
		stubImage = resId;
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(stubImage).build());
	}

	public void roundDisplayImage(int radius, String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options(defaultRes).displayer(new RoundedBitmapDisplayer(radius)).build());
	}

	/** Like roundDisplayImage, decoded down to the view's size in RGB_565 (photos, thumbnails). */
	public void roundDisplayImageSmall(int radius, String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options(defaultRes).displayer(new RoundedBitmapDisplayer(radius))
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build());
	}

	public void roundDisplayImageSmall(int radius, String url, ImageView imageView) {
		roundDisplayImageSmall(radius, url, imageView, stubImage);
	}

	/** Sets (or with null removes) the right compound drawable, sized width x height. */
	public void setDrawableRight(TextView textView, Drawable drawable, int width, int height) {
		if (drawable != null)
			drawable.setBounds(0, 0, width, height);
		Drawable[] drawables = textView.getCompoundDrawables();
		textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
	}

	private static DisplayImageOptions.Builder options(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true);
	}
}
