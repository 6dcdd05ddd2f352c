/*
 * Stores downloaded images as files under AppConfig.RECORD_IMG_DIR on external storage, naming
 * each one by the last path segment of its URL, and reads or clears them later. Every file
 * operation first checks that external storage is mounted; when it is not, the operation does
 * nothing or returns null or zero.
 */
package com.android.senba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.android.senba.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {

	public static final int TYPE_PNG = 1;
	public static final int TYPE_JPEG = 2;

	public static final String IMAGE_DIR = AppConfig.RECORD_IMG_DIR;

	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String fileNameOf(String path) {
		String[] parts = path.split("/");
		// The segment after the last slash gets .jpg appended, so images/42/photo becomes
		// photo.jpg.
		return parts[parts.length - 1] + ".jpg";
	}

	public static void saveBytes(String url, byte[] bytes) throws IOException {
		if (isStorageMounted()) {
			File imgDir = new File(IMAGE_DIR);
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(new File(imgDir,
					fileNameOf(url)));
			// Raw bytes are written unchanged, whatever their format, under the .jpg name.
			fos.write(bytes);
			fos.flush();
			fos.close();
		}
	}

	public static void saveBitmap(String url, Bitmap bitmap, int imgType)
			throws FileNotFoundException {
		if (isStorageMounted()) {
			File imgDir = new File(IMAGE_DIR);
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}
			// When PNG is chosen the file still gets a ".jpg"
			// name.
			FileOutputStream fos = new FileOutputStream(new File(imgDir,
					fileNameOf(url)));
			try {
				// Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
				bitmap.compress(
						imgType == TYPE_PNG ? Bitmap.CompressFormat.PNG
								: Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		if (isStorageMounted()) {
			File bitmapFile = new File(IMAGE_DIR, fileNameOf(url));
			if (bitmapFile.exists()) {
				// decodeFile returns null when the file cannot be decoded, and this method passes
				// that on.
				bitmap = BitmapFactory
						.decodeFile(bitmapFile.getAbsolutePath());
			}
		}
		return bitmap;
	}

	public static void clearImages() {
		if (isStorageMounted()) {
			File imgDir = new File(IMAGE_DIR);
			// listFiles returns null when the directory does not exist.
			File[] files = imgDir.listFiles();
			if (files != null) {
				// Deletes only entries directly in the folder; a subfolder that is not empty
				// stays.
				for (File bitmap : files) {
					bitmap.delete();
				}
			}
		}
	}

	public long getFreeSpaceMb() {
		long sizeMb = 0;
		if (isStorageMounted()) {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			// getFreeBlocks includes blocks reserved for the system, so the figure can exceed what
			// the app may use.
			long availableBlocks = sf.getFreeBlocks();
			// availableBlocks is a long, so the product is a long: 4096-byte blocks × 262144 free
			// gives 1073741824 bytes, or 1024 MB.
			sizeMb = (sf.getBlockSize() * availableBlocks / 1024 / 1024);
		}
		return sizeMb;
	}
}
