// Stand-in for the RongCloud IM SDK 2.x (not served): a card with title, text, image and extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private String title;
	private String extra;

	public String getTitle() {
		return title;
	}

	public String getExtra() {
		return extra;
	}
}
