// Stand-in for the RongCloud IM SDK 2.x (not served): a card with title, text, image and extra.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private String title;
	private String content;
	private String imgUrl;
	private String extra;

	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		RichContentMessage m = new RichContentMessage();
		m.title = title;
		m.content = content;
		m.imgUrl = imgUrl;
		return m;
	}

	public String getTitle() {
		return title;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imgUrl);
		dest.writeString(extra);
	}

	public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
		@Override
		public RichContentMessage createFromParcel(Parcel in) {
			RichContentMessage m = new RichContentMessage();
			m.readUserInfo(in);
			m.title = in.readString();
			m.content = in.readString();
			m.imgUrl = in.readString();
			m.extra = in.readString();
			return m;
		}

		@Override
		public RichContentMessage[] newArray(int size) {
			return new RichContentMessage[size];
		}
	};
}
