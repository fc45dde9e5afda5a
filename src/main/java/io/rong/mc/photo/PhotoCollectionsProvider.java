/*
 * Adds an image button to the chat input panel. A click asks the system for any image through
 * ACTION_GET_CONTENT. The URI that comes back is wrapped in an ImageMessage and sent to the
 * conversation that is open.
 */
package io.rong.mc.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/**
 * The gallery input: picks an image and sends it into the current conversation.
 */
public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {
	/**
	 * Request code that ties the picker's result back to this provider.
	 */
	private static final int REQUEST_PICK = 86;

	public PhotoCollectionsProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a result for another request, or a result with no data or no URI ends
		// here and sends nothing.
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		Conversation conversation = getCurrentConversation();
		// The picked URI is given as both the thumbnail and the local image of the message, so one
		// file supplies both.
		RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), ImageMessage.obtain(uri, uri));
	}
}
