package cn.mivetra.qm.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/** Creates dir (and its parents) and an empty file name in it, if missing. */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(folder, name);
		file.createNewFile();
		return file;
	}
}
