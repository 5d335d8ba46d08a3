/*
 * Reads and writes files by absolute path on external storage. Each public method first requires
 * R2PermissionUtil to report storage permission, and most also require the storage state to be
 * mounted. Most failures come back as false or null rather than as exceptions. Byte I/O happens in
 * saveBytesToFile and getBytesFromFile; the string methods encode or decode UTF-8 around them. The
 * two encryption methods add a LocalDataProtection step, so data must be read back by the get
 * method that matches the save method used.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.sec.LocalDataProtection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileHelper {
	/**
	 * Returns true once delete() has been called on an existing file, without checking delete()'s
	 * own result. No permission, an empty path, unmounted storage or a missing file returns false.
	 */
	public static boolean deleteFileIfExists(Context context, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return false;
		}
		
		if ( R2Checker.isStringNullOrEmpty(fpath) ) {
			return false;
		}
		
		File file = null;
		try {
		    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		        return false;
		    }
		    
		    file = new File(fpath);
		    
		    if ( !file.exists() ) {
		    	return false;
		    }
		    
		    file.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean saveStringToFile(Context context, String content, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return false;
		}
		
		// Empty content is refused, so this method never writes an empty file.
		if ( R2Checker.isStringNullOrEmpty(content) ) {
			return false;
		}
		
		if ( R2Checker.isStringNullOrEmpty(fpath) ) {
			return false;
		}
		
		try {
			byte[] bytes = content.getBytes("utf-8");
			return saveBytesToFile(context, bytes, fpath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Replaces the file at fpath: it creates missing parent directories, deletes and recreates an
	 * existing file, then writes the whole array. A null or empty array returns false.
	 */
	public static boolean saveBytesToFile(Context context, byte[] bytes, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return false;
		}
		
		if ( R2Checker.isStringNullOrEmpty(fpath) ) {
			return false;
		}
		
		if ( bytes == null || bytes.length <= 0 ) {
			return false;
		}
		
		File file = null;
		FileOutputStream writer = null;
		try {
			// if SDCard is not available, then return
		    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		        return false;
		    }
		    
		    file = new File(fpath);
		    // For a path with no parent directory, parent is null; the resulting exception is
		    // caught and the method returns false.
		    File parent = file.getParentFile();
		    if ( !parent.exists() ) {
		    	parent.mkdirs();
		    }
		    if ( file.exists() ) {
		    	//exist: to delete first
		    	file.delete();
		    }
		    file.createNewFile();
		    
		    writer = new FileOutputStream(file);
		    writer.write(bytes);
		    writer.flush();
		    writer.close();
		    return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			// On failure the stream is closed and the partly written file is deleted, so an
			// incomplete write is not left behind.
			if ( writer != null ) {
				try {
					writer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if ( file != null && file.exists() ) {
				file.delete();
			}
			
			return false;
		}
	}
	
	/**
	 * Returns null for no permission, unmounted storage, an empty path, a missing file, a read
	 * error, or an existing empty file; it never returns "".
	 */
	public static String getStringFromFile(Context context, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return null;
		}
		
		if ( !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
			return null;
		}
		
		if ( R2Checker.isStringNullOrEmpty(fpath) ) {
			return null;
		}
		
		// fpath was validated above, a check getBytesFromFile itself does not make.
		byte[] bytes = getBytesFromFile(context, fpath);
		
		if ( bytes == null || bytes.length <= 0 ) {
			return null;
		}
		
		try {
			return new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static byte[] getBytesFromFile(Context context, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return null;
		}
		
		if ( !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
			return null;
		}
		
		// fpath must be non-null, because new File(null) throws NullPointerException here, outside
		// the try.
		File f = new File(fpath);
		if ( !f.exists() ) {
			return null;
		}
		
		// Reads in 2048-byte chunks until read returns -1, so a 5000-byte file arrives as 2048,
		// 2048 and 904 bytes.
		byte[] buf = new byte[2048];
		int count = 0;
		ByteArrayOutputStream baos = null;
		FileInputStream input = null;
		byte[] content_bytes = null;
		
		try {
			baos = new ByteArrayOutputStream();
			input = new FileInputStream(f);
			while ( (count = input.read(buf, 0, buf.length)) != -1 ) {
				baos.write(buf, 0, count);
			}
			baos.flush();
			content_bytes = baos.toByteArray();
			
			input.close();
			baos.close();
			
			return content_bytes;
		} catch (Exception e) {
			
			// On failure both streams are closed, each in its own try, so one failed close does
			// not skip the other.
			if ( input != null ) {
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if ( baos != null ) {
				try {
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Encrypts the UTF-8 bytes with a new LocalDataProtection and writes the ciphertext through
	 * saveBytesToFile; read it back with getStringFromFileWithDecryption.
	 */
	public static boolean saveStringToFileWithEncryption(Context context, String content, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return false;
		}
		
		if ( R2Checker.isStringNullOrEmpty(content) || R2Checker.isStringNullOrEmpty(fpath)) {
			return false;
		}
		
		try {
			byte[] plain_bytes = content.getBytes("utf-8");
			byte[] encrypted_bytes = new LocalDataProtection().encrypt(plain_bytes);
			
			// A null or empty ciphertext is not written, and the method returns false.
			if ( encrypted_bytes != null && encrypted_bytes.length > 0 ) {
				return saveBytesToFile(context, encrypted_bytes, fpath);
			}
			
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getStringFromFileWithDecryption(Context context, String fpath) {
		if ( !R2PermissionUtil.isAccessExternalStoragePermissionGranted(context) ) {
			return null;
		}
		
		byte[] encrypted_bytes = null;
		byte[] plain_bytes = null;
		String content = null;
		
		encrypted_bytes = getBytesFromFile(context, fpath);
		if ( encrypted_bytes != null && encrypted_bytes.length > 0 ) {
			// Decrypts the whole byte array; a null or empty result leaves content null.
			plain_bytes = new LocalDataProtection().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
			if ( plain_bytes != null && plain_bytes.length > 0 ) {
				try {
					content = new String(plain_bytes, "utf-8");
				}
				catch(UnsupportedEncodingException e) {
					content = null;
					e.printStackTrace();
				}
			}
		}
		
		return content;
	}
}
