// Stand-in for the RongCloud IM SDK 2.x (not served): a grey notice line in a conversation.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
	private final String message;

	public InformationNotificationMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(message);
	}

	public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
		@Override
		public InformationNotificationMessage createFromParcel(Parcel in) {
			io.rong.imlib.model.UserInfo info = in.readParcelable(io.rong.imlib.model.UserInfo.class.getClassLoader());
			InformationNotificationMessage m = new InformationNotificationMessage(in.readString());
			m.setUserInfo(info);
			return m;
		}

		@Override
		public InformationNotificationMessage[] newArray(int size) {
			return new InformationNotificationMessage[size];
		}
	};
}
