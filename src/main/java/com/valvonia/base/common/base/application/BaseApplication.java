/*
 * Application class that, once BaseLogApplication has gathered and logged app and device details,
 * sets up process-wide services in onCreate: the logcat service, the ImageLoader configuration, a
 * cached thread pool, the common database helper, the custom resources and the activity manager.
 * The static instance lets any code reach these through getInstance once onCreate has run. The
 * getResource* methods forward to ResourceUtil, exitApplication and exitApp tear things down, and
 * getVID returns a device id computed once and then cached.
 */
package com.valvonia.base.common.base.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.resource.ResourceManager;
import com.valvonia.base.common.database.helper.CommonDBHelper;
import com.valvonia.base.common.database.helper.DBHelper;
import com.valvonia.base.common.resource.BaseResource;
import com.valvonia.base.common.service.LogcatService;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.ResourceUtil;
import com.valvonia.base.widget.dialog.CustomDialog;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.OpenUDID.OpenUDID_manager;

@SuppressLint("SdCardPath")
public class BaseApplication  extends BaseLogApplication{
	/**
	 * Assigned in onCreate only after super.onCreate returns, so getInstance yields null during
	 * BaseLogApplication.init and before the application is created.
	 */
	private static BaseApplication instance = null;
	private ActivityManager activityManager = null;
	private ExecutorService threadPool = null;
	private CustomDialog commonDialog = null;
	private Activity currentActivity = null;

	public static BaseApplication getInstance() {
        return instance;
    }

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	@Override
	public void onCreate() {
		// super.onCreate runs BaseLogApplication.init first, so app and device details are
		// gathered before any of the setup below.
		super.onCreate();
		instance = this;

        startService(new Intent(this, LogcatService.class));

		// Configures the shared ImageLoader before any activity exists, since BaseFragmentActivity
		// fetches the loader in its onCreate.
		ImageLoaderTools.initImageLoaderConfig(this);
		initThreadPool();
		// 数据库
		initCommonDBHelper();
		initResources();
        // 管理类对象
		initActivityManager();
	}

    private void initCommonDBHelper() {
        commonDBHelper = new CommonDBHelper(getApplicationContext());
    	commonDBHelper.createTableIfNotExists();
    }

    private BaseResource baseResource;
	private ResourceManager resourceManager;
	private void initResources() {
		// getResources is overridden below to build and cache a BaseResource on first use, so this
		// assigns that same instance and creates it only if nothing has asked for resources yet.
		baseResource = getResources();
		resourceManager = new ResourceManager(getApplicationContext(),
				baseResource);
		resourceManager.init();
	}

	private void initActivityManager() {
		// BaseFragmentActivity.initBase pushes each new activity onto this manager, and exitApp
		// pops them all.
		activityManager = ActivityManager.getScreenManager();
	}

	private void initThreadPool() {
		// A cached pool has no thread limit: it reuses idle threads, starts a new one whenever all
		// are busy, and drops threads left idle for 60 seconds.
		threadPool = Executors.newCachedThreadPool();
	}

    /**
     * @param resID
     * @return 从资源取到的字符串
     * @see ResourceUtil#getResourceString(int)
     */
    public String getResourceString(int resID) {
        // This and each other getResource* method here forward straight to the static ResourceUtil
        // helper, adding nothing.
        return ResourceUtil.getResourceString(resID);
    }

    /**
     * @param resID
     * @return 从资源取到的整数
     * @see ResourceUtil#getResourceInteger(int)
     */
    public int getResourceInteger(int resID) {
        return ResourceUtil.getResourceInteger(resID);
    }

    /**
     * @param resID
     * @return 从资源取到的颜色值
     * @see ResourceUtil#getResourceColor(int)
     */
    public int getResourceColor(int resID) {
        return ResourceUtil.getResourceColor(resID);
    }

    /**
     * @param resID
     * @return 从资源取到的字符串数组
     * @see ResourceUtil#getResourceStringArray(int)
     */
    public String[] getResourceStringArray(int resID) {
        return ResourceUtil.getResourceStringArray(resID);
    }

