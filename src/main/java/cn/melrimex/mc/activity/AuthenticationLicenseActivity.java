/*
 * Collects five images for vehicle authentication, uploads them, and then moves on to the
 * confirmation page. A tap stores a 1-based slot number in pictureNumber and opens a dialog for
 * the camera or the gallery. onActivityResult decodes the returned image, and saveBitmapFile
 * writes it on a pool thread into tempFile[slot - 1]. The handler then receives the slot number
 * and shows the saved file on the matching button. The next button requires all five files to
 * exist before uploading them. A successful upload stores the returned image names locally, saves
 * the driver with status 2 and opens AuthenticationOKActivity.
 */
package cn.melrimex.mc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.db.model.BusModel;
import cn.melrimex.mc.db.model.DriverModel;
import cn.melrimex.mc.framwork.ThreadPool;
import cn.melrimex.mc.framwork.imageloader.ImageLoaderAbs;
import cn.melrimex.mc.framwork.manager.ActivityStack;
import cn.melrimex.mc.framwork.utils.JsonUtils;
import cn.melrimex.mc.framwork.utils.Tools;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.ImageUtil;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomProgressDialog;
import cn.melrimex.mc.view.SampleLisenceWindow;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆认证页面, 上传车辆证照
 * 
 */
public class AuthenticationLicenseActivity extends BaseActivity {

	private Button bt_license_back, bt_license_next;
	private ImageButton bt_license_photo1, bt_license_photo2,
			bt_license_carPhoto1, bt_license_carPhoto2, bt_license_carPhoto3;
	/**
	 * Camera icons laid over the three vehicle photo slots (3, 4 and 5). The handler hides each
	 * one once a photo for its slot has been saved.
	 */
	private ImageButton ib_uupload_camare,ib_uupload_camare2,ib_uupload_camare3;

	/**
	 * Taken from getDriverInfo. It is also passed as a string key to look up the bus record, and
	 * sent with the upload.
	 */
	private long driver_id;
	CustomProgressDialog progressDialog;

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private SampleLisenceWindow samepleLisenceWindow;

	Uri photoUri;// 照片的统一资源标识

	/**
	 * Slot currently being filled, from 1 to 5. It is set by showPicDialog and read later by the
	 * background save and by the handler. While it is still 0, the handler ignores messages.
	 */
	private int pictureNumber = 0;

	/**
	 * One file per slot, at index slot - 1. It is created with length 5 in initData, which matches
	 * the loops in validateDate and clearFile.
	 */
	private File[] tempFile;
	
	/**
	 * One flag per license slot (1 and 2). The first tap on each shows a sample window instead of
	 * the picker.
	 */
	private boolean []mIsFirst={true,true};

	@Override
	protected int getLayoutId() {
		return R.layout.authentication_license_view;
	}

	Driver driver;
	Bus_Info bus;

	@Override
	protected void initView() {
		super.initView();
		actionBar.setTitle(getString(R.string.title_driver_authencation));
		bt_license_photo1 = (ImageButton) findViewById(R.id.bt_license_photo1);
		bt_license_photo2 = (ImageButton) findViewById(R.id.bt_license_photo2);
		bt_license_carPhoto1 = (ImageButton) findViewById(R.id.bt_license_carPhoto1);
		bt_license_carPhoto2 = (ImageButton) findViewById(R.id.bt_license_carPhoto2);
		bt_license_carPhoto3 = (ImageButton) findViewById(R.id.bt_license_carPhoto3);
		bt_license_back = (Button) findViewById(R.id.bt_license_back);
		bt_license_next = (Button) findViewById(R.id.bt_license_next);

		ib_uupload_camare = (ImageButton) findViewById(R.id.ib_uupload_camare);
		ib_uupload_camare2 = (ImageButton) findViewById(R.id.ib_uupload_camare2);
		ib_uupload_camare3 = (ImageButton) findViewById(R.id.ib_uupload_camare3);

		bt_license_photo1.setOnClickListener(this);
		bt_license_photo2.setOnClickListener(this);
		bt_license_carPhoto1.setOnClickListener(this);
		bt_license_carPhoto2.setOnClickListener(this);
		bt_license_carPhoto3.setOnClickListener(this);

		ib_uupload_camare.setOnClickListener(this);
		ib_uupload_camare2.setOnClickListener(this);
		ib_uupload_camare3.setOnClickListener(this);

		bt_license_back.setOnClickListener(this);
		bt_license_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		driver = getDriverInfo();
		driver_id = driver.getId();
		tempFile = new File[5];
		bus = BusModel.getInstance().getBus_InfoBymCode(
				String.valueOf(driver_id));
		initViewData(driver, bus);
	}

