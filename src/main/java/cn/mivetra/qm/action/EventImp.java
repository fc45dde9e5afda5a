/*
 * Turns a list of event values into one log line and appends it to a .log file under
 * Config.PATH_LOG. onEvent runs on ThreadPool: it puts the shared device fields in front of the
 * caller's values, joins everything with Config.SEPARATOR and calls appendToLogFile. That method
 * reuses the first non-zip .log file it finds in the directory, or creates one named after the
 * current milliseconds.
 */
package cn.mivetra.qm.action;

import cn.mivetra.qm.model.DeviceInfo;
import cn.mivetra.qm.thread.ThreadPool;
import cn.mivetra.qm.utils.Config;
import cn.mivetra.qm.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class EventImp implements EventActionRun{
	
	/** 设备信息 */
	private DeviceInfo device;
	
	public EventImp(final DeviceInfo device){
		this.device = device;
	}

	/**
	 * @Description: 提升线程池执行
	 */
	@Override
	public void onEvent(final List<String> values, final String type) {
		ThreadPool.execute(new Runnable() {
			public void run() {
				StringBuffer line = new StringBuffer();
				//在前面依次插入公共字段
				values.add(0,device.getIMEI());
				values.add(0,device.getVersion());
				values.add(0,device.getAppKey());
				values.add(0,type);
				values.add(0,device.getLogRes());
				values.add(0,device.getTime());
				// Every value, the last included, is followed by the separator, so a line with n
				// fields also ends with a separator.
				for (String string : values) {
					line.append(string);
					line.append(Config.SEPARATOR);
				}
				appendToLogFile(line);
			}
		});
	}
	
	

	/**
	 * @Description: 作为字节流追加数据
	 */
	public static void appendToLogFile(StringBuffer content) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		File file = null;
		try {  
			File dir = new File(Config.PATH_LOG);
			if (dir.isDirectory()){
				File[] dirs = dir.listFiles();
				for (File f : dirs) {
					// The first match in listFiles order is used, and .zip archives are skipped.
					if(f.exists()&&!f.getAbsolutePath().endsWith(".zip") && f.getName().endsWith(Config.LOG_FILE_SUFFIX)){
						file = f;
						break;
					}
				}
			}
			// If no .log file was found, or the directory is missing, a new file is created.
			if (file==null) {
				String name = String.valueOf(System.currentTimeMillis());
				file = FileUtils.createFile(Config.PATH_LOG,name+Config.LOG_FILE_SUFFIX);
			}
			// Opening in append mode keeps the lines already in the file.
			fos = new FileOutputStream(file.getAbsolutePath(), true);
	        osw = new OutputStreamWriter(fos, "utf-8");
	        // Each line ends with CRLF.
	        osw.write(content+"\r\n");
		} catch (IOException e) {
			try {
				if(osw!=null)osw.close();
				if (fos!=null) fos.close();	
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally{
			try {
				if(osw!=null)osw.close();
	        	if (fos!=null) fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}	
		}
	}
}
