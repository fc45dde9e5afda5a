// Stand-in for the RongCloud IM SDK 2.x (not served): a push notification's text. Nothing pushes
// here; the app's listener for it is never registered.
package io.rong.notification;

public class PushNotificationMessage {
	private String content;

	public String getContent() {
		return content;
	}
}
