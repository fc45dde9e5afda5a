/*
 * Shows and edits a driver's vehicle record (plate number, model, seating mode, seat count and
 * photos), loaded from the local BusModel by the driver_id argument. When the view is built, the
 * current driver's status picks one of four display states, and the reviewing state makes the form
 * read-only. Tapping a row opens a picker activity; onActivityResult stores the returned value and
 * marks in isHttpUpdate whether it differs from the stored record. Tapping an image sets
 * currentKey, takes a gallery or camera photo and records a compressed copy in hashMapFile. Saving
 * sends changed fields first and then uploads the images one by one, deleting each temp file once
 * it is sent.
 */
package cn.melrimex.mc.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.activity.mineinfo.BusNumberActivity;
import cn.melrimex.mc.activity.mineinfo.BusSeatNumberActivity;
import cn.melrimex.mc.activity.mineinfo.BusSeatWayActivity;
import cn.melrimex.mc.activity.mineinfo.BusTypeActivity;
import cn.melrimex.mc.activity.mineinfo.TabDriverInfoAuthencationActivity;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.utils.Tools;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomProgressDialog;
import cn.melrimex.mc.view.LinearBusImage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车辆信息
 * 
 */
public class BusInfo extends BaseFragment implements LinearBusImage.onClickImageView {
	/**
	 * Set in onAttach; it is later passed to Long.parseLong for uploads, so it must hold a numeric
	 * string.
	 */
	String						driver_id;
	/**
	 * The camera and gallery request codes share one switch in onActivityResult with the four
	 * picker codes below, so all six must differ.
	 */
	private static final int	CAMERA_REQUEST_CODE	= 100;																			// 相机
	private static final int	IMAGE_REQUEST_CODE	= 200;																			// 相册
	private View				rlBusNumber, rlBusType, rlBusSeatWay, rlBusSeatNumber;
	private TextView			tvBusNumber, tvBusType, tvBusSeatWay, tvBusSeatNumber;
	private ImageView			iv_authentication_wrong_image;													// 错误图片ic
	private TextView			iv_authentication_wrong_text;													// 错误文字
	private TextView			tv_authentication_wrong_info;													// 错误信息
	private static final int	BUS_NUMBER			= 300;
	private static final int	BUS_MODEL			= 400;
	private static final int	BUS_SEATWAY			= 500;
	private static final int	BUS_SEAT_NUM		= 600;

