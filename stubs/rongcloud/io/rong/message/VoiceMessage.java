// Stand-in for the RongCloud IM SDK 2.x (not served): a voice message (its length in seconds).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
	private int duration;

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage m = new VoiceMessage();
		m.duration = duration;
		return m;
	}

	public int getDuration() {
		return duration;
	}
}
