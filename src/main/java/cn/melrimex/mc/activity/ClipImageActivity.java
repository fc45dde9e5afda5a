/*
 * Loads the picture named by the intent's data URI, downsampled by a power of two, then cuts the
 * largest centred square from it and shows that square. The confirm button compresses the square
 * to the file and hands the path back as the activity result. A failed load or the left menu goes
 * back without setting a result.
 */
package cn.melrimex.mc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as intent data to its centre square and, on confirm, writes it as a JPEG
 * to Config.AVATAR_PICTURE_PATH, returned as extra "images".
 */
public class ClipImageActivity extends BaseActivity {
	private static final int MAX_SIDE = 640;
	private Bitmap clipped;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_clip_image;
	}

	@Override
	protected void initView() {
		findViewById(R.id.bt_clip_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Null covers an unreadable URI, a stream error and a picture BitmapFactory cannot decode;
		// the early return keeps the crop from running on it.
		Bitmap bitmap = decode();
		if (bitmap == null) {
			onBackPressed();
			return;
		}
		// For a 750x1000 bitmap, side is 750, the x offset 0 and the y offset (1000 - 750) / 2 =
		// 125.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		clipped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.iv_clip_image)).setImageBitmap(clipped);
	}

	/** Reads the picture, halving its size while the shorter side stays at least MAX_SIDE * 2. */
	private Bitmap decode() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			// The bounds pass consumes the stream, so the full decode below opens the URI a second
			// time.
			try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = 1;
			// For a 3000x4000 picture, 3000 / 2 = 1500 and 3000 / 4 = 750 pass, while 3000 / 8 =
			// 375 fails, so inSampleSize ends at 4 and the decode is about 750x1000.
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onViewClick(int key) {
		if (key == R.id.bt_clip_ok) {
			File file = new File(Config.AVATAR_PICTURE_PATH);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("images", file.getAbsolutePath()));
			onBackPressed();
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}
}
