// Stand-in for the RongCloud IM SDK 2.x (not served): the voice-call input. Calls are an engine
// that is not rebuilt here, so the button does nothing.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import io.rong.imkit.RongContext;

public class VoIPInputProvider extends InputProvider.ExtendProvider {
	public VoIPInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "语音通话";
	}

	@Override
	public void onPluginClick(View view) {
	}
}
