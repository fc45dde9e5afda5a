// Stand-in for bither's NativeUtil (a native libjpeg wrapper, not served): plain Java decoding and
// Bitmap.compress do the same job.
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/** Decodes a picture file, halving its size until the longer side is at most MAX_SIDE. */
	public static Bitmap convertStringToIcon(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** Writes the bitmap as a JPEG; optimize is libjpeg's Huffman option, which Bitmap.compress lacks. */
	public static void compressBitmap(Bitmap bitmap, String fileName, boolean optimize) {
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
