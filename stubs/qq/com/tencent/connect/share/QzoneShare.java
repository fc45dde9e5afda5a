// Stand-in for the QQ open SDK (com.tencent.connect, not served): share to Qzone; answers as a phone
// without QQ does.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {
	public static final String SHARE_TO_QQ_TITLE = QQShare.SHARE_TO_QQ_TITLE;
	public static final String SHARE_TO_QQ_SUMMARY = QQShare.SHARE_TO_QQ_SUMMARY;
	public static final String SHARE_TO_QQ_REQ_TYPE = QQShare.SHARE_TO_QQ_REQ_TYPE;
	public static final String SHARE_TO_QQ_TARGET_URL = QQShare.SHARE_TO_QQ_TARGET_URL;
	public static final String SHARE_TO_QQ_IMAGE_URL = QQShare.SHARE_TO_QQ_IMAGE_URL;
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;

	public QzoneShare(Context context, QQToken token) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError());
	}
}
