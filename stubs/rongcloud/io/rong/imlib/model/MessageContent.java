// Stand-in for the RongCloud IM SDK 2.x (not served): the base of every message body. No sender
// info is attached here (the app never calls setCurrentUserInfo), so getUserInfo answers null.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
	public UserInfo getUserInfo() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Only a LocationMessage goes into an Intent; it writes its own fields.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
