// Stand-in for the RongCloud IM SDK 2.x (not served): the location input; it asks the app's
// LocationProvider for a point and sends the answer into the conversation.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {
	public LocationInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "位置";
	}

	@Override
	public void onPluginClick(View view) {
		final Conversation conversation = getCurrentConversation();
		RongIM.LocationProvider provider = RongIM.getInstance().getLocationProvider();
		if (provider == null)
			return;
		provider.onStartLocation(view.getContext(), new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), message);
			}

			@Override
			public void onFailure(String msg) {
				Log.d("LocationInputProvider", "no location: " + msg);
			}
		});
	}
}
