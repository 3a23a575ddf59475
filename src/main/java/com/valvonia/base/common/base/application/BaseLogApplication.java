/*
 * Application base that, once at startup, reads the app's name, package, version, locale and
 * storage directories plus the device's build properties, writes them to the log and keeps them in
 * fields. onCreate calls init, which fills the fields in a fixed order; getAppStorage depends on
 * extStorage having been set just before it. The getters return whatever init managed to set, and
 * the setters let other code replace any value.
 */
package com.valvonia.base.common.base.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.valvonia.base.common.android.AndroidVersion;
import com.valvonia.base.common.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

public class BaseLogApplication extends Application {
	private static final String TAG = BaseApplication.class.getSimpleName();

	private File extStorage;
	private File appStorage;
	private String appName;
	private String appPackage;
	private Integer appVersionCode;
	private String appVersionName;
	private Properties buildProps;
	private Locale defaultLocale;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "BaseLogApplication onCreate...");
		init();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "BaseLogApplication onLowMemory...");
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "BaseLogApplication onTerminate...");
		super.onTerminate();
	}

	/**
	 * All steps share one try block. The first exception skips everything after it, leaving those
	 * fields null. If /system/build.prop cannot be read, only the device log lines are skipped.
	 */
	protected void init() {
		FileInputStream fileInputStream = null;
		try {
			Configuration config = getApplicationContext().getResources()
					.getConfiguration();
			defaultLocale = config.locale;
			buildProps = new Properties();
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// When the label is a literal string rather than a resource, labelRes is 0, getString
			// throws, and init stops here.
			appName = getString(pi.applicationInfo.labelRes);
			appVersionCode = pi.versionCode;
			// Falls back to "DEV" whenever StringUtil.isNotEmpty rejects the package's version
			// name.
			appVersionName = StringUtil.isNotEmpty(pi.versionName) ? pi.versionName
					: "DEV";
			appPackage = pi.packageName;

			extStorage = Environment.getExternalStorageDirectory();
			// Must come after the extStorage assignment, which getAppStorage reads.
			appStorage = getAppStorage(appPackage);
			fileInputStream = new FileInputStream("/system/build.prop");
			// Properties.load parses the file's key=value lines, and getProperty returns null for
			// any ro.product key the device omits, which is then logged as "null".
			buildProps.load(fileInputStream);

			Log.i(appName, appName + " (" + appPackage + ")" + " " + appVersionName
					+ "(" + appVersionCode + ")");
			Log.i(appName, "Root             dir: " + Environment.getRootDirectory());
			Log.i(appName, "Data             dir: " + Environment.getDataDirectory());
			Log.i(appName, "External storage dir: " + extStorage);
			Log.i(appName, "App      storage dir: " + appStorage);
			Log.i(appName, "Files            dir: "
					+ (getFilesDir() == null ? "" : getFilesDir().getAbsoluteFile()));
			Log.i(appName, "Cache            dir: "
					+ (getCacheDir() == null ? "" : getCacheDir().getAbsoluteFile()));
			Log.i(appName, "System locale       : " + defaultLocale);
			Log.i(appName, "VERSION             : " + AndroidVersion.VERSION);
			Log.i(appName, "BOARD               : " + Build.BOARD);
			Log.i(appName, "BRAND               : " + Build.BRAND);
			Log.i(appName, "CPU_ABI             : "
					+ buildProps.getProperty("ro.product.cpu.abi"));
			Log.i(appName, "CPU_ABI2            : "
					+ buildProps.getProperty("ro.product.cpu.abi2"));
			Log.i(appName, "DEVICE              : " + Build.DEVICE);
			Log.i(appName, "DISPLAY             : " + Build.DISPLAY);
			Log.i(appName, "FINGERPRINT         : " + Build.FINGERPRINT);
			Log.i(appName, "ID                  : " + Build.ID);
			Log.i(appName, "MANUFACTURER        : "
					+ buildProps.getProperty("ro.product.manufacturer"));
			Log.i(appName, "MODEL               : " + Build.MODEL);
			Log.i(appName, "PRODUCT             : " + Build.PRODUCT);
		} catch (Exception e) {
			// Any Exception from the block ends up here, whatever its type; init then returns with
			// only the fields set up to that point.
			Log.w(TAG, "init NameNotFoundException", e);
		} finally {
			// Runs on success and on failure, so the build.prop stream is closed whenever it was
			// opened; a failure to close is logged, not thrown.
			if (fileInputStream != null)
				try {
					fileInputStream.close();
				} catch (Exception e) {
					Log.w(TAG, "fileInputStream close error", e);
				}
		}
	}

	private File getAppStorage(String appPackage) {
		File result = extStorage;
		if (result != null) {
			// The leading dot gives a hidden directory by Unix convention. Example: extStorage
			// /sdcard and package com.example.app give /sdcard/.com.example.app. mkdir creates
			// only that last level, and the isDirectory check first lets an existing directory be
			// reused.
			File appDir = new File(result, "." + appPackage);
			// 应用目录不可用时退回到外部存储根目录
			if (appDir.isDirectory() || appDir.mkdir()) {
				result = appDir;
			}
		} else {
			// Without external storage, the app's internal files directory is used instead.
			result = getApplicationContext().getFilesDir();
		}
		// mkdirs makes sure the chosen directory exists; its result is ignored, and the absolute
		// path is returned either way.
		result.mkdirs();
		return result.getAbsoluteFile();
	}

	/**
	 * Getters return the values init stored, which may be null; setters overwrite them with no
	 * checks or side effects.
	 */
	public File getExtStorage() {
		return extStorage;
	}

	public void setExtStorage(File extStorage) {
		this.extStorage = extStorage;
	}

	public File getAppStorage() {
		return appStorage;
	}

	public void setAppStorage(File appStorage) {
		this.appStorage = appStorage;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public Integer getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(Integer appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public Properties getBuildProps() {
		return buildProps;
	}

	public void setBuildProps(Properties buildProps) {
		this.buildProps = buildProps;
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}
}
