package cn.melrimex.mc.utils;

import android.os.Environment;

import cn.melrimex.mc.R;

import java.io.File;

/**
 * Local file paths and the default chat images.
 */
public class Config {

	/** The app's folder on external storage. */
	private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/melrimex/";

	/** The cropped avatar; shown in place of the remote one while it exists. */
	public static final String AVATAR_PICTURE_PATH = APP_DIR + "avatar.jpg";

	/** The last bus/licence picture written (set from getImagePath by the screens). */
	public static String BUS_PICTURE_PATH = "";

	/** Default avatars of passenger and group chats and of system messages (app resources). */
	public static final String MESSAGE_USER_IMAGE_URL = "drawable://" + R.drawable.ic_avatar_default;
	public static final String MESSAGE_GROUP_IMAGE_URL = "drawable://" + R.drawable.ic_avatar_default;
	public static final String MESSAGE_SYSTEM_IMAGE_URL = "drawable://" + R.drawable.ic_launcher;

	/** A new, unused JPEG path under APP_DIR/images; the folder is created. */
	public static String getImagePath() {
		File dir = new File(APP_DIR, "images");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ".jpg").getAbsolutePath();
	}
}
