/*
 * Collects five pictures for vehicle authentication: the driver license, the vehicle license and
 * three bus body photos. It then uploads them one at a time and saves the driver and bus records.
 * showPicDialog stores the slot key in currentkey before the camera or gallery opens.
 * onActivityResult passes the result to saveBitmapFile, which decodes and compresses the picture
 * on ThreadPool and records the compressed path in hashMapFile under that key; the handle Handler
 * then shows the thumbnail on the main thread. Next needs all five keys, after which
 * httpUploadBusImg sends the entries one per request and toNext saves both records.
 */
package cn.melrimex.mc.activity.authentication;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.Toast;

import cn.melrimex.mc.BaseActivity;
import cn.melrimex.mc.R;
import cn.melrimex.mc.activity.MainActivity;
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
import cn.melrimex.mc.view.SampleLisenceWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 会员资格认证--上传行驶证和车身信息图片
 * 
 */
public class AuthenticationLicenseActivity extends BaseActivity implements SampleLisenceWindow.onSureClickLitener {
	
	/**
	 * These request codes go to startActivityForResult and are matched in onActivityResult; both
	 * lead to saveBitmapFile.
	 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private ImageButton bt_license_photo1;
	private ImageButton bt_license_photo2;
	private ImageButton bt_license_carPhoto1;
	private ImageButton bt_license_carPhoto2;
	private ImageButton bt_license_carPhoto3;
	private Button bt_license_back;
	private Button bt_license_next;
	private long driver_id;
	/**
	 * Slot key of the picture being picked: driver_license_img, vehicle_license_img, bus_img1,
	 * bus_img2 or bus_img3. It is read later on the worker thread and carried to the Handler
	 * inside the message.
	 */
	private String currentkey = "";
	/**
	 * The picture-loading step and the upload step share this field, so only the dialog created
	 * last can be dismissed through it.
	 */
	CustomProgressDialog progressDialog;
	/**
	 * Set by isUri and read by getBitMap on the worker thread, so isUri must run first.
	 */
	Uri mImageCaptureUri;//当前图片Uri
	/**
	 * MediaStore row inserted as the camera's output target. It is used when the camera result
	 * carries no data Uri, and it is cleared once a picture fills its slot.
	 */
	Uri photoUri;
	Bus_Info bus;
	Driver driver;

	private ImageButton ib_uupload_camare;

	private ImageButton ib_uupload_camare2;

	private ImageButton ib_uupload_camare3;

	/**
	 * 图片路径HashMap
	 */
	private Map<String, String> hashMapFile;
	@Override
	protected int getLayoutId() {
		return R.layout.authentication_license_view;
	}

	@Override
	protected void initView() {
		actionBar.setTitle(getString(R.string.title_car_authencation));
		// Keys are slot names and values are paths of the compressed copies. Only pictures picked
		// on this screen are stored here, so images shown by initViewData do not count toward the
		// five that Next requires.
		hashMapFile = new HashMap<String, String>();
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
		// The bus record is looked up by the driver id written as a decimal string.
		bus=BusModel.getInstance().getBus_InfoBymCode(String.valueOf(driver_id));
		initViewData(driver,bus);
	}
	
	/**
	 * 设置初始化数据
	 * @param driver
	 * @param bus
	 */
	private void initViewData(Driver driver,Bus_Info bus) {
		ImageLoaderAbs imageLoader = ImageLoaderAbs.getInstance();
		
		if (!TextUtils.isEmpty(driver.getDriver_license_img())) {
			imageLoader.roundDisplayImageSmall(10, driver.getDriver_license_img(), bt_license_photo1, R.drawable.ic_empty_stub);
		}
		if (!TextUtils.isEmpty(driver.getVehicle_license_img())) {
			imageLoader.roundDisplayImageSmall(10, driver.getVehicle_license_img(), bt_license_photo2, R.drawable.ic_empty_stub);
		}
		// splitShow splits bus_img into several addresses. Three or more fill all three body
		// buttons, two fill the first two, and one fills only the first; for example, two
		// addresses leave bt_license_carPhoto3 on its placeholder.
		if(!TextUtils.isEmpty(bus.getBus_img())){
			String []images =MatcheUtils.splitShow(bus.getBus_img());
			int length=images.length;
			if(length>=3){
				imageLoader.roundDisplayImageSmall(10, images[0], bt_license_carPhoto1, R.drawable.ic_empty_stub);
				imageLoader.roundDisplayImageSmall(10,images[1], bt_license_carPhoto2, R.drawable.ic_empty_stub);
				imageLoader.roundDisplayImageSmall(10,images[2], bt_license_carPhoto3, R.drawable.ic_empty_stub);
			}else if(length>=2){
				imageLoader.roundDisplayImageSmall(10, images[0], bt_license_carPhoto1, R.drawable.ic_empty_stub);
				imageLoader.roundDisplayImageSmall(10,images[1], bt_license_carPhoto2, R.drawable.ic_empty_stub);
			}else{
				imageLoader.roundDisplayImageSmall(10, images[0], bt_license_carPhoto1, R.drawable.ic_empty_stub);
			}
		}
	}

