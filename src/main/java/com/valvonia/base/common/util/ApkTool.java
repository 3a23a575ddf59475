/*
 * Builds a SkinResource for an external APK file so skin resources can be read from it. It parses
 * the package by reflection to get its ApplicationInfo, then creates an AssetManager pointing at
 * the APK. The SkinResource is built from that AssetManager plus this context's display metrics
 * and configuration. The package name and icon are copied onto it, and any failure is logged and
 * yields null.
 */
package com.valvonia.base.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valvonia.base.common.base.resource.SkinResource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApkTool {
	private static final String TAG = ApkTool.class.getSimpleName();

	/**
	 * 获得指定文件的ApkResource对象
	 * 
	 * @param context 上下文
	 * @param apkPath apk文件路径
	 * @return 皮肤资源，文件不存在或解析失败时为null
	 */
	public static SkinResource getApkResource(Context context,String apkPath) {
		SkinResource skinResource = null;

		// A missing file returns null before any reflection is attempted.
		if (!new File(apkPath).exists()) {
			return null;
		}

		String ANDROID_CORE_PACKAGE_PARSER_CLS = "android.content.pm.PackageParser";
		String ANDROID_CORE_ASSET_MAG_CLS = "android.content.res.AssetManager";

		try {

			// 反射 android.content.pm.PackageParser -> 调方法 解析apk ->
			// 反射 android.content.res.AssetManager -> 调addAssetPath把apk当成皮肤，找到这个皮肤，但是要把这个皮肤变成Resources类型
			// apkPath是具体路径
			// Resources -> 加载对应的apkpath
			Class<?> clazzPackageParser = Class
					.forName(ANDROID_CORE_PACKAGE_PARSER_CLS);
			// PackageParser and its String constructor are hidden platform APIs reached by
			// reflection; if a device lacks them, the exception falls to the catch below and null
			// is returned.
			Constructor<?> constructor = clazzPackageParser
					.getConstructor(new Class[] { String.class });
			Object objPackageParser = constructor
					.newInstance(new Object[] { apkPath });

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			Method method = clazzPackageParser.getDeclaredMethod(
					"parsePackage",
					new Class[] { File.class, String.class,
							DisplayMetrics.class, int.class });
			// Flags 0 asks for a default parse; the parsed object's applicationInfo field supplies
			// the package name and the icon resource id.
			Object pkg = method.invoke(objPackageParser, new Object[] {
					new File(apkPath), apkPath, metrics, 0 });
			Field appInfoField = pkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoField.get(pkg);

			Class<?> assetMagCls = Class.forName(ANDROID_CORE_ASSET_MAG_CLS);
			Object assetMag = assetMagCls.newInstance();
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			assetMag_addAssetPathMtd.invoke(assetMag, new Object[] { apkPath });

			Class<SkinResource> skinCls = SkinResource.class;
			Resources res = context.getResources();
			// getConstructor matches exact parameter types taken from the runtime classes of the
			// arguments, so SkinResource must declare a public constructor taking precisely these
			// three types.
			Constructor<SkinResource> constructor2 = skinCls
					.getConstructor(new Class[] { assetMag.getClass(),
							res.getDisplayMetrics().getClass(),
							res.getConfiguration().getClass() });

			SkinResource resources = constructor2.newInstance(assetMag,
					res.getDisplayMetrics(), res.getConfiguration());
			skinResource = resources;

			if (info != null) {
				skinResource.setPackageName(info.packageName);
				// An icon id of 0 means no icon is set; a nonzero id is resolved against the skin
				// APK's assets, not the host app's.
				if (info.icon != 0) {

					Drawable iconDrawable = resources.getDrawable(info.icon);
					if (iconDrawable != null) {
						skinResource.setIconDrawable(iconDrawable);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getApkResource error", e);
			skinResource = null;
		}
		return skinResource;
	}
}
