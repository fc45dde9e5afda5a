// Stand-in for the RongCloud IM SDK 2.x (not served): the base of every message body; it carries
// the sender's UserInfo when the kit attaches it.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Subclasses write their own fields after this and read them after readUserInfo.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(userInfo, flags);
	}

	protected void readUserInfo(Parcel in) {
		userInfo = in.readParcelable(UserInfo.class.getClassLoader());
	}
}
