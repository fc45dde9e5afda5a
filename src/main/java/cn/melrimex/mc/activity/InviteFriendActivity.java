/*
 * Shows the current driver's invite code and opens a share board carrying it. The code is read in
 * initView from DriverModel's current driver and read again in initData from getDriverInfo. That
 * second value is the one the text view and the share board use. initData also registers the share
 * platforms through WXContorl before any share can be posted.
 */
package cn.melrimex.mc.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.utils.QRcode.EncodingHandler;
import cn.melrimex.mc.wxapi.CustomShareBoard;
import cn.melrimex.mc.wxapi.WXContorl;

import com.google.zxing.WriterException;

public class InviteFriendActivity extends BaseActivity {

	private TextView share_app_tv_codes;
	private ImageView share_app_img;
	Button share_app_bt_true;
	String invite_code;
	


	@Override
	protected int getLayoutId() {
		return R.layout.invitate_friend_view;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_invite_friend);
		// Needs a stored driver, otherwise getCurrentDriver() returning null throws here.
		invite_code = DriverModel.getInstance().getCurrentDriver().getInvite_code();
		share_app_tv_codes = (TextView) findViewById(R.id.share_app_tv_codes);
		share_app_img = (ImageView) findViewById(R.id.share_app_img);
		share_app_bt_true = (Button) findViewById(R.id.share_app_bt_true);
		share_app_bt_true.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		invite_code = getDriverInfo().getInvite_code();
		share_app_tv_codes.setText(invite_code);

		WXContorl.addWXPlatform(this);
		WXContorl.addQQQZonePlatform(this);

	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

	public boolean validateDate() {
		return false;
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		case R.id.bt_aphone_next:
			SkipActivity(this, AuthenticationIDCardActivity.class);
			break;

		case R.id.share_app_bt_true:
			postShare();
			break;
		}
	}

	private void postShare() {

		// The board is anchored at the bottom edge of the window's decor view with no offset.
		CustomShareBoard shareBoard = new CustomShareBoard(this, invite_code);
		shareBoard.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	// 生成二维码
	private void setQRImg(String url) {

		try {
			// Encodes the string as a 400-pixel QR bitmap; on a WriterException the stack trace is
			// printed and the image is left unchanged.
			Bitmap bitmap = EncodingHandler.createQRCode(url, 400);
			share_app_img.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

}