	@Override
	public void onClickLeftMenu() {
		SkipActivityFinish(this, MainActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results are dropped, and super is not called for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 判断请求码，是拍照还是图库
			case PHOTO_REQUEST_TAKEPHOTO:
				saveBitmapFile(data);
				break;
			case PHOTO_REQUEST_GALLERY:
				saveBitmapFile(data);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 是否全部填写校验
	 */
	public boolean validateDate() {
		// Five is the number of slots: two license pictures and three body pictures. Picking a
		// slot again replaces its key rather than adding one, so re-picking bus_img1 leaves the
		// size unchanged.
		if(hashMapFile.size()<5){
			Toast.makeText(this, "图片信息不完整，请补充", Toast.LENGTH_SHORT).show();
		}else return true;
		return false;
	}

	@Override
	protected void onViewClick(int key) {
		super.onViewClick(key);
		switch (key) {
		// 上传驾驶证
		case R.id.bt_license_photo1:
			showSameplePopWindow(1);
			break;
		// 上传行驶证
		case R.id.bt_license_photo2:
			showSameplePopWindow(2);
			break;
		// 上传车身照片
		case R.id.bt_license_carPhoto1:
			showPicDialog("bus_img1");
			break;
		// 上传车身照片
		case R.id.bt_license_carPhoto2:
			showPicDialog("bus_img2");
			break;
		// 上传车身照片
		case R.id.bt_license_carPhoto3:
			showPicDialog("bus_img3");
			break;
		case R.id.ib_uupload_camare:
			showPicDialog("bus_img1");
			break;
		case R.id.ib_uupload_camare2:
			showPicDialog("bus_img2");
			break;
		case R.id.ib_uupload_camare3:
			showPicDialog("bus_img3");
			break;
		// 上一步
		case R.id.bt_license_back:
			toAuthenticationIDcard();
			break;
		// 下一步
		case R.id.bt_license_next:
			if (validateDate()) {
				progressDialog = new CustomProgressDialog(this, "正在上传...");
				progressDialog.showDialog();
				httpUploadBusImg(driver_id);
			}
			break;
		}
	}
	
	/**
	 * 选择图库或者拍照
	 */
	public void showPicDialog(String currentPtahKey) {
		// The slot is recorded before either intent starts, so the result can be filed under it.
		this.currentkey=currentPtahKey;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.select_photo_dialog_view, null);
        dialog.setView(view);
        Button bt_select_take_picture = view
                .findViewById(R.id.bt_select_take_picture);
        Button bt_select_photo = view
                .findViewById(R.id.bt_select_photo);
        
        bt_select_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Tools.hasSdcard()) {//判断是否有存储卡
                    ContentResolver cr = getContentResolver();
                    // An empty MediaStore row gives the camera a content Uri to write into. A
                    // camera result usually has no data, so isUri falls back to this Uri.
                    photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(in, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(AuthenticationLicenseActivity.this, "没有sdcard", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        bt_select_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 文件类型为image
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }

        });
        
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialog); // 添加动画

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
	
