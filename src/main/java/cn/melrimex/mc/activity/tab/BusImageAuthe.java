/*
 * Collects the pictures for a driver's bus verification. The three bus photos and the driver and
 * vehicle licence photos each have their own key. Tapping a slot stores its key and view, then a
 * dialog starts a gallery pick or a camera capture. The returned picture is compressed to a local
 * file recorded in hashMapFile under that key. Commit uploads the entries one by one, each success
 * chaining the next, and saves the server response into the local driver and bus records. Files
 * left in the map are deleted when the fragment is destroyed.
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
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.fragment.BaseFragment;
import cn.melrimex.mc.activity.mineinfo.TabAuthenBusActivity;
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
import cn.melrimex.mc.view.CustomProgressDialog;
import cn.melrimex.mc.view.LinearBusImage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BusImageAuthe extends BaseFragment implements LinearBusImage.onClickImageView {
	private Button bt_license_back, bt_license_next;

	ImageView image;
	LinearBusImage busImage;
	/**
	 * Dialog labels; index 0 is the gallery and index 1 is the camera, matching the cases in
	 * showDialog.
	 */
	String[] items;
	private static final int CAMERA_REQUEST_CODE = 100;
	private static final int IMAGE_REQUEST_CODE = 200;
	CustomProgressDialog progressDialog;
	/**
	 * MediaStore row the camera writes into, read back when the result intent carries no data.
	 */
	Uri photoUri;
	/**
	 * Set by onItemView before the dialog opens; getImageToView files the picked picture under it.
	 */
	String currentKey;
	// image key -> path of the compressed local file waiting for upload
	Map<String, String> hashMapFile = new HashMap<String, String>();
	Bus_Info busInfo;
	Driver currentDriver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected int getLayoutViewId() {
		return R.layout.tab_fragment_bus_image;
	}

	@Override
	protected void initView() {
		bt_license_back = mView.findViewById(R.id.bt_license_back);
		bt_license_next = mView.findViewById(R.id.bt_license_next);
		bt_license_back.setOnClickListener(this);
		bt_license_next.setOnClickListener(this);
		busImage = mView.findViewById(R.id.iv_show_bus_img);
		busImage.setClickInstance(this);
		items = new String[] { getString(R.string.select_update_native), getString(R.string.select_update_camera) };
	}

	@Override
	protected void initData() {
		currentDriver=DriverModel.getInstance().getCurrentDriver();
		busInfo = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(currentDriver.getId()));
		busImage.setVehicleLicenseImage(true);
		busImage.setLicense(currentDriver.getDriver_license_img(), currentDriver.getVehicle_license_img());
		// Three empty strings, one per bus image slot.
		String[] images = {"", "", ""};
		busImage.setDateImage(images);
	}

	@Override
	protected void onViewClick(int key) {
		switch (key) {
		case R.id.bt_license_back:
			toAuthenticationIDcard();
			break;
		case R.id.bt_license_next:
			commit();
			break;
		}
	}

	/**
	 * @Description: 页面变换
	 */
	@SuppressWarnings("deprecation")
	private void toAuthenticationIDcard() {
		// Opens the previous step and then backs out of the current screen so it is not left on
		// the stack.
		SkipActivity(getActivity(), TabAuthenBusActivity.class);
		((BaseActivity) getActivity()).onBackPressed();
	}

	@Override
	public void onItemView(ImageView v, int position) {
		// Positions 0 to 2 are the bus slots; 291 and 292 are the licence slots sent by
		// LinearBusImage. Any other position keeps the previous key.
		switch (position) {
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
			currentKey="driver_license_img";
			break;
		case 292:
			currentKey="vehicle_license_img";
			break;

		default:
			break;
		}
		image = v;
		showDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the map unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				getImageToView(data);
				break;
			case IMAGE_REQUEST_CODE:
				getImageToView(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void commit() {
		// Entries are keyed, so picking the same slot twice replaces its file rather than adding
		// one. All five keys must be filled, e.g. two picks of bus_img1 still give size 1 and show
		// the toast.
		if (hashMapFile.size() < 5) {
			Toast.makeText(getActivity(), "图片信息不完整", Toast.LENGTH_SHORT).show();
		} else {
			boolean isUpdae = true;
			// Only the first upload starts here; the rest are chained from its success callback
			// while the progress dialog stays up.
			httpUploadBusImg(currentDriver.getId());
			if (isUpdae) {
				progressDialog = new CustomProgressDialog(getActivity(), "正在上传...");
				progressDialog.showDialog();
			}

		}
	}

	// Uploads one pending image; the success callback uploads the next one.
	private void httpUploadBusImg(final long driver_id) {
		Iterator<String> iterator = hashMapFile.keySet().iterator();
		if (iterator.hasNext()) {
			final String key = iterator.next();
			File file = new File(hashMapFile.get(key));
			if (file.exists()) {
				int isOver;
				// The last remaining entry is flagged 1 and every earlier one 2. With five entries
				// the first four send 2 and the fifth sends 1.
				if (hashMapFile.size() == 1) {
					isOver = 1;
				} else {
					isOver = 2;
				}

				Api.uploadBusImage(getActivity(), driver_id, key, file, isOver, new HttpResponseResult(getActivity(), HttpResponseResult.TOAST_ONLY_ERROR) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Removing the entry before recursing is what moves the chain on;
						// otherwise the same key would be picked again.
						remove(key);
						updateBusAndDriver(key, response);
						// After the final upload the screen moves to the driver info step, and the
						// recursive call below finds an empty map and returns.
						if (isOver == 1) {
							SkipActivity(BusImageAuthe.this.getActivity(), TabDriverInfoAuthencationActivity.class);
							((BaseActivity) BusImageAuthe.this.getActivity()).onBackPressed();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
						httpUploadBusImg(driver_id);
					}



					@Override
					public void onError(int errCode) {
						super.onError(errCode);
						// On error the entry stays in the map along with its file.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

				});
			}
		}
	}


	private void showDialog() {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				case 1:
					if (Tools.hasSdcard()) {
						ContentResolver cr = getActivity().getContentResolver();
						// Inserts an empty image row to get a URI the camera app writes its
						// full-size output into.
						photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
						Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(in, CAMERA_REQUEST_CODE);
					} else {
						Toast.makeText(getActivity(), "没有sdcard", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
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

	private void getImageToView(Intent data) {
		Uri uri = null;
		// A camera capture with EXTRA_OUTPUT may return no intent data, so the saved photoUri is
		// used instead.
		if (data == null || data.getData() == null) {
			uri = photoUri;
		} else {
			uri = data.getData();
		}
		if (uri != null) {

			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			// Resolves the content URI to a filesystem path through the DATA column, which
			// NativeUtil needs to decode the file.
			Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
			c.moveToFirst();
			String picturePath = c.getString(c.getColumnIndex(filePathColumns[0]));
			c.close();
			Bitmap bitmap = NativeUtil.convertStringToIcon(picturePath);
			if (bitmap != null) {
				// The compressed copy goes to the path Config.getImagePath() returns, and that
				// path is what gets uploaded.
				Config.BUS_PICTURE_PATH = Config.getImagePath();
				NativeUtil.compressBitmap(bitmap, Config.BUS_PICTURE_PATH, true);
				hashMapFile.put(currentKey, Config.BUS_PICTURE_PATH);

				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://" + Config.BUS_PICTURE_PATH, image, R.drawable.ic_empty_stub);
				// Cleared so a later result without data does not reuse an old camera URI.
				photoUri = null;
			}
		}

	}

	private void updateBusAndDriver(String key, String response) {
		// Licence keys update the driver. Every bus key writes to the single bus_img field, so
		// each bus upload overwrites the one before.
		if (key.equals("vehicle_license_img")) {
			currentDriver.setVehicle_license_img(response);
		}else if (key.equals("driver_license_img")) {
			currentDriver.setDriver_license_img(response);
		}else {
			busInfo.setBus_img(response);
			BusModel.getInstance().insertOrReplace(busInfo);
		}
		// The driver is given status 6 and saved after every successful upload, whichever key it
		// was for.
		currentDriver.setStatus(6);
		DriverModel.getInstance().insertOrReplace(currentDriver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes compressed files that were never uploaded. Successful uploads have already
		// removed theirs through remove.
		for (String value : hashMapFile.values()) {
			File file = new File(value);
			if (file.exists()) {
				file.delete();
			}

		}
	}

	private void remove(String key) {
		// The File is built before the entry is dropped, because the path is only in the map.
		File file = new File(hashMapFile.get(key));
		hashMapFile.remove(key);
		if (file.exists()) {
			file.delete();
		}
	}
}
