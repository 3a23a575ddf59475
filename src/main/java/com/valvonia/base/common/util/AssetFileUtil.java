/*
 * Copies a tree from the APK's assets into a filesystem directory by recursion. copyAssets lists a
 * folder, recurses into each entry that lists children of its own, and passes every other entry to
 * copyFile, which streams it.
 */
package com.valvonia.base.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileUtil {
	private static final String TAG = AssetFileUtil.class.getSimpleName();

	/**
	 * Copies the assets folder assetDir (with its sub folders) into destDir, replacing files of
	 * the same name. A missing or empty folder copies nothing.
	 */
	public static void copyAssets(Context context, String assetDir, String destDir) {
		AssetManager assets = context.getAssets();
		try {
			// An empty assetDir lists the assets root.
			String[] names = assets.list(assetDir);
			if (names == null || names.length == 0) {
				return;
			}
			File dest = new File(destDir);
			dest.mkdirs();
			for (String name : names) {
				// At the root no separator is added: assetDir "" with name "fonts" gives "fonts",
				// not "/fonts".
				String assetPath = assetDir.length() == 0 ? name : assetDir + "/" + name;
				String[] children = assets.list(assetPath);
				// Asset folders carry no marker, so a non-empty listing is the only sign of one.
				if (children != null && children.length > 0) {
					copyAssets(context, assetPath, new File(dest, name).getPath());
				} else {
					copyFile(assets, assetPath, new File(dest, name));
				}
			}
		} catch (IOException e) {
			// Entries copied before the failure stay, and the caller gets no error.
			Log.w(TAG, "copyAssets " + assetDir + " failed", e);
		}
	}

	private static void copyFile(AssetManager assets, String assetPath, File dest) throws IOException {
		InputStream in = assets.open(assetPath);
		OutputStream out;
		try {
			out = new FileOutputStream(dest);
		} catch (IOException e) {
			// The finally below is not reached yet, so the input is closed here before rethrowing.
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams close whether the copy completes or throws.
			in.close();
			out.close();
		}
	}
}
