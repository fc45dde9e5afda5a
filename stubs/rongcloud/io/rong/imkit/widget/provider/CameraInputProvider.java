// Stand-in for the RongCloud IM SDK 2.x (not served): the camera input; it asks the camera app for
// a picture (the small bitmap in the result's "data"), saves it to the cache and sends it.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || !(data.getParcelableExtra("data") instanceof Bitmap))
			return;
		Bitmap bitmap = data.getParcelableExtra("data");
		File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return;
		}
		Uri uri = Uri.fromFile(file);
		Conversation conversation = getCurrentConversation();
		RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), ImageMessage.obtain(uri, uri));
	}
}