	LinearBusImage				busImage;
	Button						btSave;
	String[]					items;
	/**
	 * Maps an upload key (bus_img1..3, driver_license_img, vehicle_license_img) to the path of its
	 * compressed temp file; picking again for the same key replaces the path.
	 */
	Map<String, String>			hashMapFile;
	/**
	 * One flag per field (0 plate, 1 model, 2 seating mode, 3 seat count), true while the picked
	 * value differs from busInfo.
	 */
	private boolean[]			isHttpUpdate	= new boolean[4];
	Bus_Info					busInfo;
	CustomProgressDialog		progressDialog;
	/**
	 * MediaStore row created before the camera starts; getImageToView falls back to it when the
	 * result intent carries no data.
	 */
	Uri							photoUri;
	/**
	 * The thumbnail tapped last; getImageToView shows the new photo in it.
	 */
	ImageView					image;
	/**
	 * Set to true only by checkStatus for status 1; it makes commit run full validation and makes
	 * initDatas show three empty images.
	 */
	private boolean				isFirst			= false;		// 认证信息是否为第一次填写
	/**
	 * Used as labels for the bus model, indexed by model minus one.
	 */
	String[]					array;
	private String				strBusNum;
	/**
	 * Working copies of the picked values; 0 means not set.
	 */
	private int					busType, busSeatWay, busSeatNum;
	/**
	 * Chosen in onItemView and read in getImageToView to decide which upload slot a new photo
	 * fills.
	 */
	String						currentKey;
	Driver						currentDriver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment needs an arguments Bundle holding driver_id.
		driver_id = getArguments().getString("driver_id");
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.tab_fragment_bus_info;
	}

	@Override
	protected void initView() {
		// checkStatus and the license setters dereference this driver, so one must already be
		// loaded.
		currentDriver = DriverModel.getInstance().getCurrentDriver();

		rlBusNumber = mView.findViewById(R.id.rl_bus_number);
		rlBusNumber.setOnClickListener(this);
		rlBusType = mView.findViewById(R.id.rl_bus_type);
		rlBusType.setOnClickListener(this);
		rlBusSeatWay = mView.findViewById(R.id.rl_bus_seat_way);
		rlBusSeatWay.setOnClickListener(this);
		rlBusSeatNumber = mView.findViewById(R.id.rl_bus_seat_number);
		rlBusSeatNumber.setOnClickListener(this);
		busImage = mView.findViewById(R.id.iv_show_bus_img);
		busImage.setClickInstance(this);
		tvBusNumber = mView.findViewById(R.id.tv_bus_number);
		tvBusType = mView.findViewById(R.id.tv_bus_type);
		tvBusSeatWay = mView.findViewById(R.id.tv_bus_seat_way);
		tvBusSeatNumber = mView.findViewById(R.id.tv_bus_seat_number);
		iv_authentication_wrong_image = mView.findViewById(R.id.iv_authentication_wrong_image);
		iv_authentication_wrong_text = mView.findViewById(R.id.iv_authentication_wrong_text);
		tv_authentication_wrong_info = mView.findViewById(R.id.tv_authentication_wrong_info);
		btSave = mView.findViewById(R.id.bt_bus_info_save);
		btSave.setOnClickListener(this);
		// Index 0 is the gallery and index 1 is the camera, matching the switch in showDialog.
		items = new String[] { getString(R.string.select_update_native), getString(R.string.select_update_camera) };
		hashMapFile = new HashMap<>();

		array = getResources().getStringArray(R.array.selector_bus_seat_way);
		// Runs last because checkStatus and the fillers touch every view found above.
		initDatas();
	}

	private void initDatas() {
		// May be null; the fields then stay blank and onViewClick only shows a toast.
		busInfo = BusModel.getInstance().getBus_InfoBymCode(driver_id);
		// Runs before the image branch below because it is what sets isFirst.
		checkStatus();
		if (busInfo != null) {
			// 车牌号
			strBusNum = busInfo.getBus_num();
			tvBusNumber.setText(strBusNum);
			// 车型
			int bus_model = busInfo.getBus_model();
			if (bus_model != 0) {
				busType = busInfo.getBus_model();
				// Model 0 leaves the text blank; for example, model 2 shows array[1].
				tvBusType.setText(array[busType - 1]);
			}
			// 乘座方式
			busSeatWay = busInfo.getTake_way() == null ? 0 : busInfo.getTake_way();
			tvBusSeatWay.setText((busSeatWay == 2) ? getString(R.string.authenticationidcard_seatStyle2) : getString(R.string.authenticationidcard_seatStyle1));
			// 座位数
			int seat_num = busInfo.getSeat_num();
			if (seat_num != 0) {
				busSeatNum = busInfo.getSeat_num();
				tvBusSeatNumber.setText(String.valueOf(busSeatNum));
			}
			// 车辆图片路径
			if (!isFirst) {
				// The stored image string is split into the per-slot paths the image view
				// displays.
				String[] images = MatcheUtils.splitShow(busInfo.getBus_img());
				busImage.setDateImage(images);
			} else {
				// 第一次要构造一个""回传给View适配
				String[] images = { "", "", "" };
				// Three entries, one for each bus image slot (positions 0 to 2 in onItemView).
				busImage.setDateImage(images);
			}
		}
	}

	private void checkStatus() {
		// 认证状态
		// 1：未认证，2、6：审核中，5：认证错误，其余：审核通过
		int status = currentDriver.getStatus();
		// Only status 1 changes isFirst; every other status leaves it false.
		switch (status) {
		case 1:
			isFirst = true;
			onNoCheck();
			break;
		case 2:
		case 6:
			onChecking();
			break;
		case 5:
			onCheckWrong();
			// 认证错误
			break;
		default:
			onCheckSuccess();
			break;
		}
	}

	public void onNoCheck() {
		/* 没有认证信息 */
		iv_authentication_wrong_image.setVisibility(View.GONE);
		iv_authentication_wrong_text.setVisibility(View.GONE);
		tv_authentication_wrong_info.setVisibility(View.GONE);
		busImage.setVehicleLicenseImage(true);
		busImage.setLicense(currentDriver.getDriver_license_img(), currentDriver.getVehicle_license_img());
	}

	public void onChecking() {
		/* 认证信息提交了还在审核中 */
		iv_authentication_wrong_image.setVisibility(View.VISIBLE);
		iv_authentication_wrong_text.setVisibility(View.VISIBLE);
		tv_authentication_wrong_info.setVisibility(View.VISIBLE);
		iv_authentication_wrong_image.setBackgroundResource(R.drawable.icon_audit);
		iv_authentication_wrong_text.setText("车辆信息已提交审核");
		tv_authentication_wrong_info.setText("认证将于10个工作日完成");
		busImage.setVehicleLicenseImage(true);
		busImage.setLicense(currentDriver.getDriver_license_img(), currentDriver.getVehicle_license_img());
		// Makes the form read-only while it is under review.
		frozenView();
	}

	public void onCheckWrong() {
		/* 认证信息认证错误 */
		String audit_content = currentDriver.getAudit_content();
		if (!TextUtils.isEmpty(audit_content))
			tv_authentication_wrong_info.setText(audit_content);
		((Button) mView.findViewById(R.id.bt_bus_info_save)).setText("重新审核");
		busImage.setVehicleLicenseImage(true);
		// 认证错误不清空填写的信息
		busImage.setLicense(currentDriver.getDriver_license_img(), currentDriver.getVehicle_license_img());
	}

	public void onCheckSuccess() {
		/* 认证通过 */
		iv_authentication_wrong_image.setVisibility(View.GONE);
		iv_authentication_wrong_text.setVisibility(View.GONE);
		tv_authentication_wrong_info.setVisibility(View.GONE);
		// false here, and unlike the other states no license images are passed.
		busImage.setVehicleLicenseImage(false);
	}

	private void frozenView() {
		// Disables the rows, the images and the save button, then sets the license images again.
		rlBusNumber.setClickable(false);
		rlBusType.setClickable(false);
		rlBusSeatNumber.setClickable(false);
		rlBusSeatWay.setClickable(false);
		busImage.frozenView();
		btSave.setVisibility(View.GONE);
		busImage.setVehicleLicenseImage(true);
		busImage.setLicense(currentDriver.getDriver_license_img(), currentDriver.getVehicle_license_img());
	}

	@Override
	protected void onViewClick(int key) {
		// 没有车辆信息时只提示
		if (busInfo == null) {
			Toast.makeText(getActivity(), getString(R.string.toast_no_bus_authencation), Toast.LENGTH_SHORT).show();
			return;
		}

		// Each picker gets the current value under the same key it returns in onActivityResult.
		Bundle bundle = new Bundle();
		switch (key) {
		case R.id.rl_bus_number:
			bundle.putString("bus_num", strBusNum);
			SkipActivityForResult(getActivity(), BusNumberActivity.class, bundle, BUS_NUMBER);
			break;
		case R.id.rl_bus_type:
			bundle.putInt("bus_type", busType);
			SkipActivityForResult(getActivity(), BusTypeActivity.class, bundle, BUS_MODEL);
			break;
		case R.id.rl_bus_seat_way:
			bundle.putInt("bus_seat_way", busSeatWay);
			SkipActivityForResult(getActivity(), BusSeatWayActivity.class, bundle, BUS_SEATWAY);
			break;
		case R.id.rl_bus_seat_number:
			bundle.putInt("bus_seat_num", busSeatNum);
			SkipActivityForResult(getActivity(), BusSeatNumberActivity.class, bundle, BUS_SEAT_NUM);
			break;
		case R.id.bt_bus_info_save:
			commit();
			break;
		}
	}

	private void commit() {
		// 匹配是否填写完毕
		if (!isFirst || toValidate()) {
			boolean isUpdae = false;
			for (boolean b : isHttpUpdate)
				if (b)
					isUpdae = true;
			// Changed fields go first; httpUpdateBusInfo then chains into the image upload.
			if (isUpdae) {
				isUpdae = true;
				httpUpdateBusInfo();
			} else {
				// Nothing changed and no photos were picked, so no request and no dialog.
				if (hashMapFile.size() == 0) {
					isUpdae = false;
					Toast.makeText(getActivity(), getString(R.string.save_not_update), Toast.LENGTH_SHORT).show();
				} else {
					isUpdae = true;
					// Only photos changed, so the upload chain starts directly.
					httpUploadBusImg(Long.parseLong(driver_id));
				}
			}
			// The error and failure callbacks dismiss this dialog, and so does the last image
			// upload.
			if (isUpdae) {
				progressDialog = new CustomProgressDialog(getActivity(), "正在上传...");
				progressDialog.showDialog();
			}
		}
	}

	private boolean toValidate() {
		// Fields are checked in display order and only the first empty one is reported. Five
		// entries means all five keys: three bus images and two licenses.
		boolean isValid = false;
		String busNumber = tvBusNumber.getText().toString().trim();
		String busmodel = tvBusType.getText().toString().trim();
		String busWay = tvBusSeatWay.getText().toString().trim();
		String busSeatNumber = tvBusSeatNumber.getText().toString().trim();
		if (TextUtils.isEmpty(busNumber))
			Toast.makeText(getActivity(), "车牌号不能为空", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(busmodel))
			Toast.makeText(getActivity(), "车型不能为空", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(busWay))
			Toast.makeText(getActivity(), "乘座方式不能为空", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(busSeatNumber))
			Toast.makeText(getActivity(), "座位数不能为空", Toast.LENGTH_SHORT).show();
		else if (hashMapFile.size() < 5)
			Toast.makeText(getActivity(), "图片为必传", Toast.LENGTH_SHORT).show();
		else
			isValid = true;
		return isValid;

	}

	private void showDialog() {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 1:
					// An empty MediaStore row is inserted so that the camera writes its photo to a
					// known URI.
					if (Tools.hasSdcard()) {
						ContentResolver cr = getActivity().getContentResolver();
						photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
						Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(in, CAMERA_REQUEST_CODE);
					} else {
						Toast.makeText(getActivity(), "没有sdcard", Toast.LENGTH_SHORT).show();
					}
					break;
				case 0:
					// A gallery pick returns its URI in the result intent.
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				}
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
			case CAMERA_REQUEST_CODE:
				getImageToView(data);
				break;
			case BUS_NUMBER:
				strBusNum = data.getExtras().getString("bus_num", "");
				// The flag is reset when the original value is picked again. For example, stored
				// "A" and picked "B" gives true; picking "A" again gives false.
				if (!strBusNum.equals(busInfo.getBus_num()))
					isHttpUpdate[0] = true;
				else
					isHttpUpdate[0] = false;
				tvBusNumber.setText(strBusNum);
				break;
			case BUS_MODEL:
				busType = data.getExtras().getInt("bus_type");
				if (busType != busInfo.getBus_model())
					isHttpUpdate[1] = true;
				else
					isHttpUpdate[1] = false;
				// busType must be at least 1, or the array index would be negative.
				tvBusType.setText(array[busType - 1]);
				break;
			case BUS_SEATWAY:
				busSeatWay = data.getExtras().getInt("bus_seat_way");
				// Integer.equals handles a null stored take_way: comparing to null is false, so
				// the flag is set.
				if (!Integer.valueOf(busSeatWay).equals(busInfo.getTake_way()))
					isHttpUpdate[2] = true;
				else
					isHttpUpdate[2] = false;
				tvBusSeatWay.setText(((busSeatWay == 2) ? getString(R.string.authenticationidcard_seatStyle2) : getString(R.string.authenticationidcard_seatStyle1)));
				break;
			case BUS_SEAT_NUM:
				busSeatNum = data.getExtras().getInt("bus_seat_num");
				// Each picker returns its value in the extras under the same key it was sent with.
				if (busSeatNum != busInfo.getSeat_num())
					isHttpUpdate[3] = true;
				else
					isHttpUpdate[3] = false;
				tvBusSeatNumber.setText(String.valueOf(busSeatNum));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 设置压缩后的图片
	private void getImageToView(Intent data) {
		Uri uri;
		// A null intent, or one without data, means a camera result, which falls back to the URI
		// saved before launching it.
		if (data == null || data.getData() == null)
			uri = photoUri;
		else
			uri = data.getData();
		if (uri != null) {
			// The DATA column is queried to turn the content URI into a file path for decoding;
			// the code expects the query to return a row.
			String[] filePathColumns = new String[] { MediaStore.Images.Media.DATA };
			Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			String picturePath = c.getString(columnIndex);
			c.close();
			// 得到拍照获取的图片
			Bitmap bitmap = NativeUtil.convertStringToIcon(picturePath);
			if (bitmap != null) {
				// 更新保存路径
				Config.BUS_PICTURE_PATH = Config.getImagePath();
				NativeUtil.compressBitmap(bitmap, Config.BUS_PICTURE_PATH, true);
				hashMapFile.put(currentKey, Config.BUS_PICTURE_PATH);
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://" + Config.BUS_PICTURE_PATH, image, R.drawable.ic_empty_stub);

				// Cleared so a later result without data cannot reuse this camera URI.
				photoUri = null;
			}
		}
	}

	// 上传车辆图片，每次一张，成功后再上传下一张
	private void httpUploadBusImg(final long driver_id) {
		// Takes any remaining key, since HashMap order is unspecified. Each success removes it and
		// calls this method again, so the chain ends when the map is empty. If the file is
		// missing, no request is sent and the entry stays.
		Iterator<String> iterator = hashMapFile.keySet().iterator();
		if (iterator.hasNext()) {
			final String key = iterator.next();
			File file = new File(hashMapFile.get(key));
			if (file.exists()) {
				final int isOver;
				// Marks the last remaining image as 1 and the others as 2; for three entries the
				// requests send 2, 2, 1.
				if (hashMapFile.size() == 1)
					isOver = 1;
				else
					isOver = 2;
				Api.uploadBusImage(getActivity(), driver_id, key, file, isOver, new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The entry is removed before the recursive call so the next call picks a
						// different key.
						remove(key);
						updateBusAndDriver(key, response);
						// After the last image, the authentication screen opens and this screen
						// closes; the following recursive call finds an empty map and does
						// nothing.
						if (isOver == 1) {
							SkipActivity(getActivity(), TabDriverInfoAuthencationActivity.class);
							((BaseActivity) getActivity()).onBackPressed();
							if (progressDialog != null)
								progressDialog.dismiss();
						}
						httpUploadBusImg(driver_id);
					}

					@Override
					public void onError(int errCode) {
						// On error the entry stays in the map, so a later save retries the images
						// still left.
						super.onError(errCode);
						if (progressDialog != null)
							progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * The server response is stored as the new image value; license keys update the driver, and
	 * any other key updates bus_img.
	 */
	private void updateBusAndDriver(String key, String response) {
		// 关联上传图片，判断是营运图片还是行驶证图片
		if (key.equals("vehicle_license_img"))
			currentDriver.setVehicle_license_img(response);
		else if (key.equals("driver_license_img"))
			currentDriver.setDriver_license_img(response);
		else {
			// Any of the three bus image keys overwrites the whole bus_img field with the
			// response.
			busInfo.setBus_img(response);
			BusModel.getInstance().insertOrReplace(busInfo);
		}
		// 当前认证状态为：重新提交认证
		currentDriver.setStatus(6);
		DriverModel.getInstance().insertOrReplace(currentDriver);
	}

	@Override
	public void onItemView(ImageView v, int position) {
		// position为图片下标
		switch (position) {
		// Positions 0 to 2 map to the bus image keys and 291 and 292 to the license keys; other
		// positions leave currentKey unchanged.
		case 0:
			currentKey = "bus_img1";
			break;
		case 1:
			currentKey = "bus_img2";
			break;
		case 2:
			currentKey = "bus_img3";
			break;
		case 291:
			currentKey = "driver_license_img";
			break;
		case 292:
			currentKey = "vehicle_license_img";
			break;
		}
		image = v;
		// Passes the tapped view to getImageToView through the image field before the dialog
		// opens.
		showDialog();
	}

	private void httpUpdateBusInfo() {
		// busInfo changes in memory before sending, but it is saved locally only on success.
		busInfo.setBus_num(strBusNum);
		busInfo.setBus_model(busType);
		busInfo.setTake_way(busSeatWay);
		busInfo.setSeat_num(busSeatNum);
		Api.updateBusInfo(getActivity(), busInfo, new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				BusModel.getInstance().insertOrReplace(busInfo);
				// 当前认证状态为：重新提交认证
				Driver driver = DriverModel.getInstance().getCurrentDriver();
				if (driver != null) {
					driver.setStatus(6);
					DriverModel.getInstance().insertOrReplace(driver);
				}
				// With no photos pending the screen closes; otherwise the uploads continue with
				// the progress dialog still showing.
				if (hashMapFile.size() == 0) {
					SkipActivity(getActivity(), TabDriverInfoAuthencationActivity.class);
					((BaseActivity) getActivity()).onBackPressed();
				} else
					httpUploadBusImg(Long.parseLong(driver_id));

			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
				if (progressDialog != null)
					progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁时删除所有临时图片
		for (String value : hashMapFile.values()) {
			File file = new File(value);
			if (file.exists())
				file.delete();
		}
	}

	private void remove(String key) {
		// The path is read before the entry is removed, because the map holds the only reference
		// to it.
		File file = new File(hashMapFile.get(key));
		hashMapFile.remove(key);
		if (file.exists())
			file.delete();
	}

}