    /**
     * @param resID
     * @return 从资源取到的整型数组
     * @see ResourceUtil#getResourceIntArray(int)
     */
    public int[] getResourceIntArray(int resID) {
        return ResourceUtil.getResourceIntArray(resID);
    }

    /**
     * @param resID
     * @return 从资源取到的图片，封装成了Drawable
     * @see ResourceUtil#getResourceDrawable(int)
     */
    public Drawable getResourceDrawable(int resID) {
        return ResourceUtil.getResourceDrawable(resID);
    }

    /**
     * @param hashMapResID
     * @return 从资源取到的HashMap
     * @see ResourceUtil#getResourceHashMap(int)
     */
    public Map<String, String> getResourceHashMap(int hashMapResID) {
        return ResourceUtil.getResourceHashMap(hashMapResID);
    }

    /**
     * Method: executeRunnable <br>
     * Describe:将Runnable交给线程池执行<br>
     *
     * @param runnable
     */
    public void executeRunnable(Runnable runnable) {
        // Only valid between onCreate and shutdownThreadPool, because the pool field is null
        // before initThreadPool and after shutdown.
        threadPool.execute(runnable);
    }

    /**
     *
     * <p>
     * Method: exitApplication <br>
     * <p>
     * Describe:销毁程序操作 <br>
     *
     */
    public void exitApplication() {
        // shutdownNow interrupts running tasks and discards queued ones without waiting for them;
        // the database helper is closed after that.
        shutdownThreadPool();
        commonDBHelper.close();
    }

	public void shutdownThreadPool() {
		// The guard makes repeat calls do nothing; after shutdown the field stays null unless a
		// new pool is created.
		if (null != threadPool && !threadPool.isShutdown()) {
			threadPool.shutdownNow();
			threadPool = null;
		}
	}

	public void exitApp() {
		activityManager.popAllActivity();
	}

	public void installApk(File apkFile, Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer starts in a task of its own, and the package-archive MIME type routes the
		// file URI to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		act.startActivity(intent);
	}

	@Override
	public BaseResource getResources() {
		// Built on first call from the platform's own assets, display metrics and configuration;
		// every later call returns the same object. The covariant return type means BaseResource
		// is a Resources subclass.
		if (baseResource == null) {
			baseResource = new BaseResource(super.getAssets(), super.getResources()
					.getDisplayMetrics(), super.getResources().getConfiguration());
		}
		return baseResource;
	}

    public void clearAllCommonDBData(){
        commonDBHelper.clearAllTableData();
    }

	private String mUdid = null;
    /**
     * On the first call, OpenUDID is synced and its id is taken if it initialised; if not, or if
     * anything throws, a random UUID is used. The result lives only in mUdid, so later calls in
     * this process return it unchanged, while a new process computes it again.
     */
    private String getUDID(){
        if(mUdid != null){
            return mUdid;
        }else{
            try {
                OpenUDID_manager.sync(this);
                if (OpenUDID_manager.isInitialized()) {
                    mUdid = OpenUDID_manager.getOpenUDID();
                    Log.v("UDID",mUdid);
                }
                if (mUdid == null ) {
                    mUdid = UUID.randomUUID().toString();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                mUdid = UUID.randomUUID().toString();
            }
            return mUdid;
        }
    }

	public CustomDialog getCommonDialog() {
		return commonDialog;
	}

	public void setCommonDialog(CustomDialog commonDialog) {
		this.commonDialog = commonDialog;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public BaseResource getBaseResource() {
		return baseResource;
	}

    public String getVID(){
        return getUDID();
    }

    /**
     * Assigned in initCommonDBHelper during onCreate and null until then; exitApplication and
     * clearAllCommonDBData use it without a null check.
     */
    private DBHelper commonDBHelper = null;
    public DBHelper getCommonDbHelper() {
        return commonDBHelper;
    }
}
