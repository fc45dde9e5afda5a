/*
 * Shares an invite web page to WeChat chats or Moments. share2weixin builds the page message and
 * the request, then fetches the share icon with Universal Image Loader and sends the request from
 * the loader callback. If the download fails, the launcher icon is used as the thumbnail. Nothing
 * is sent when WeChat is not installed or the load is cancelled.
 */
package cn.melrimex.mc.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cn.melrimex.mc.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXManager {
    
    private IWXAPI mIwxapi;
    
    private Activity activity;
	private WXMediaMessage msg;
	private WXWebpageObject webpage;
	private Bitmap bitmap;

	
	
    
    public WXManager(Activity activity){
    	this.activity = activity;
    	mIwxapi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), Constants.WX_APP_ID);
    }

	/**
	 * 微信分享
	 */

	public void shareMediaCircle(String inviteCode){
		// The timeline scene posts to Moments, while shareMediaChat uses the session scene for a
		// single chat.
		share2weixin(inviteCode, SendMessageToWX.Req.WXSceneTimeline);
	}
	public void shareMediaChat(String inviteCode) {
		share2weixin(inviteCode, SendMessageToWX.Req.WXSceneSession);
	}


	private void share2weixin(final String inviteCode, final int scene) {
		if (!mIwxapi.isWXAppInstalled()) {
			Toast.makeText(activity.getApplicationContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			webpage = new WXWebpageObject();
			webpage.webpageUrl = Constants.SHARED_URL+inviteCode;
			msg = new WXMediaMessage(webpage);
			msg.title = Constants.getSharedTitle(activity.getApplicationContext());
			msg.description = Constants.getSharedContent(activity.getApplicationContext());
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A time-based id labels this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.scene = scene;

			// Loading is asynchronous, so the method returns before anything is sent. req is final
			// because the listener captures it.
			ImageLoader.getInstance().loadImage(Constants.SHARED_ICON, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// If the download failed, the bundled launcher icon is used instead so the
					// share still goes out.
					bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
					msg.setThumbImage(bitmap);
					req.message = msg;
					mIwxapi.sendReq(req);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmap = loadedImage;
					msg.setThumbImage(bitmap);
					req.message = msg;
					mIwxapi.sendReq(req);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		}
	}


}
