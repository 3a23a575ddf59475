package com.valvonia.base.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/** True when external storage is mounted and writable. */
	public static boolean isExitSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The image cache directory: on external storage when mounted, else the internal cache. */
	public static File getCacheFile(Context context) {
		File dir = null;
		if (isExitSdcard()) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir = new File(dir, "images");
		dir.mkdirs();
		return dir;
	}

	/** Deletes one file; false when it is missing or not a plain file. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** Deletes the directory with everything in it. */
	public static boolean deleteDirectory(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
