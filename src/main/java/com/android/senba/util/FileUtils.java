/*
 * Static helpers for the app's files: creating directories and files, measuring and emptying the
 * cache directory, deleting single files, saving and loading serialized objects, and turning byte
 * counts into readable text. Cache and record paths come from AppConfig. IOExceptions are printed
 * and swallowed rather than thrown, so callers learn of them only through a missing file or a null
 * result.
 */
package com.android.senba.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.senba.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes.
	 */
	public static final long CACHE_MAX_SIZE = 5 * 1024 * 1024;

	public static void ensureDir(String dir) {
		File dirFile = new File(dir);
		// mkdirs runs when the path is missing or is a plain file; for a plain file it returns
		// false and changes nothing.
		if (!(dirFile.exists() && !dirFile.isFile())) {
			dirFile.mkdirs();
		}
	}

	public static void createFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getCacheSize() {
		File dir = new File(AppConfig.CACHE_DIR);
		if (dir == null) {
			return "0B";
		}
		long cacheSize = 0;
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// Counts files directly in the cache directory plus those one level down; for deeper
			// folders only the folder entry's own length is added. For example, a.jpg of 100 bytes
			// at the top and img/b.jpg of 200 bytes give 300.
			for (File file : files) {
				if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						cacheSize += child.length();
					}
				} else {
					cacheSize += file.length();
				}
			}
		} else {
			cacheSize += dir.length();
		}
		return BabyUtils.formatByteSize(cacheSize);
	}

	public static void clearCache() {
		String cacheDir = AppConfig.CACHE_DIR;
		deleteRecursive(new File(cacheDir));
	}

	public static void deleteRecursive(File fileOrDirectory) {
		// Only files are deleted; directories are walked but kept, so clearCache leaves the folder
		// tree in place.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		} else {
			fileOrDirectory.delete();
		}
	}

	public static void deleteIfMatch(String filePath) {
		// A plain substring test: the path is deleted only if it contains the BABYTIME_DIR text
		// anywhere.
		if (filePath.contains(AppConfig.BABYTIME_DIR)) {
			deleteFile(filePath);
		}
	}

	public static void deleteFile(String filePAth) {
		File file = new File(filePAth);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static File getRootDir() {
		File mRootDir = new File(AppConfig.BABYTIME_DIR);
		if (!mRootDir.exists()) {
			mRootDir.mkdirs();
		}
		return mRootDir;
	}

	/**
	 * 保存对象 这里需要注意的是：
	 * 序列化对象的时候这个类必须实现Serializable这个接口，否则无法序列化会报 java.io.NotSerializableException
	 */

	public static void saveObject(Object ser, String path) {
		if (ser != null && !TextUtils.isEmpty(path)) {
			File file = new File(path);
			// The old file is deleted before writing, so a failed write leaves no earlier copy
			// behind.
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(ser);
				oos.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * 读取对象
	 */
	public static <E> E readObject(File file) {
		E ser = null;
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				Log.d("TAG", "getObjectToFile: ");
				// The cast is unchecked; a wrong type surfaces as ClassCastException where the
				// caller assigns the result.
				ser = (E) ois.readObject();
				fis.close();
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Stays null when the file is missing or reading fails.
		return ser;
	}

	public static <E> E readObjectAt(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			return (E) readObject(new File(filePath));
		}
	}

	public static String formatSize(long size) {
		// Two fixed decimals: 1536 bytes gives 1.5, printed as 1.50KB.
		DecimalFormat decimalFormat = new DecimalFormat("####.00");
		if (size < 1024) {
			// Below 1024, including negative sizes, the raw count is shown, for example 512bytes.
			return size + "bytes";
		} else if (size < 1024 * 1024) {
			float kbsize = size / 1024f;
			return decimalFormat.format(kbsize) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			float mbsize = size / 1024f / 1024f;
			return decimalFormat.format(mbsize) + "MB";
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			float gbsize = size / 1024f / 1024f / 1024f;
			return decimalFormat.format(gbsize) + "GB";
		} else {
			// Reached from 1024 GB upward.
			return "size: error";
		}
	}
}
