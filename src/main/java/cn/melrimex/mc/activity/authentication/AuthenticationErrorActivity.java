/*
 * Lets the current driver read the audit note on their submission, correct the bus plate, model,
 * seat count and take way, replace up to five photos and send the changes again. The stored Driver
 * and Bus_Info records fill the form. Each photo is taken with the camera or picked from the
 * gallery, compressed on the thread pool and kept as a local file under a slot key until submit.
 * Submit sends changed bus fields in one request and uploads the photos one after another,
 * tracking each job with a token in pendingRequests. Once every token is gone, toNext marks the
 * driver, saves it and opens AuthenticationOKActivity.
 */
package cn.melrimex.mc.activity.authentication;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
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
import cn.melrimex.mc.framwork.utils.Tools;
import cn.melrimex.mc.http.Api;
import cn.melrimex.mc.http.HttpResponseResult;
import cn.melrimex.mc.utils.Config;
import cn.melrimex.mc.utils.MatcheUtils;
import cn.melrimex.mc.view.CustomProgressDialog;
import cn.melrimex.mc.view.CustomSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthenticationErrorActivity extends BaseActivity {
	private TextView tv_authentication_error_info;
	private Button bt_authentication_error_submit;
	private EditText authentication_tv_cardNumber,car_style_siteNumber;
	private TextView authentication_tv_cardCity;
	private TextView tv_carstyle;
	/**
	 * Take way chosen by the radio buttons: 1 for radio_select_bus_seat, 2 for
	 * radio_select_bus_lie.
	 */
	private int bus_take_way = 1;
	/**
	 * Model as a 1-based index into the selector_bus_seat_way array; setBusData turns a stored 0
	 * into 1.
	 */
	private int bus_style = 1; 
	private List<String> carStyleList;
	
	private List<String> citydata;
	private String city;
	RadioButton radioTypeOne;
	RadioButton radioTypeTwo;
	 
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * mImageCaptureUri is the image being processed; photoUri is the camera output target created
	 * before capture.
	 */
	Uri mImageCaptureUri,photoUri;
	private ImageButton bt_license_photo1,bt_license_photo2,bt_license_carPhoto1,bt_license_carPhoto2,bt_license_carPhoto3;
	/**
	 * Maps a photo slot key such as "bus_img2" to the compressed local file waiting to be
	 * uploaded; remove takes an entry out after its upload succeeds.
	 */
	private Map<String, String> hashMapFile;
	/**
	 * Set by showPicDialog and read later by the worker and the handler, so a camera or gallery
	 * result lands in the slot that was tapped.
	 */
	private String currentkey = "";
	CustomProgressDialog progressDialog;
	
	String driverlastname,drivername,driveridcard;
	
	private Driver driver;
	private Bus_Info busInfo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.authentication_error_view;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_driver_authencation));
		hashMapFile = new HashMap<String, String>();
		
		authentication_tv_cardCity = (TextView) findViewById(R.id.authentication_tv_cardCity);
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		tv_authentication_error_info = (TextView) findViewById(R.id.tv_authentication_error_info);
		
		car_style_siteNumber = (EditText) findViewById(R.id.car_style_siteNumber);
		authentication_tv_cardNumber = (EditText) findViewById(R.id.authentication_tv_cardNumber);
		bt_authentication_error_submit = (Button) findViewById(R.id.bt_authentication_error_submit);
		bt_license_photo1 = (ImageButton) findViewById(R.id.bt_license_photo1);
		bt_license_photo2 = (ImageButton) findViewById(R.id.bt_license_photo2);
		bt_license_carPhoto1 = (ImageButton) findViewById(R.id.bt_license_carPhoto1);
		bt_license_carPhoto2 = (ImageButton) findViewById(R.id.bt_license_carPhoto2);
		bt_license_carPhoto3 = (ImageButton) findViewById(R.id.bt_license_carPhoto3);
		
		tv_carstyle.setOnClickListener(this);
		authentication_tv_cardCity.setOnClickListener(this);
		bt_license_photo1.setOnClickListener(this);
		bt_license_photo2.setOnClickListener(this);
		bt_license_carPhoto1.setOnClickListener(this);
		bt_license_carPhoto2.setOnClickListener(this);
		bt_license_carPhoto3.setOnClickListener(this);
		bt_authentication_error_submit.setOnClickListener(this);
		
		radioTypeOne = (RadioButton) findViewById(R.id.radio_select_bus_seat);
		radioTypeOne.setOnClickListener(this);
		radioTypeTwo = (RadioButton) findViewById(R.id.radio_select_bus_lie);
		radioTypeTwo.setOnClickListener(this);
		
		// The bus record is looked up with the driver id as a string code, so the driver must be
		// loaded first.
		driver = DriverModel.getInstance().getCurrentDriver();
		busInfo = BusModel.getInstance().getBus_InfoBymCode(String.valueOf(driver.getId()));
	}

	@Override
	protected void initData() {
		// carStyleList has to exist before the model label is clicked; citydata is read only when
		// the city label is clicked.
		getCarStyleData();
		setDriverData();
		setBusData();
		setBusImage();
		citydata = Arrays.asList(getResources().getStringArray(R.array.select_dialog_city_items));
	
	}

	public void getCarStyleData(){
		carStyleList = new ArrayList<>();
		// setBusData indexes the same array, so a bus_model value maps to the same label in both
		// places. Arrays.asList replaces the empty list with a fixed-size view.
		String [] strs = getResources().getStringArray(R.array.selector_bus_seat_way);
		carStyleList = Arrays.asList(strs);
		
	}

	@Override
	public void onClickLeftMenu() {
		this.onBackPressed();
		// After going back, every activity held by ActivityStack is popped as well.
		ActivityStack.getInstance().popAllActivity(false);
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		// 判断当前选中的是哪一个
		switch (key) {
		case R.id.radio_select_bus_seat:
			bus_take_way = 1;
			break;
		case R.id.radio_select_bus_lie:
			bus_take_way = 2;
			break;
		case R.id.authentication_tv_cardCity:
			showCustomDialog(1, citydata);
			break;
		case R.id.tv_carstyle:
			showCustomDialog(2, carStyleList);
			break;
		// Each photo button opens the picker with its own slot key. The same key is passed to the
		// upload call and picks the setter in updateBusAndDriver.
		case R.id.bt_license_photo1:
			showPicDialog("driver_license_img");
			break;
		case R.id.bt_license_photo2:
			showPicDialog("vehicle_license_img");
			break;
		case R.id.bt_license_carPhoto1:
			showPicDialog("bus_img1");
			break;
		case R.id.bt_license_carPhoto2:
			showPicDialog("bus_img2");
			break;
		case R.id.bt_license_carPhoto3:
			showPicDialog("bus_img3");
			break;
		case R.id.bt_authentication_error_submit:
			toSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		// Cancelled picks are ignored, and super is reached only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both sources take the same path; isUri decides where the URI comes from.
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用 
				saveBitmapFile(data);
				break;
			case PHOTO_REQUEST_GALLERY:	// 当选择从本地获取图片时
				saveBitmapFile(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setDriverData(){
		// With an empty note the layout's own text stays.
		if(!TextUtils.isEmpty(driver.getAudit_content())){
			tv_authentication_error_info.setText(driver.getAudit_content());
		}
	}
	public void setBusData(){
		
		String [] strs = getResources().getStringArray(R.array.selector_bus_seat_way);
		int length = busInfo.getBus_num().length();
		// The first character of the plate is the city prefix shown on its own label, and the rest
		// goes into the number field. For example, "XA12345" splits into "X" and "A12345".
		if (length != 0) {
			authentication_tv_cardCity.setText(busInfo.getBus_num().substring(0, 1));
			authentication_tv_cardNumber.setText(busInfo.getBus_num().substring(1, length));
		}
		
		bus_style = busInfo.getBus_model();
		// bus_model is 1-based, so 3 shows strs[2]. A value of 0 means unset and falls back to the
		// first entry with bus_style 1.
		if(bus_style != 0){
			tv_carstyle.setText(strs[bus_style-1]);
		}else{
			bus_style = 1;
			tv_carstyle.setText(strs[0]);
		}
		
		// A missing or non-positive take way defaults to 1. Further down, a stored 2 checks the
		// second radio button and any other stored value checks the first.
		if(busInfo.getTake_way() != null && busInfo.getTake_way() > 0){
			bus_take_way = busInfo.getTake_way();
		}else{
			bus_take_way = 1;
			radioTypeOne.setChecked(true);
		}
		
		int seat_num = busInfo.getSeat_num();
		// A seat count of 0 leaves the field empty.
		if(seat_num != 0){
			car_style_siteNumber.setText(String.valueOf(seat_num));
		}
		if(busInfo.getTake_way()!= null){
			if(busInfo.getTake_way() == 2){
				radioTypeTwo.setChecked(true);
			}else{
				radioTypeOne.setChecked(true);
			}
		}
	}

	public void setBusImage(){
		// The vehicle images come as one stored string that splitShow breaks into parts, while the
		// two license images come from the driver record.
		String imgs[] = MatcheUtils.splitShow(busInfo.getBus_img());
		ImageLoaderAbs loadImage=ImageLoaderAbs.getInstance();
		loadImage.roundDisplayImageSmall(10, driver.getDriver_license_img(), bt_license_photo1,R.drawable.ic_empty_stub);
		loadImage.roundDisplayImageSmall(10, driver.getVehicle_license_img(), bt_license_photo2,R.drawable.ic_empty_stub);
		int length = imgs.length;
		// Three or more parts fill all three vehicle buttons, two fill the first two, and
		// otherwise only the first is loaded.
		if(length >= 3){
			loadImage.roundDisplayImageSmall(10, imgs[0], bt_license_carPhoto1,R.drawable.ic_empty_stub);
			loadImage.roundDisplayImageSmall(10, imgs[1], bt_license_carPhoto2,R.drawable.ic_empty_stub);
			loadImage.roundDisplayImageSmall(10, imgs[2], bt_license_carPhoto3,R.drawable.ic_empty_stub);
		}else if(length >= 2){
			loadImage.roundDisplayImageSmall(10, imgs[0], bt_license_carPhoto1,R.drawable.ic_empty_stub);
			loadImage.roundDisplayImageSmall(10, imgs[1], bt_license_carPhoto2,R.drawable.ic_empty_stub);
		}else{
			loadImage.roundDisplayImageSmall(10, imgs[0], bt_license_carPhoto1,R.drawable.ic_empty_stub);
		}
	}
	
	/**
	 * Returns 2 after a toast when the plate fails isCarCard or the seat count is empty. It
	 * returns 1 when the plate, take way, seat count or model differs from busInfo, and 0
	 * otherwise. Except when it returns 2, it writes the form values into busInfo, so the later
	 * request sends what the form shows.
	 */
	public int getBusInfomation() {
		int oldFlag = 0;
		
		String city = authentication_tv_cardCity.getText().toString().trim();
		String cardNumber = authentication_tv_cardNumber.getText().toString().trim();
		String car_siteNumber = car_style_siteNumber.getText().toString().trim();
		if(!MatcheUtils.isCarCard(cardNumber)){
			Toast.makeText(this, "车牌号不正确", Toast.LENGTH_SHORT).show();
			return 2;
		}else if(TextUtils.isEmpty(car_siteNumber)){
			Toast.makeText(this, "座位数不能为空", Toast.LENGTH_SHORT).show();
			return 2;
		}
		
		// Each check can only raise the flag, never clear it, so one difference is enough.
		if(!(city+cardNumber).equals(busInfo.getBus_num())){
			oldFlag = 1;
		}
		
		if(!Integer.valueOf(bus_take_way).equals(busInfo.getTake_way())){
			oldFlag = 1;
		}
		
		if(Integer.valueOf(car_siteNumber) != busInfo.getSeat_num()){
			oldFlag = 1;
		}
		if(bus_style!= busInfo.getBus_model()){
			oldFlag = 1;
		}
		// Only the number part is upper-cased; the city prefix is kept as chosen.
		busInfo.setBus_num(city + cardNumber.toUpperCase(Locale.getDefault()));// 转换大写
		busInfo.setTake_way(bus_take_way);
		busInfo.setSeat_num(Integer.valueOf(car_siteNumber));
		busInfo.setBus_model(bus_style);
		return oldFlag;
		 
	}
	
	public boolean getBusImage(){
		return false;
	}

	/**
	 * Type 1 picks a city from the list; any other type picks a model. The position is 0-based, so
	 * picking position 0 sets bus_style to 1.
	 */
	public void showCustomDialog(final int type, final List<String> list) {
		CustomSelectDialog dialog = new CustomSelectDialog(
				AuthenticationErrorActivity.this, list);
		dialog.setOnClickInstance(new CustomSelectDialog.onItemDialogClick() {

			@Override
			public void onItemClick(int position) {
				// 判断当前状态 是车牌地址或车型
				if (type == 1) {
					city = list.get(position);
				} else {
					bus_style = position + 1;
				}
				setCityAndStyle(type);
			}
		});
		dialog.show();
	}

	/**
	 * Refreshes both labels whatever the type. The city label changes only once a city has been
	 * picked, and the model label shows carStyleList at bus_style-1, so bus_style 1 shows item 0.
	 */
	public void setCityAndStyle(int type) {
		if (!TextUtils.isEmpty(city)) {
			authentication_tv_cardCity.setText(city);
		}
		tv_carstyle.setText(carStyleList.get(bus_style-1));

	}
	
	
	/**
	 * A gallery pick returns its URI in the intent. A camera capture with EXTRA_OUTPUT may return
	 * no intent or one without data, so the URI created before launch is used instead.
	 */
	private boolean isUri(Intent data){
		if (data != null && data.getData() != null) {
			mImageCaptureUri = data.getData();
		}else{
			mImageCaptureUri = photoUri;
		}
		// When neither the intent nor photoUri gives a URI this returns false, and saveBitmapFile
		// then does nothing.
		return (mImageCaptureUri!=null);
	}
	/**
	 * Runs on the thread pool. It resolves mImageCaptureUri to a file path through the MediaStore
	 * DATA column and decodes it with NativeUtil. It then writes a compressed copy to a path from
	 * Config.getImagePath, kept in the static Config.BUS_PICTURE_PATH that the caller reads next.
	 * When decoding yields null, no copy is written.
	 */
	public Bitmap getBitMap(){
		Bitmap bitmap = null;
		String[] filePathColumns={MediaStore.Images.Media.DATA};  
		Cursor c = getContentResolver().query(mImageCaptureUri, filePathColumns, null,null, null);  
		c.moveToFirst();  
		int columnIndex = c.getColumnIndex(filePathColumns[0]);  
		String picturePath = c.getString(columnIndex);  
		c.close();
		bitmap = NativeUtil.convertStringToIcon(picturePath);
		if(bitmap != null){
			Config.BUS_PICTURE_PATH=Config.getImagePath();
			NativeUtil.compressBitmap(bitmap, Config.BUS_PICTURE_PATH,true);	       
		}
		return bitmap;
	}
	
	/**
	 * Shows a progress dialog and decodes and compresses off the main thread, recording the file
	 * under currentkey only when a bitmap came back. A message carrying the key is sent either
	 * way, so the handler can take the dialog down.
	 */
	public void saveBitmapFile(final Intent intent){
		if(isUri(intent)){
			progressDialog = new CustomProgressDialog(this, "加载中...");
			progressDialog.showDialog();
			ThreadPool.execute(new Runnable() {
				public void run() {
					if(getBitMap() != null){
						hashMapFile.put(currentkey,Config.BUS_PICTURE_PATH);
					}
					Message msg = Message.obtain();
					msg.obj = currentkey;
					handle.sendMessage(msg);
				}
			});
		}
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {    //回调函数
			dismiss();
			String currentPath = (String)msg.obj;
			String filePath=hashMapFile.get(currentPath);
			// Without a file for the key, the button keeps its previous image.
			if(!hashMapFile.containsKey(currentPath) || !new File(filePath).exists()){//没图片不加载
				return;
			}
			if(currentPath.equals("driver_license_img")){
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,"file://"+filePath, bt_license_photo1,R.drawable.ic_empty_stub);
			}else if(currentPath.equals("vehicle_license_img")){
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,"file://"+filePath, bt_license_photo2,R.drawable.ic_empty_stub);
			}else if(currentPath.equals("bus_img1")){
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,"file://"+filePath, bt_license_carPhoto1,R.drawable.ic_empty_stub);
			}else if(currentPath.equals("bus_img2")){
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,"file://"+filePath, bt_license_carPhoto2,R.drawable.ic_empty_stub);
			}else if(currentPath.equals("bus_img3")){
				ImageLoaderAbs.getInstance().roundDisplayImageSmall(10,"file://"+filePath, bt_license_carPhoto3,R.drawable.ic_empty_stub);
			}
			// Clearing photoUri after a slot is updated keeps a later pick that returns no URI
			// from reusing this capture target.
			photoUri=null;
			
		};
	};
	
	/**
	 * Uploads one photo per call. The loop stops at the first key whose file exists, and the
	 * success callback calls this method again for the next one, so uploads run in sequence.
	 * isOver is 1 when this is the last entry in hashMapFile and 2 otherwise, so three photos send
	 * 2, 2, then 1.
	 */
	private void httpUploadBusImg(final long driver_id){
		String key="";
		Iterator<String> iterator = hashMapFile.keySet().iterator();
		while(iterator.hasNext()){
			key=iterator.next();
			File file=new File(hashMapFile.get(key));
			if(!file.exists()){
				 continue;
			}
			final int isOver=(hashMapFile.size() == 1)?1:2;
			final String uploadKey=key;
			Api.uploadBusImage(this, driver_id, key, file, isOver, new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// Removing the entry before recursing makes the next call pick another key;
					// the call after the last upload finds the map empty and does nothing.
					remove(uploadKey);
					updateBusAndDriver(uploadKey,response);
					// The last upload clears the query2 token; toNext finishes only if the info
					// request is done too.
					if(isOver==1){//上传最后一张图
						pendingRequests.remove("query2");
						toNext();
					}
					httpUploadBusImg(driver_id);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// A failure stops the chain, and the remaining files stay in hashMapFile for
					// another submit.
					dismiss();
				}
			});
			break;
		}
	}
	/**
	 * The server response is stored as the image value. All three vehicle keys overwrite the one
	 * bus_img field and save the bus at once, while the license values stay in memory until toNext
	 * saves the driver.
	 */
	private void updateBusAndDriver(String key, String response) {
		if(key.equals("driver_license_img")){
			driver.setDriver_license_img(response);
		}else if(key.equals("vehicle_license_img")){
			driver.setVehicle_license_img(response);
		}else if(key.equals("bus_img1")){
			busInfo.setBus_img(response);
			BusModel.getInstance().insertOrReplace(busInfo);
		}else if(key.equals("bus_img2")){
			busInfo.setBus_img(response);
			BusModel.getInstance().insertOrReplace(busInfo);
		}else if(key.equals("bus_img3")){
			busInfo.setBus_img(response);
			BusModel.getInstance().insertOrReplace(busInfo);
		}
	}
	
	/**
	 * On success the name fields are copied onto the in-memory driver, query1 is cleared and
	 * toNext is called.
	 */
	public void driverAuthenticate() {
		Api.driverAuthenticate(this, String.valueOf(driver.getId()), driverlastname, drivername, driveridcard, null, new HttpResponseResult(this, HttpResponseResult.TOAST_ALL_SHOW) {
			
			@Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                pendingRequests.remove("query1");
                driver.setSurname(driverlastname);
            	driver.setName(drivername);
            	driver.setIdcard_no(driveridcard);
                toNext();
            }
			
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismiss();
                Toast.makeText(AuthenticationErrorActivity.this, "信息提交失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
            }
        });
	}
	/**
	 * The busInfo parameter, not the field, is what gets saved on success, after which query1 is
	 * cleared. A failure dismisses the progress dialog and leaves query1 in the queue.
	 */
	public void carAuthenticate(Bus_Info busInfo, long driver_id) {
        Api.carAuthenticate(this, driver_id, busInfo, new HttpResponseResult(this, HttpResponseResult.TOAST_ALL_SHOW) {
			@Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BusModel.getInstance().insertOrReplace(busInfo);
                pendingRequests.remove("query1");
                toNext();
            }
			@Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
    			super.onFailure(statusCode, headers, responseString, throwable);
    			dismiss();
    			Toast.makeText(AuthenticationErrorActivity.this, R.string.authenticationidcard_message_uploaderror, Toast.LENGTH_SHORT).show();
			}
        });
	}
	/**
	 * Bottom-anchored chooser between camera and gallery for the slot named by currentPtahKey.
	 */
	public void showPicDialog(String currentPtahKey){
		currentkey=currentPtahKey;
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater factory = LayoutInflater.from(this);
		View layout = factory.inflate(R.layout.select_photo_dialog_view, null);
		dialog.setView(layout);
		Button bt_select_take_picture = layout.findViewById(R.id.bt_select_take_picture);
		Button bt_select_photo = layout.findViewById(R.id.bt_select_photo);
		bt_select_take_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if(Tools.hasSdcard()){
					ContentResolver cr = getContentResolver();
					ContentValues values = new ContentValues();
					// An empty MediaStore row gives the camera a target URI, kept in photoUri
					// because the result intent may carry no data.
					photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
					// 调用系统照相机功能
					Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 将拍得的照片存储到目标路径之中。
					startActivityForResult(in, PHOTO_REQUEST_TAKEPHOTO);
				}else {
					Toast.makeText(AuthenticationErrorActivity.this, "没有sdcard", Toast.LENGTH_SHORT).show();
				}
			}
		});
		bt_select_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.CustomDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	ConcurrentLinkedQueue<String> pendingRequests=new ConcurrentLinkedQueue<>();
	/**
	 * query1 stands for the bus info request and query2 for the photo chain, and each is removed
	 * by its success callback before toNext runs. The queue is cleared first so tokens left by an
	 * earlier failed submit cannot block completion.
	 */
	public void toSubmit(){
		pendingRequests.clear();
		int flag= getBusInfomation();
		// flag is reused below as the image flag, so the info result is kept in infoFlag for the
		// "nothing changed" check.
		int infoFlag=flag;
		if(flag==1){//信息变化
			pendingRequests.add("query1");
			carAuthenticate(busInfo,driver.getId());
		}else if(flag==2){
			return;
		}
		flag=0;
		// Any picked photo starts the upload chain, whether or not the bus info changed.
		if(hashMapFile.size()!=0){
			flag=1;
			pendingRequests.add("query2");
			
			httpUploadBusImg(driver.getId());
		}

		
		if(flag==0 && infoFlag==0){
			Toast.makeText(this, "信息未作修改", Toast.LENGTH_SHORT).show();
		}else if(pendingRequests.size()!=0){
			progressDialog = new CustomProgressDialog(this, "正在上传...");
			progressDialog.showDialog();
		}
	}
	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Called by each success callback, it acts only once the queue is empty. It writes status 2 to
	 * the driver and saves it, opens the success screen and closes this one.
	 */
	public void toNext(){
		if(pendingRequests.size()==0){
			dismiss();
			driver.setStatus(2);
			DriverModel.getInstance().insertOrReplace(driver);
			Toast.makeText(this, R.string.authenticationidcard_message_uploadsuccess, Toast.LENGTH_SHORT).show();
			SkipActivity(this, AuthenticationOKActivity.class);
			onBackPressed();
		}
	}
	/**
	 * Called after an upload succeeds; deletes the compressed local copy and drops the slot from
	 * hashMapFile.
	 */
	private void remove(String key){
		File file= new File(hashMapFile.get(key));
		hashMapFile.remove(key);
		if(file.exists()){
			file.delete();
		}
	}
}
