/*
 * Base activity that gives every screen a fixed startup order and shared behavior. onCreate runs
 * the overridable init hooks around a private setup that tints the status bar, registers the
 * activity with the application's ActivityManager and sets the keyboard mode. Every resume except
 * the first after onCreate runs the refresh hooks. Each resume and pause is reported to the
 * StatService and MobclickAgent analytics agents, and each resume marks this activity as the
 * application's current one. Helpers cover fragment transactions, dialog fragments, the soft
 * keyboard, animated activity starts, layout animations, vibration and work on the application's
 * thread pool.
 */
package com.valvonia.base.common.base.activiy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseDialogFragment;
import com.valvonia.base.common.base.fragment.BaseFragmentV4;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.widget.SystemBarTintManager;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import roboguice.activity.RoboFragmentActivity;

/**
 * 相对于Activity的基类，加入支持ImageLoader, 键盘弹出时不调整页面大小（平移）,
 * 并增加了最常用的一些基本处理。
 */
public class BaseFragmentActivity extends RoboFragmentActivity {
	protected String TAG = BaseFragmentActivity.class.getSimpleName();
	protected View rootView = null;
	public ImageLoader imgLoader;
	public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
	/**
	 * True only between onCreate and the next onResume. Example: create sets it true, the first
	 * onResume sees true, skips onResumeOnly and sets it false; after a pause the next onResume
	 * sees false and runs the refresh hooks.
	 */
	private boolean onCreateAndOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateAndOnResume = true;
		// This is assigned before every init hook, so imgLoader is ready inside
		// initContentView, initViews, initData and initViewEvents.
		imgLoader = ImageLoader.getInstance();
		// The content view is set first so that initViews and the later hooks can find views in
		// the inflated layout.
		initContentView();
		initStateColor();
		// Runs before initViews, so the activity is already on the manager's stack and the soft
		// input mode is set when subclasses build their views.
		initBase();
		initViews();
		initData();
		initViewEvents();
	}
    /**
     * On API 19 and above the status bar is made translucent first, then SystemBarTintManager
     * colors it with R.color.bg_navigation; below 19 only the tint manager calls run.
     */
    public void initStateColor(){
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.bg_navigation);
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateCurrentActivity();
		if (!onCreateAndOnResume) {
			onResumeOnly();
		}
		onCreateAndOnResume = false;
		// Each analytics agent gets the resume here and the pause in onPause, so the two calls
		// stay paired.
		StatService.onResume(this);
		uMengTongjiRegisterOnResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		uMengTongJiRegisterOnPause();
	}

	private void uMengTongjiRegisterOnResume(){
		MobclickAgent.onResume(this);
	}

	private void uMengTongJiRegisterOnPause(){
		MobclickAgent.onPause(this);
	}


	@Override
	public void finish() {
		super.finish();
		// Removes this activity from ActivityManager's static stack when that stack exists; if the
		// activity is not on it, the stack is left unchanged.
		Stack<Activity> activityStack = ActivityManager.getActivityStack();
		if(null != activityStack){
			activityStack.remove(BaseFragmentActivity.this);
		}
	}

    @Override
    protected void onDestroy() {
        // ImageLoader.getInstance returns one shared loader, so this drops the in-memory bitmap
        // cache for every screen, not just this one.
        if(imgLoader != null){
            imgLoader.clearMemoryCache();
        }
        super.onDestroy();
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Called once each from onCreate in the order initContentView, initViews, initData,
	 * initViewEvents; the base versions do nothing.
	 */
	protected void initContentView() {
	}

	protected void initViews() {
	}
	protected void initData() {
	}
	protected void initViewEvents() {
	}

	/**
	 * Called from onResumeOnly on every resume except the first after onCreate, in the order
	 * refreshData, refreshViews, refreshViewEvents.
	 */
	protected void refreshData() {
	}
	protected void refreshViews() {
	}
	protected void refreshViewEvents() {
	}



    /**
     * The fragment is created by reflection, which needs a public no-argument constructor; if that
     * fails, the error is logged and no transaction is committed. Replace removes the fragments
     * already in the container before adding the new one.
     */
    protected void replaceFragment(int fragmentContainerID, Class<? extends BaseFragmentV4> fragmentClass) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		try {
			ft.replace(fragmentContainerID, fragmentClass.newInstance());
			ft.commit();
		} catch (InstantiationException e) {
			Log.e(TAG, "replaceFragment error", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "replaceFragment error", e);
		}
	}

    /**
     * Unlike replace, add keeps the fragments already in the container and places the new one
     * above them.
     */
    protected void addFragment(int fragmentContainerID, Class<? extends BaseFragmentV4> fragmentClass) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try {
            ft.add(fragmentContainerID, fragmentClass.newInstance());
            ft.commit();
        } catch (InstantiationException e) {
            Log.e(TAG, "replaceFragment error", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "replaceFragment error", e);
        }
	}

    /**
     * commit only schedules the transaction on the main thread; calling it after the activity has
     * saved its state throws IllegalStateException.
     */
    public void replaceFragment(int fragmentContainerID, BaseFragmentV4 baseFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(fragmentContainerID, baseFragment);
        ft.commit();
    }

    public void addFragment(int fragmentContainerID, BaseFragmentV4 baseFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContainerID, baseFragment);
        ft.commit();
    }

    /**
     * The fragment's simple class name becomes its tag. This goes through the framework
     * getFragmentManager, not the support manager used by the fragment methods above.
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment) {
        dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag) {
        dialogFragment.show(getFragmentManager(), tag);
    }

    private void initBase() {
    	BaseApplication application = (BaseApplication) getApplication();
        application.getActivityManager().pushActivity(this);
        // The keyboard stays hidden when the screen opens, and when it does appear the window pans
        // to keep the focused field visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

	protected void onResumeOnly() {
		refreshData();
		refreshViews();
		refreshViewEvents();
	}

	/**
	 * 获取缩放InflaterLayout的实例
	 * 
	 * @return
	 */
	public BaseLayoutInflater getBaseLayoutInflater() {
		return BaseLayoutInflater.from(this);
	}

	private void updateCurrentActivity() {
		BaseApplication.getInstance().setCurrentActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BaseApplication application = (BaseApplication) getApplication();
		application.getActivityManager().popActivity(BaseFragmentActivity.this);
		// 返回动画
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 关闭软键盘
	 */
	public void closeSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param view
	 *            随意一个view
	 */
	public void closeSoftKeyBoard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 关闭软键盘
	 */
	public void closeSoftKeyBoard(AlertDialog dia) {
		InputMethodManager inputMethodManager = (InputMethodManager) dia.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (dia.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(dia.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 关闭软键盘
	 */
	public void closeSoftKeyBoard(Dialog dia) {
		InputMethodManager inputMethodManager = (InputMethodManager) dia.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open, whereas the flag
		// 0 used by the other overloads hides it regardless.
		if (dia.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(dia.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 打开软键盘
	 */
	public void showSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
		// decline to show the keyboard; with no focused view nothing happens.
		if (this.getCurrentFocus() != null)
			inputMethodManager.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 打开软键盘
	 * 
	 * @param activity
	 *            Activity
	 */
	public void showSoftKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null)
			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 打开软键盘
	 * 
	 * @param fragment
	 *            Activity中的fragment
	 */
	public void showSoftKeyBoard(Fragment fragment) {
		// Needs an attached fragment, because its activity supplies both the service and the
		// focused view.
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (fragment.getActivity().getCurrentFocus() != null)
			imm.showSoftInput(fragment.getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 打开软键盘
	 */
	public void showSoftKeyBoard(AlertDialog dia) {
		InputMethodManager inputMethodManager = (InputMethodManager) dia.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (dia.getCurrentFocus() != null)
			inputMethodManager.showSoftInput(dia.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	private void setActionBarTitle() {

	}

	public void startActivity(Class clazz) {
		startActivity(new Intent(this, clazz));
	}

	@Override
	public void startActivity(Intent intent) {
		// overridePendingTransition has to follow the start directly to replace the default
		// transition; the new screen enters with anim_push_right_in while this one leaves with
		// anim_push_left_out.
		super.startActivity(intent);
		overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
	}

	public void vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) getSystemService(BaseFragmentActivity.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	protected void executeRunnable(Runnable runnable) {
		// The runnable runs on the application's cached pool, off the main thread, so it must post
		// back to the main thread before touching views.
		BaseApplication.getInstance().executeRunnable(runnable);
	}

	// 屏幕触摸时关闭软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so the keyboard
		// closes on taps over empty space, not on taps handled by widgets.
		closeSoftKeyBoard();
		return super.onTouchEvent(event);
	}

	public void setLayoutAnimation(ViewGroup viewGroup, int animResId) {
		setLayoutAnimation(viewGroup, animResId, 0, 0);
	}

	public void setLayoutAnimation(ViewGroup viewGroup, int animResId, int order, float delay) {
		Animation animation = AnimationUtils.loadAnimation(this, animResId);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// delay is a fraction of the animation's duration between consecutive children: with a 300
		// ms animation and delay 0.5, each child starts 150 ms after the one before it. The
		// two-argument overload passes order 0 and delay 0, so every child starts at once.
		lac.setOrder(order);
		lac.setDelay(delay);
		viewGroup.setLayoutAnimation(lac);
	}
	// 设置状态栏透明
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