	private void initViewData(Driver driver, Bus_Info bus) {
		ImageLoaderAbs instance = ImageLoaderAbs.getInstance();
		if (!TextUtils.isEmpty(driver.getDriver_license_img())) {
			instance.roundDisplayImageSmall(10, driver.getDriver_license_img(),
					bt_license_photo1);
		}
		if (!TextUtils.isEmpty(driver.getVehicle_license_img())) {
			instance.roundDisplayImageSmall(10, driver.getVehicle_license_img(),
					bt_license_photo2);
		}
		// bus_img packs several image paths into one string. Indexes 0 to 2 assume splitShow
		// returns at least three parts.
		if (!TextUtils.isEmpty(bus.getBus_img())) {
			String[] splitShow = MatcheUtils.splitShow(bus.getBus_img());
			instance.roundDisplayImageSmall(10, splitShow[0], bt_license_carPhoto1);
			instance.roundDisplayImageSmall(10, splitShow[1], bt_license_carPhoto2);
			instance.roundDisplayImageSmall(10, splitShow[2], bt_license_carPhoto3);
		}
	}

	@Override
	public void onClickLeftMenu() {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera and gallery results both go through setPicToView. getBitMap tells them apart by
		// whether the intent carries a data URI.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			setPicToView(data);
			break;
		case PHOTO_REQUEST_GALLERY:
			setPicToView(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stops at the first slot that has no file or whose file is gone, and shows a toast. It
	 * returns false without a toast when tempFile is null.
	 */
	public boolean validateDate() {
		if (tempFile != null) {
			for (int i = 0; i < 5; i++) {
				if (tempFile[i] == null || !tempFile[i].exists()) {
					Toast.makeText(this, "图片信息不完整，请补充", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 点击事件的封装
	 */
	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);

		switch (key) {
		case R.id.bt_license_photo1:
			// The first tap on a license only shows the sample window, and the flag then makes
			// later taps open the picker.
			if(mIsFirst[0]){
				mIsFirst[0] = false;
				showSameplePopWindow(1);
				break;
			}
			showPicDialog(1);
			break;
		case R.id.bt_license_photo2:
			if(mIsFirst[1]){
				mIsFirst[1] = false;
				showSameplePopWindow(2);
				break;
			}
			showPicDialog(2);
			break;
		// A vehicle photo and its camera icon fill the same slot.
		case R.id.bt_license_carPhoto1:
			showPicDialog(3);
			break;
		case R.id.ib_uupload_camare:
			showPicDialog(3);
			break;
		case R.id.bt_license_carPhoto2:
			showPicDialog(4);
			break;
		case R.id.ib_uupload_camare2:
			showPicDialog(4);
			break;
		case R.id.bt_license_carPhoto3:
			showPicDialog(5);
			break;
		case R.id.ib_uupload_camare3:
			showPicDialog(5);
			break;
		case R.id.bt_license_back:
			toAuthenticationIDcard();
			break;
		case R.id.bt_license_next:
			if (mIsFirst.length == 0) {
				toNext();
			} else {
				// The upload starts only once every one of the five slots has an existing file.
				if (validateDate()) {
					// 上传数据前验证所有数据项是否都已经填写
					carAuthenticate(driver_id, tempFile);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 读取选中的图片并保存到本地文件中
	 * 
	 * @param data
	 */

	private void setPicToView(Intent data) {
		Bitmap photo = getBitMap(data);
		// Cleared after decoding so that a later result with no data URI cannot fall back to an
		// old camera URI.
		photoUri = null;
		if (photo != null) {
			saveBitmapFile(photo);
		}
	}

	/**
	 * 选择提示对话框
	 */
	public void showPicDialog(int num) {
		// The slot number is stored before the dialog opens. It is still needed when the activity
		// result arrives and when the background save runs.
		pictureNumber = num;
		
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_photo_dialog_view, null);
		dialog.setView(view);

		Button bt_select_take_picture = view
				.findViewById(R.id.bt_select_take_picture);
		Button bt_select_photo = view
				.findViewById(R.id.bt_select_photo);

		// 拍照事件
		bt_select_take_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				if (Tools.hasSdcard()) {
					ContentResolver cr = getContentResolver();
					// Inserts an empty MediaStore row whose URI the camera writes into. Because
					// the capture result returns no data URI, getBitMap reads the image back
					// through photoUri.
					photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());// 图片存到Gallery中
					Intent it = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
				} else {
					Toast.makeText(AuthenticationLicenseActivity.this,
							"没有sdcard", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 从相册选择事件
		bt_select_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// A gallery pick returns the chosen image's URI in getData.
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(i, PHOTO_REQUEST_GALLERY);
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 底部显示
		window.setWindowAnimations(R.style.CustomDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Runs on the thread that created the activity. msg.what is the slot number. For example, what
	 * = 4 hides the second camera icon and shows tempFile[3] on bt_license_carPhoto2.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (pictureNumber != 0) {
				switch (msg.what) {
				case 1:
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
							"file://" + tempFile[0].getAbsolutePath(),
							bt_license_photo1);
					break;
				case 2:
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
							"file://" + tempFile[1].getAbsolutePath(),
							bt_license_photo2);
					break;
				case 3:
					ib_uupload_camare.setVisibility(View.GONE);
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
							"file://" + tempFile[2].getAbsolutePath(),
							bt_license_carPhoto1);
					break;
				case 4:
					ib_uupload_camare2.setVisibility(View.GONE);
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
							"file://" + tempFile[3].getAbsolutePath(),
							bt_license_carPhoto2);
					break;
				case 5:
					ib_uupload_camare3.setVisibility(View.GONE);
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,
							"file://" + tempFile[4].getAbsolutePath(),
							bt_license_carPhoto3);
					break;
				}
			}
		}
	};

	/**
	 * 将位图保存到本地文件中
	 * 
	 * @param bitmap
	 */

	public void saveBitmapFile(final Bitmap bitmap) {

		// This progress dialog is dismissed by the handler after the file has been written.
		progressDialog = new CustomProgressDialog(
				AuthenticationLicenseActivity.this, "加载中...");
		progressDialog.showDialog();

		ThreadPool.execute(new Runnable() {

			public void run() {
				// Retaking a slot deletes its previous file before creating the new one.
				if (tempFile[pictureNumber - 1] != null
						&& tempFile[pictureNumber - 1].exists()) {
					tempFile[pictureNumber - 1].delete();
				}

				if (Tools.hasSdcard()) {
					// The name comes from the current time in milliseconds. The file goes to
					// external storage when an SD card is present, otherwise to the app's files
					// directory.
					tempFile[pictureNumber - 1] = new File(
							Environment.getExternalStorageDirectory(),
							System.currentTimeMillis() + ".jpg");
				} else {
					tempFile[pictureNumber - 1] = new File(getFilesDir(),
							System.currentTimeMillis() + ".jpg");
				}
				ImageUtil.convertIconToFile(
						bitmap, tempFile[pictureNumber - 1].getAbsolutePath());

				handle.sendEmptyMessage(pictureNumber);

			}
		});
	}

	/**
	 * 根据当前时间生成照片文件名
	 * 
	 * @return
	 */
	public String getPhotoName() {
		// Uses the same time-based naming as saveBitmapFile.
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 获取位图
	 * 
	 * @return
	 */

	public Bitmap getBitMap(Intent data) {

		// Takes the URI from the intent, or from photoUri for camera shots. It asks MediaStore for
		// the file path in the DATA column and decodes that file with a 1280 by 1280 bound. It
		// returns null when there is no URI.
		Bitmap bitmap = null;

		// 拿到返回数据中的uri
		Uri mImageCaptureUri = null;
		// 如果是拍照就没有数据
		if (data != null && data.getData() != null) {
			mImageCaptureUri = data.getData();
		} else {
			// 当getData没有返回值时 我们就在调用拍照时自己设置的路径
			mImageCaptureUri = photoUri;
		}

		// 如果数据不为空
		if (mImageCaptureUri != null) {

			String[] filePathColumns = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(mImageCaptureUri,
					filePathColumns, null, null, null);

			// The first row's DATA column gives the image's path on disk.
			cursor.moveToFirst();

			String picturePath = cursor.getString(cursor
					.getColumnIndex(filePathColumns[0]));
			cursor.close();

			bitmap = ImageUtil.decodeSampledBitmapFromFile(picturePath, 1280, 1280);

		}

		return bitmap;
	}

	public void carAuthenticate(long driver_id, File[] files) {
		// All five files are sent together with the driver id. The callback decides whether the
		// temp files are kept.
		Api.uploadPhoto(this, driver_id, files, new HttpResponseResult(this,
				getString(R.string.http_loading_update), false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Local copies are deleted once the server has them, before the response is
				// parsed.
				clearFile();
				try {
					Map<String, Object> map = JsonUtils.toMap(response);
					// A JSON error is only printed, so the toast and toNext still run.
					getBusInfo(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(AuthenticationLicenseActivity.this, "信息提交成功,请等待审核",
						Toast.LENGTH_SHORT).show();
				toNext();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The temp files are kept on failure, so pressing next again resends them without
				// retaking photos.
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(AuthenticationLicenseActivity.this,
						"信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 清空所有图片文件
	 */
	public void clearFile() {
		// Deletes the files on disk but leaves the File references in the array. Because of that,
		// validateDate fails afterwards.
		for (int i = 0; i < 5; i++) {
			if (tempFile[i] != null && tempFile[i].exists()) {
				tempFile[i].delete();
			}
		}
	}

	/**
	 * 返回到身份证认证页面
	 */
	public void toAuthenticationIDcard() {
		// onBackPressed then closes this page. If a sample window is open, that call only
		// dismisses the window.
		SkipActivity(this, AuthenticationIDCardActivity.class);
		onBackPressed();
	}

	public void getBusInfo(Map<String, Object> objectMap) {
		// The response values are cast to String and copied into the driver and bus records.
		String driverLicenseFileName = (String) objectMap
				.get("driverLicenseFileName");
		String vehicleLicenseFileName = (String) objectMap
				.get("vehicleLicenseFileName");
		String busImgStr = (String) objectMap.get("busImgStr");

		updateDriverABus(driverLicenseFileName, vehicleLicenseFileName,
				busImgStr);
	}

	public void updateDriverABus(String driverLicenseFileName,
			String vehicleLicenseFileName, String busImgStr) {
		BusModel busModel = BusModel.getInstance();
		// The bus record is written to storage here. The driver fields are only changed in memory
		// and are saved later by toNext.
		Bus_Info bus_info = busModel.getBus_InfoBymCode(String.valueOf(driver
				.getId()));
		driver.setDriver_license_img(driverLicenseFileName);
		driver.setVehicle_license_img(vehicleLicenseFileName);
		bus_info.setBus_img(busImgStr);
		busModel.insertOrReplace(bus_info);
	}

	public void toNext() {

		// The driver is saved with status 2 before the OK page opens, and popAllActivity then
		// closes the open activities.
		driver.setStatus(2);
		DriverModel.getInstance().insertOrReplace(driver);

		SkipActivity(this, AuthenticationOKActivity.class);
		ActivityStack.getInstance().popAllActivity(false);
	}

	/**
	 * 显示证照样例弹窗
	 * 
	 * @param flag
	 *            样例类型
	 */
	@SuppressLint("NewApi")
	public void showSameplePopWindow(int flag) {
		// flag is the license slot (1 or 2) whose sample is shown. The window is anchored to
		// tv_temp_top.
		samepleLisenceWindow = new SampleLisenceWindow(this, flag);
		samepleLisenceWindow.showAsDropDown(
				findViewById(R.id.tv_temp_top),
				Gravity.CENTER, 0, 0);

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sample window. Only when none is open does it delete the temp
		// files and leave the page.
		if(samepleLisenceWindow == null)
		{
			clearFile();
			super.onBackPressed();
		}else{
			samepleLisenceWindow.dismiss();
			samepleLisenceWindow = null;
		}
	}

}