	/**
	 * 保存图片到本地
	 * @param intent
	 */
    public void saveBitmapFile(final Intent intent) {
    	// Nothing happens when neither the result intent nor photoUri supplies a Uri.
    	if(!isUri(intent)){
    		return;
    	}
		progressDialog = new CustomProgressDialog(this, "加载中...");
		progressDialog.showDialog();
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Stores the path getBitMap left in Config.BUS_PICTURE_PATH, so getBitMap must
				// finish first; a picture it cannot decode fills no slot.
				if (getBitMap(intent) != null) {
					hashMapFile.put(currentkey, Config.BUS_PICTURE_PATH);
				}
				// The key travels in the message, so the Handler handles the slot that was current
				// when the work ended. The loading dialog is dismissed whether or not decoding
				// succeeded.
				Message msg=Message.obtain();
				msg.obj=currentkey;
				handle.sendMessage(msg);
			}
		});
	}
    
    
    Handler handle=new Handler(){
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			String currentPath=(String) msg.obj;
			if(hashMapFile.containsKey(currentPath)){
				String filePath =hashMapFile.get(currentPath);
				if(currentPath.equals("driver_license_img")){
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://"+filePath, bt_license_photo1, R.drawable.ic_empty_stub);
				}else if(currentPath.equals("vehicle_license_img")){
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://"+filePath, bt_license_photo2, R.drawable.ic_empty_stub);
				}else if(currentPath.equals("bus_img1")){
					ib_uupload_camare.setVisibility(View.GONE);
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://"+filePath, bt_license_carPhoto1, R.drawable.ic_empty_stub);
				}else if(currentPath.equals("bus_img2")){
					ib_uupload_camare2.setVisibility(View.GONE);
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://"+filePath, bt_license_carPhoto2, R.drawable.ic_empty_stub);
				}else if(currentPath.equals("bus_img3")){
					ImageLoaderAbs.getInstance().roundDisplayImageSmall(10, "file://"+filePath, bt_license_carPhoto3, R.drawable.ic_empty_stub);
					ib_uupload_camare3.setVisibility(View.GONE);
				}
				// Cleared only after a picture fills its slot, so a failed decode keeps the camera
				// Uri available as the fallback in isUri.
				photoUri = null;
			}
		};
	};

	
	/**
	 * 判断图片URI是是否有效
	 * @param data
	 * @return
	 */
	private boolean isUri(Intent data) {
		// Gallery picks return their Uri in data. Camera shots written to EXTRA_OUTPUT usually
		// return none, so photoUri is used instead.
		if (data != null && data.getData() != null) {
			mImageCaptureUri = data.getData();
		} else {
			mImageCaptureUri = photoUri;
		}
		if (mImageCaptureUri != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取图片转换成bitmap
	 * 
	 * @param data
	 * @return
	 */
	public Bitmap getBitMap(Intent data) {
        Bitmap bitmap = null;
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        // Reads the file path from the DATA column of the first row for the picked Uri.
        Cursor c = getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
        c.moveToFirst();
        String picturePath = c.getString(c.getColumnIndex(filePathColumns[0]));//获取照片路径  
        c.close();
        // If decoding returns null, Config.BUS_PICTURE_PATH keeps its old value and null is
        // returned, so saveBitmapFile files nothing.
        Bitmap icon = NativeUtil.convertStringToIcon(picturePath);
        if(icon != null) {
        	// The compressed copy is written to the path Config.getImagePath returns. That copy,
        	// not the original, is what gets uploaded and later deleted.
        	Config.BUS_PICTURE_PATH = Config.getImagePath();
            NativeUtil.compressBitmap(icon, Config.BUS_PICTURE_PATH, true);
            bitmap =  icon;
        }
        return bitmap;
    }
    
    /**
     * 上传司机证件照片
     */
    private void httpUploadBusImg(final long driver_id) {
		// Each call uploads one entry and the next call comes from onSuccess, so requests run
		// strictly in sequence. HashMap iteration order decides which slot goes first.
		Iterator<String> iterator=hashMapFile.keySet().iterator();
		if(iterator.hasNext()){
			final String key =iterator.next();
			String driver_path=hashMapFile.get(key);
			File file=new File(driver_path);
			if(file.exists()){
				// isOver is 1 only for the last remaining entry and 2 otherwise. With five
				// entries, the first four requests send 2 and the fifth sends 1.
				int isOver=2;
				if(hashMapFile.size()==1){
					isOver=1;
				}
				final int finalIsOver=isOver;
				Api.uploadBusImage(this, driver_id,key, file, isOver, new HttpResponseResult(this, HttpResponseResult.TOAST_ONLY_ERROR) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The file and entry are removed before the next call, so that call picks
						// a different key. After the last upload the map is empty and the next
						// call does nothing.
						remove(key);
						updateBusAndDriver(key,response);
						if(finalIsOver==1){
							// toNext runs before the recursive call, which then finds the map
							// empty.
							toNext();
						}
						httpUploadBusImg(driver_id);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// On failure the entry stays in hashMapFile, so pressing Next again
						// resumes with the slots not yet uploaded.
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
					}
					@Override
					public void onError(int errCode) {
						super.onError(errCode);
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
					}
				});
			}else{
				// The picked copy is gone: its slot is emptied, and Next asks for it again.
				hashMapFile.remove(key);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// Shows the incomplete-pictures toast, because the map now has fewer than five
				// entries.
				validateDate();
			}
		}
	}
    
    /**
     * 返回到上传身份证照片
     */
	public void toAuthenticationIDcard(){
		// Opens the ID card step, then onBackPressed deletes the compressed copies and finishes
		// this screen. If a sample window is open, only that window closes.
		SkipActivity(this, AuthenticationIDCardActivity.class);
		overridePendingTransition(R.anim.anim_to_right, R.anim.anim_to_left);
		onBackPressed();
	}
	
	private void updateBusAndDriver(String key,String path) {
		// The server response becomes the new image value. All three body keys write the same bus
		// field, so the body picture uploaded last is the one that remains.
		if(key.equals("driver_license_img")){
			driver.setDriver_license_img(path);
		}else if(key.equals("vehicle_license_img")){
			driver.setVehicle_license_img(path);
		}else if(key.equals("bus_img1")){
			bus.setBus_img(path);
		}else if(key.equals("bus_img2")){
			bus.setBus_img(path);
		}else if(key.equals("bus_img3")){
			bus.setBus_img(path);
		}
	}
	
	public void toNext(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// The driver's status is set to 2 before both records are saved locally.
		driver.setStatus(2);
		BusModel.getInstance().insertOrReplace(bus);
		DriverModel.getInstance().insertOrReplace(driver);
		SkipActivity(this, AuthenticationOKActivity.class);
		// After the OK screen starts, the activity stack is popped and this screen closes through
		// onBackPressed, which deletes any compressed copies still listed.
		ActivityStack.getInstance().popAllActivity(false);
		onBackPressed();
	}
	
	private SampleLisenceWindow samepleLisenceWindow; 
	@SuppressLint("NewApi")
	public void showSameplePopWindow(int flag) {
		// Flag 1 comes from the driver license button and flag 2 from the vehicle license button;
		// onSureClick maps the same flags to their slot keys.
		samepleLisenceWindow=new SampleLisenceWindow(this,flag);
		samepleLisenceWindow.setOnClickLitenerInstance(this);
		samepleLisenceWindow.showAsDropDown(findViewById(R.id.tv_temp_top), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sample window. Only when no window is open are the compressed
		// copies deleted and the screen left.
		if(samepleLisenceWindow==null){
			clearFile();
			super.onBackPressed();
		}else{
			samepleLisenceWindow.dismiss();
			samepleLisenceWindow=null;
		}
	}
	
	public void clearFile(){
		// Deletes the files but leaves the map entries in place.
		for (String value : hashMapFile.values()) {
			File file=new File(value);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	private void remove(String key){
		// The path is read before the entry is removed.
		File file=new File(hashMapFile.get(key));
		hashMapFile.remove(key);
		if(file.exists()){
			file.delete();
		}
	}

	@Override
	public void onSureClick(int flag) {
		// Cleared so that a later back press leaves the screen instead of trying to dismiss this
		// window again.
		samepleLisenceWindow=null;
		if(flag==1){
			showPicDialog("driver_license_img");
		}else if(flag==2){
			showPicDialog("vehicle_license_img");
		}
	}
}
