/*
 * Shares an invite web page to QQ friends or Qzone through the Tencent SDK and reports the outcome
 * with toasts. The constructor builds one Tencent instance with a QQShare and a QzoneShare on it.
 * shareByQQ picks the target by type and fills a Bundle with the title, summary, target link and
 * icon. Results come back to this object as IUiListener only if the host activity forwards its
 * onActivityResult here.
 */
package cn.melrimex.mc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareManager implements IUiListener {
    private Tencent mTencent;
    /**
     * Static, so it is filled from Constants on the first construction and reused by later ones.
     */
    private static String appId;
    private QQShare qqShare;
    private QzoneShare qzoneShare;
    private Activity activity;
    
    public final int QQ_SHARE_WAY_WEBPAGE = 0x03;
    public final int QQ_SHARE_TYPE_TALK = 0x01;
    public final int QQ_SHARE_TYPE_ZONE = 0x02;
    public final int CALLBACK_CODE_SUCCESS = 0;
    public final int CALLBACK_CODE_CANCEL = 1;
    public final int CALLBACK_CODE_DENY = 2;
    public static final int CALLBACK_CODE_UNKNOWN = 3;
    
    public QQShareManager(Activity activity){
    	this.activity = activity;
    	
    	if (appId == null){
    		appId = Constants.QQ_APP_ID;
    	}
    	
    	if (appId != null) {
    		// Both fields are null on a new object, so each construction creates its own Tencent
    		// instance and share helpers.
    		if (qqShare == null || qzoneShare == null) {
    			mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
    			qqShare = new QQShare(activity.getApplicationContext(), mTencent.getQQToken());
        		qzoneShare = new QzoneShare(activity.getApplicationContext(), mTencent.getQQToken());
    		}
    	}
    }
    
    public void shareByQQ(int shareType,String invite_code){
    	shareWebPage(shareType,invite_code);
    }

    @SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Passes the SDK's result on with this object as listener, which is how onComplete,
    	// onCancel or onError are reached.
    	Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }
    
    private void shareWebPage(int shareType,String invite_code){
    	Bundle params = new Bundle();//分享数据
    	// Only type 2 goes to Qzone. Type 1 and every other value share to QQ friends.
    	switch(shareType){
    	case QQ_SHARE_TYPE_ZONE:
    		shareWebPageQzone(params,invite_code);
    		break;
    	default:
    		shareWebPageQQ(params,invite_code);
    		break;
    	}
    }
    
    /**
     * 分享webpage到qq好友
     * @param params
     * @param invite_code
     */
    private void shareWebPageQQ(Bundle params,String invite_code){
    	params.putString(QQShare.SHARE_TO_QQ_TITLE, Constants.getSharedTitle(activity
    			.getApplicationContext()));
    	params.putString(QQShare.SHARE_TO_QQ_SUMMARY, Constants.getSharedContent(activity
    			.getApplicationContext()));
		params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// The code is appended as is, e.g. code A7 gives the share link followed by A7. A null
		// code appends the text null.
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,Constants.SHARED_URL+invite_code);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, Constants.SHARED_ICON);
		doShareToQQ(params);
    }
    
    /**
     * 分享webpage到qq空间
     * @param params
     * @param invite_code
     */
    private void shareWebPageQzone(Bundle params,String invite_code){
    	params.putString(QzoneShare.SHARE_TO_QQ_TITLE, Constants.getSharedTitle(activity
    			.getApplicationContext()));
    	params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, Constants.getSharedContent(activity
    			.getApplicationContext()));
		params.putInt(QzoneShare.SHARE_TO_QQ_REQ_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, Constants.SHARED_URL+invite_code);
		params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, Constants.SHARED_ICON);
		ArrayList<String> imageUrls  = new ArrayList<String>();
		imageUrls.add(Constants.SHARED_ICON);
		// Uses the same key as the single URL above, so this list replaces it in the Bundle.
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		doShareToQzone(params);
    }
    
    private void doShareToQQ(Bundle params){
    	if (qqShare != null) {
    		qqShare.shareToQQ(activity, params, this);
    	}
    }
    
    private void doShareToQzone(Bundle params){
    	if (qzoneShare != null) {
    		qzoneShare.shareToQzone(activity, params, this);
    	}
    }

	@Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(activity.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
	}
}
