// Stand-in for the zxing camera scanner screen (com.zxing.activity, not served): the camera is not
// rebuilt. It decodes the QR image it is given (the intent's data, a path or a Uri, else the
// system property capture.image) with zxing core and returns the text as extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("扫描二维码");
		setContentView(view);
		String text = decode(loadImage());
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
		finish();
	}

	private Bitmap loadImage() {
		Uri uri = getIntent().getData();
		if (uri == null) {
			String path = System.getProperty("capture.image");
			return path == null ? null : BitmapFactory.decodeFile(path);
		}
		if (uri.getScheme() == null) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** The QR text in the picture, or null when there is no picture or no code in it. */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
