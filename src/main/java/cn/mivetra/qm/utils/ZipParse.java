/*
 * Compresses a file or a directory tree into a zip archive at the given path, deleting each source
 * file once its bytes have been written. createZip opens the output stream and calls writeZip,
 * which walks directories recursively, builds each entry name from its parent path and copies each
 * file in 1024-byte chunks.
 */
package cn.mivetra.qm.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipParse {
	
	
	/**
	 *@param sourcePath 要压缩的文件路径
	 *@param zipPath  zip的存放位置(包括zip的名字),例如D:/1/temp.zip则在1文件下生成名字为temp的zip压缩文件
	 */
	public static void createZip(String sourcePath, String zipPath) { 
		ZipOutputStream zos = null; 
		try { 
			FileOutputStream fos = new FileOutputStream(zipPath); 
			zos = new ZipOutputStream(fos); 
			// Starting with an empty parent path, a single file becomes an entry with just its
			// name, while a directory adds its own name as a prefix, so log holding a.log gives
			// "log/a.log".
			writeZip(new File(sourcePath), "", zos); 
		} catch (FileNotFoundException e) { 
		} finally { 
			try { 
				if (zos != null) { 
					// Closing the zip stream writes the archive's central directory and also
					// closes the underlying file stream.
					zos.close(); 
				} 
			} catch (IOException e) { 
			} 
		} 
	}
	
	private static void writeZip(File file, String parentPath, ZipOutputStream zos) { 
		// A path that does not exist adds nothing to the archive.
		if(file.exists()){ 
			if(file.isDirectory()){//处理文件夹 
				parentPath+=file.getName()+File.separator; 
				File [] files=file.listFiles(); 
				for(File f:files){ 
					writeZip(f, parentPath, zos); 
				} 
			}else{ 
				FileInputStream fis=null; 
				try { 
					fis=new FileInputStream(file); 
					ZipEntry ze = new ZipEntry(parentPath + file.getName()); 
					zos.putNextEntry(ze); 
					byte [] content=new byte[1024]; 
					int len; 
					while((len=fis.read(content))!=-1){ 
						zos.write(content,0,len);
						zos.flush();
					} 
					// The file is deleted only after its whole content was copied; if reading or
					// writing throws, control jumps to the catch and the file is kept.
					file.delete();
				} catch (FileNotFoundException e) { 
				} catch (IOException e) { 
				}finally{ 
					try { 
						if(fis!=null){ 
							fis.close(); 
						}
					} catch (IOException e) { 
					} 
				} 
			} 
		} 
	} 

}
