/*
 * A timer task that uploads everything in the log directory: each .zip is uploaded as it is, and
 * each other file is first zipped into a new .zip named after the current milliseconds, and that
 * archive is then uploaded.
 */
package cn.mivetra.qm.task;

import cn.mivetra.qm.http.UploadUtil;
import cn.mivetra.qm.utils.Config;
import cn.mivetra.qm.utils.ZipParse;

import java.io.File;
import java.util.TimerTask;

public class TimeCount extends TimerTask {

	/**
	 * @Description: 查询日志文件
	 */
	public void run() {
		File file = new File(Config.PATH_LOG);
		if(file.isDirectory()){
			File[] files = file.listFiles();
			for (File f : files) {
				if(f.exists()){
					if(f.getAbsolutePath().endsWith(".zip")){
						UploadUtil.uploadFile(f);
					}else{
						// ZipParse deletes the source after copying it, so the next appended line
						// starts a new .log file.
						String name = Config.PATH_LOG+System.currentTimeMillis()+".zip";
						ZipParse.createZip(f.getAbsolutePath(), name);
						UploadUtil.uploadFile(new File(name));
					}
				}
			}
		}
		
	}

}
