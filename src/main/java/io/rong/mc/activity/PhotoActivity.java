/*
 * Builds its only view in code, a FIT_CENTER ImageView, shows the thumbnail URI in it straight
 * away, then hands the photo URI to the process-wide ImageLoader for the same view.
 */
package io.rong.mc.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an image message's photo (extra "photo"); the optional "thumbnail" stays until it loads.
 */
public class PhotoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// FIT_CENTER scales the whole picture into the view and keeps its aspect ratio, so no edge
		// is cropped.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
		if (thumbnail != null) {
			image.setImageURI(thumbnail);
		}
		Uri photo = getIntent().getParcelableExtra("photo");
		if (photo != null) {
			// displayImage takes the URI as a string; the shared ImageLoader must already have
			// been given its configuration before this call.
			ImageLoader.getInstance().displayImage(photo.toString(), image);
		}
	}
}
