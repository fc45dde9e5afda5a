// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;

	public interface IMediaObject {
	}

	public WXMediaMessage(IMediaObject object) {
	}

	public final void setThumbImage(Bitmap bitmap) {
	}
}
