package com.valvonia.angeltrain.comm.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture helpers: gallery, camera and crop requests, EXIF rotation, compression to a size limit,
 * files and Base64, and the icon states of toggle labels.
 * Request codes: 0 gallery (result data is the picture's Uri), 1 camera (the picture is written
 * to UserConstants.IMGURL + "temp_faceImage.png"), 2 crop (result extra "data" is the Bitmap).
 */
public class ImageUtils {

	private static final int REQUEST_CODE_GALLERY = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CROP = 2;
	private static final String CAMERA_FILE_NAME = "temp_faceImage.png";
	private static final int CROP_SIZE = 200;

	/** 从相册选择图片 */
	public static void openPhones(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
		} catch (RuntimeException e) {
			DialogManager.showToast("无法打开相册");
		}
	}

	/** 拍照，照片存到 IMGURL/temp_faceImage.png */
	public static void openCamera(Activity activity) {
		if (!FileUtils.isExitSdcard()) {
			DialogManager.showToast("未找到存储卡,无法存储照片");
			return;
		}
		File file = new File(UserConstants.IMGURL + CAMERA_FILE_NAME);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (RuntimeException e) {
			// no camera app, or the platform refuses a file:// output
			DialogManager.showToast("无法打开相机");
		}
	}

	/** 裁剪成正方形头像，结果以 Bitmap 放在 "data" 里 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_CROP);
		} catch (RuntimeException e) {
			DialogManager.showToast("无法裁剪图片");
		}
	}

	/** Turns a camera picture upright in place, following its EXIF orientation. */
	public static void rotaingImageFile(File file) {
		if (file == null || !file.isFile()) {
			return;
		}
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The rewritten file carries no EXIF, so it is not turned a second time.
		writeBitmap(file, rotated, Bitmap.CompressFormat.JPEG, 90);
		if (rotated != bitmap) {
			rotated.recycle();
		}
		bitmap.recycle();
	}

	/**
	 * Encodes the picture as JPEG of at most maxKb kilobytes, scaling it down as far as needed.
	 * The given bitmap is left as it is.
	 */
	public static byte[] compressImageByScaleToByte(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		int limit = maxKb * 1024;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Bitmap current = bitmap;
		while (out.size() > limit && current.getWidth() > 1 && current.getHeight() > 1) {
			// The encoded size follows the pixel count, so each side shrinks by the root of the
			// excess, at least by a tenth.
			float scale = Math.min(0.9f, (float) Math.sqrt((double) limit / out.size()));
			Bitmap next = Bitmap.createScaledBitmap(current, Math.max(1, (int) (current.getWidth() * scale)),
					Math.max(1, (int) (current.getHeight() * scale)), true);
			if (current != bitmap) {
				current.recycle();
			}
			current = next;
			out.reset();
			current.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (current != bitmap) {
			current.recycle();
		}
		return out.toByteArray();
	}

	/** For WeChat's share thumbnail, which has a size limit. */
	public static byte[] bmpToByteArray(Bitmap bitmap, int maxKb) {
		return compressImageByScaleToByte(bitmap, maxKb);
	}

	/**
	 * Saves the picture as dir/fileName, fitted inside width x height and at most maxKb kilobytes.
	 */
	public static boolean compressBitmapByFile(String dir, String fileName, Bitmap bitmap, int width, int height,
			int maxKb) {
		if (bitmap == null) {
			return false;
		}
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		Bitmap fitted = bitmap;
		if (scale < 1f) {
			fitted = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		byte[] data = compressImageByScaleToByte(fitted, maxKb);
		if (fitted != bitmap) {
			fitted.recycle();
		}
		return copyByteToFile(dir, fileName, data);
	}

	/** Writes the bytes to dir/fileName, making the directory when needed. */
	public static boolean copyByteToFile(String dir, String fileName, byte[] data) {
		if (data == null) {
			return false;
		}
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** Saves the bitmap as a PNG at dir/fileName. */
	public static boolean copyBitmapToFile(String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();
		return writeBitmap(file, bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	/** The file's bytes in Base64 (no line breaks); null if it cannot be read. */
	public static String getBase64Imgfile(String path) {
		if (path == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return byteToBase64String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static String getSimpleBase64ImageFile(String path) {
		return getBase64Imgfile(path);
	}

	public static String byteToBase64String(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Left icon of a toggle label: focusRes when on, normalRes when off or unknown. */
	public static void setDrawableLeftFocus(Boolean isFocus, TextView view, int focusRes, int normalRes) {
		view.setCompoundDrawablesWithIntrinsicBounds(Boolean.TRUE.equals(isFocus) ? focusRes : normalRes, 0, 0, 0);
	}

	/** Same, for flags sent as 1 (on) and 0 (off). */
	public static void setDrawableLeftFocus(Integer isFocus, TextView view, int focusRes, int normalRes) {
		setDrawableLeftFocus(isFocus != null && isFocus.intValue() != 0, view, focusRes, normalRes);
	}

	/** Right arrow of a drop-down label: pointing down while closed, up while open. */
	public static void setArrowDirect(boolean isDown, TextView view) {
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				isDown ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float, 0);
	}

	private static boolean writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
