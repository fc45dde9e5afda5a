/*
 * Shows the logged-in driver's profile: phone, surname, name, frequent route and avatar. The
 * "isClick" argument decides whether the avatar and the route row respond to taps. Tapping the
 * avatar offers gallery or camera. Both results pass through onActivityResult to startPhotoZoom,
 * which opens ClipImageActivity. The clipped result returns to getImageToView, and updataPicture
 * uploads it. On success the server response becomes the driver's head image, which is shown and
 * saved locally. The three request codes tell the returning results apart.
 */
package cn.melrimex.mc.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.ClipImageActivity;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.activity.mineinfo.OftenRouteActivity;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.utils.Tools;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.utils.MatcheUtils;

import java.io.File;

/**已登录司机信息页*/
public class DriverInfo extends BaseFragment {

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int IMAGE_REQUEST_CODE = 3;
	private ImageView avatar;
	private TextView phoneNumber;
	private TextView surname;
	private TextView name;
	private TextView oftenRoute;
	View rlOftenRoute ;
	/**
	 * Set just before the camera starts and read back in startPhotoZoom when the camera result
	 * carries no URI.
	 */
	Uri photoUri;
	Driver driver;
	boolean isClick  = false ;
	String[] items ;
	@Override
	protected int getLayoutViewId() {
		return R.layout.tab_fragment_driver_info;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the argument is absent, it defaults to false and the page is read-only.
		isClick = getArguments().getBoolean("isClick",false) ;
	}
	@Override
	protected void initView() {
		avatar = mView.findViewById(R.id.iv_driver_show_avatar);
		phoneNumber = mView.findViewById(R.id.tv_driver_show_phone);
		surname = mView.findViewById(R.id.tv_no_surname);
		name = mView.findViewById(R.id.tv_no_name);
		oftenRoute = mView.findViewById(R.id.tv_bus_often_route);
		rlOftenRoute = mView.findViewById(R.id.rl_often_route);
		if (isClick) {
			avatar.setOnClickListener(this);
			rlOftenRoute.setOnClickListener(this);
		}else {
			avatar.setClickable(false);
			rlOftenRoute.setClickable(false);
		}
	}
	@Override
	protected void initData() {
		driver = DriverModel.getInstance().getCurrentDriver();
		phoneNumber.setText(MatcheUtils.getPassTel(driver.getPhone()));
		surname.setText(driver.getSurname());
		name.setText(driver.getName());
		oftenRoute.setText(driver.getOften_route());
		// The order matters: index 0 is gallery and index 1 is camera in showDialog's switch.
		items = new String[]{getString(R.string.select_update_native),getString(R.string.select_update_camera)} ;
		getAvatar() ;
	}

	private void getAvatar() {
		File file = new File(Config.AVATAR_PICTURE_PATH);
		if (file.exists()) {
			ImageLoaderAbs.getInstance().roundDisplayImage(150, "file://" + file.getAbsolutePath(), avatar,R.drawable.ic_avatar_default);
		} else {
			ImageLoaderAbs.getInstance().roundDisplayImage(150,driver.getHead_img(), avatar,R.drawable.ic_avatar_default);
		}
	}

	@Override
	protected void onViewClick(int key) {
		switch (key) {
		case R.id.iv_driver_show_avatar:
			showDialog();
			break;
		case R.id.rl_often_route:
			Bundle bundle = new Bundle();
			bundle.putSerializable("driver", driver);
			SkipActivity(getActivity(),OftenRouteActivity.class,bundle);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// The camera writes to the EXTRA_OUTPUT URI and may return no Intent or one
				// without data. startPhotoZoom handles both.
				startPhotoZoom(data);
				break;
			// The clip screen returns the saved image path under the extra "images".
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			// Gallery picks are sent to the clip screen too, using the URI in data.
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startPhotoZoom(Intent data) {
		Uri uri;
		// A null data, or one without a URI, means a camera shot, so the URI reserved before
		// launching the camera is used. A gallery pick returns its URI in data.
		if (data == null || data.getData() == null) {
			uri = photoUri;
		} else {
			uri = data.getData();
		}
		Intent intent = new Intent();
		intent.setData(uri);
		intent.setClass(getActivity(), ClipImageActivity.class);
		// The clip result returns under RESULT_REQUEST_CODE, so it is routed to getImageToView.
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(final Intent data) {
		final String path = data.getExtras().getString("images");
		File file = new File(path);
		// Only an existing file is uploaded. A path that does not exist is skipped without a
		// message.
		if (file != null && file.exists()) {
			updataPicture(file);
		}
	}

	private void showDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.toast_setting_avarat));
		builder.setItems(items,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 本地库中选着
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
					break;
				case 1:// 拍照获取
					// Without external storage the camera is not started and a toast is shown
					// instead.
					if (Tools.hasSdcard()) {
						ContentResolver cr = getActivity().getContentResolver();
						// Inserting empty values reserves a new MediaStore image entry. Its URI is
						// passed as EXTRA_OUTPUT so the camera writes the photo there.
						photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues());
						Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(in,CAMERA_REQUEST_CODE);
					}else {
						Toast.makeText(getActivity(), "没有sdcard", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void updataPicture(final File file) {
		Api.updateAvatar(getActivity(), driver.getId(), file,
				new HttpResponseResult(getActivity(),getString(R.string.http_loading_update), HttpResponseResult.TOAST_ALL_SHOW) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// On success the clipped file is deleted, and the response is used as the
						// new head image URL for display and storage.
						file.delete();
						driver.setHead_img(response);
						ImageLoaderAbs.getInstance().roundDisplayImage(150,response,avatar,R.drawable.ic_avatar_default);
						// Saved locally so that later calls to getCurrentDriver return the new
						// head image.
						DriverModel.getInstance().insertOrReplace(driver);
					}
				});
	}
}
