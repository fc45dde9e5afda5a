/*
 * Shows the current driver's invite code as text and as a QR code of Constants.SHARED_URL followed
 * by the code, and opens a CustomShare panel built with that code. initData sets up the label, the
 * QR image and the panel. The share button opens the panel at the bottom of the window, and
 * activity results are passed on to the panel.
 */
package cn.melrimex.mc.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.authentication.AuthenticationIDCardActivity;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.utils.QRcode.EncodingHandler;
import cn.melrimex.mc.wxapi.Constants;
import cn.melrimex.mc.wxapi.CustomShare;

import com.google.zxing.WriterException;

public class InviteFriendActivity extends BaseActivity {
	Button share_app_bt_true;
	private CustomShare shareBoard;
	private TextView share_app_tv_codes;
	private ImageView share_app_img;
	String invite_code;

	@Override
	protected int getLayoutId() {
		return R.layout.invitate_friend_view;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(R.string.title_invite_friend);
		invite_code = DriverModel.getInstance().getCurrentDriver()
				.getInvite_code();
		share_app_tv_codes = (TextView) findViewById(R.id.share_app_tv_codes);
		share_app_img = (ImageView) findViewById(R.id.share_app_img);
		share_app_bt_true = (Button) findViewById(R.id.share_app_bt_true);
		share_app_bt_true.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The code is read again from getDriverInfo here. The label, the QR code and the share
		// panel use this value, not the one read in initView.
		invite_code = getDriverInfo().getInvite_code();
		// initData runs after initView has bound the views, so the label and image view are in
		// place here.
		share_app_tv_codes.setText(invite_code);
		setQRImg(Constants.SHARED_URL + invite_code);
		shareBoard = new CustomShare(this, invite_code);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to shareBoard, which exists once initData has run; super is
		// not called.
		shareBoard.onActivityResult(requestCode, resultCode, data);
	}

	private void postShare() {
		// The panel is anchored to the window's decor view at the bottom with zero offsets.
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void setQRImg(String url) {
		try {
			// 400 is passed as the size of the generated bitmap; a WriterException is printed and
			// leaves the image view unset.
			Bitmap bitmap = EncodingHandler.createQRCode(url, 400);
			share_app_img.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
