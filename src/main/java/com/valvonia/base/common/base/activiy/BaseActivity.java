/*
 * Base for the app's screens. onCreate runs a fixed template that subclasses fill in:
 * initContentView, status bar tint, registration with the application's activity manager, then
 * initViews, initData and initViewEvents. onResume marks this as the application's current
 * activity, runs the refresh hooks only on resumes after the first, and reports page start and
 * resume to Baidu Mobile Stats and Umeng, with onPause reporting the matching end and pause. It
 * also offers helpers for fragment transactions, the soft keyboard, animated activity transitions,
 * vibration, layout animation and a transparent loading dialog that onDestroy dismisses.
 */
package com.valvonia.base.common.base.activiy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseDialogFragment;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.widget.SystemBarTintManager;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import roboguice.activity.RoboActivity;

public class BaseActivity extends RoboActivity {

    /**
     * Always BaseActivity's name, not the subclass's, since it is fixed at this class.
     */
    public String TAG = BaseActivity.class.getSimpleName();
    public ImageLoader imgLoader;
    protected View rootView = null;

    public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    /**
     * True from onCreate until the first onResume, so that resume can tell it follows creation.
     */
    private boolean onCreateAndOnResume = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run so the first onResume sees it.
        onCreateAndOnResume = true;
        imgLoader = ImageLoader.getInstance();
        // 初始化内容视图
        initContentView();
        // Runs after initContentView, so the subclass's layout is already set when the tint is
        // applied.
        initStateColor();
        // 初始化基本
        initBase();
        // The subclass hooks run only after this activity is registered with the activity manager.
        initViews();
        initData();
        initViewEvents();
    }

    public void initStateColor() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; on older systems only the tint manager below
        // is applied.
        if (Build.VERSION.SDK_INT >= 19)
            setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.bg_navigation);
    }
    
    
	protected void executeRunnable(Runnable runnable) {
		BaseApplication.getInstance().executeRunnable(runnable);
	}

    protected void onResume() {
        super.onResume();
        // 更新当前Activity
        updateCurrentActivity();
        // The first resume right after onCreate skips the refresh because the init hooks have just
        // run; later resumes, such as returning from another screen, call onResumeOnly.
        if (!onCreateAndOnResume)
            onResumeOnly();
        // Cleared here so every following resume refreshes.
        onCreateAndOnResume = false;
        baiduTongJiRegisterOnResume();
        uMengTongjiRegisterOnResume();
    }

    protected void onPause() {
        super.onPause();
        // Each pause call pairs with the resume call above under the same page name, the class's
        // simple name.
        baiduTongJiRegisterOnPause();
        uMengTongJiRegisterOnPause();
    }

    public void baiduTongJiRegisterOnResume() {
        com.baidu.mobstat.StatService.onResume(this);
        com.baidu.mobstat.StatService.onPageStart(this, this.getClass()
                .getSimpleName());
    }

    public void baiduTongJiRegisterOnPause() {
        com.baidu.mobstat.StatService.onPause(this);
        com.baidu.mobstat.StatService.onPageEnd(this, this.getClass()
                .getSimpleName());
    }

    public void uMengTongjiRegisterOnResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void uMengTongJiRegisterOnPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    public void finish() {
        super.finish();

        // Removes this activity from the shared stack kept by ActivityManager; a null stack is
        // skipped.
        Stack<Activity> activityStack = ActivityManager.getActivityStack();
        if (activityStack != null) {
            activityStack.remove(this);
        }
    }

    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (imgLoader != null) {
            // ImageLoader is a shared instance, so this clears the memory cache for every screen,
            // not only this one.
            imgLoader.clearMemoryCache();
        }
        super.onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化内容视图
     */
    protected void initContentView() {
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化视图事件
     */
    protected void initViewEvents() {
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
    }

    /**
     * 刷新视图
     */
    protected void refreshViews() {
    }

    /**
     * 刷新视图事件
     */
    protected void refreshViewEvents() {
    }

    /**
     * 替换Fragment
     */
    protected void replaceFragment(int fragmentContainerID, Class<? extends BaseFragment> fragmentClass) {
        // newInstance needs a public no-argument constructor; if it fails, the error is logged and
        // nothing is committed.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        try {
            ft.replace(fragmentContainerID, fragmentClass.newInstance());
            ft.commit();
        } catch (InstantiationException e) {
            Log.e(TAG, "replaceFragment error", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }

    protected void addFragment(int fragmentContainerID, Class<? extends BaseFragment> fragmentClass) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        try {
            ft.add(fragmentContainerID, fragmentClass.newInstance());
            ft.commit();
        } catch (InstantiationException e) {
            Log.e(TAG, "replaceFragment error", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }

    public void replaceFragment(int fragmentContainerID,
                                BaseFragment baseFragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(fragmentContainerID, baseFragment);
        ft.commit();
    }

    /**
     * This performs a replace, so any fragment already in the container is removed first.
     */
    public void addFragment(int fragmentContainerID, BaseFragment baseFragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(fragmentContainerID, baseFragment);
        ft.commit();
    }

    public void showDialogFragment(BaseDialogFragment dialogFragment) {
        // The tag defaults to the dialog class's simple name, so findFragmentByTag can find it by
        // that name.
        dialogFragment.show(getFragmentManager(), dialogFragment.getClass()
                .getSimpleName());
    }

    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag) {
        dialogFragment.show(getFragmentManager(), tag);
    }

    /**
     * 初始化基本
     */
    private void initBase() {
        BaseApplication application = (BaseApplication) getApplication();
        application.getActivityManager().pushActivity(this);
    }

    //非首次onResume时刷新
    protected void onResumeOnly() {
        // Refreshes in the same order as creation: data, then views, then events.
        refreshData();
        refreshViews();
        refreshViewEvents();
    }

    /**
     * 获取BaseLayoutInflater
     */
    public BaseLayoutInflater getBaseLayoutInflater() {
        return BaseLayoutInflater.from(this);
    }

    /**
     * 更新当前Activity
     */
    private void updateCurrentActivity() {
        BaseApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Activity's default back handling calls finish(), which already removes this from the
        // stack; popActivity on the application's manager runs as well.
        super.onBackPressed();

        BaseApplication application = (BaseApplication) getApplication();
        application.getActivityManager().popActivity(this);
        // Overrides the exit animation with a slide opposite to the forward push used by
        // startActivity.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                BaseActivity.this.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                BaseActivity.this.INPUT_METHOD_SERVICE);
        if (v != null) {
            imm.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        }
    }

    public void closeSoftKeyBoard(AlertDialog dia) {
        InputMethodManager imm = (InputMethodManager) dia.getContext()
                .getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
        if (dia.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dia
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void closeSoftKeyBoard(Dialog dia) {
        InputMethodManager imm = (InputMethodManager) dia.getContext()
                .getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE);
        if (dia.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dia
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                BaseActivity.this.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.showSoftInput(activity.getCurrentFocus(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyBoard(Fragment fragment) {
        InputMethodManager imm = (InputMethodManager) fragment
                .getActivity().getSystemService(
                        fragment.getActivity().INPUT_METHOD_SERVICE);
        // The fragment must be attached; getActivity() is null otherwise.
        if (fragment.getActivity().getCurrentFocus() != null) {
            imm.showSoftInput(fragment.getActivity()
                            .getCurrentFocus(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyBoard(AlertDialog dia) {
        InputMethodManager imm = (InputMethodManager) dia
                .getContext().getSystemService(
                        BaseActivity.this.INPUT_METHOD_SERVICE);
        if (dia.getCurrentFocus() != null) {
            imm.showSoftInput(dia.getCurrentFocus(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //设置ActionBar的Title
    private void setActionBarTitle() {

    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity(Intent) call, including those from subclasses, gets the push-in
        // transition.
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /**
     * 震动
     *
     * @param time 毫秒
     */
    public void vibrate(long time) {
        Vibrator vib = (Vibrator) getSystemService(
                VIBRATOR_SERVICE);// 获取系统震动服务
        vib.vibrate(time);// 震动指定毫秒
    }

    /**
     * Activity.onTouchEvent only receives touches no view consumed, so tapping an empty area hides
     * the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 关闭软键盘
        closeSoftKeyBoard();
        return super.onTouchEvent(event);
    }

    // 设置慢慢显示的界面动画
    public void setLayoutAnimation(ViewGroup viewGroup, int res) {
        // Order 0 is LayoutAnimationController.ORDER_NORMAL and a delay of 0 starts all children
        // together.
        setLayoutAnimation(viewGroup, res, 0, 0);
    }

    public void setLayoutAnimation(ViewGroup viewGroup, int res, int order, float delay) {
        Animation animation = AnimationUtils.loadAnimation(this, res);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(order);
        // Delay is a fraction of the animation's duration; 0.5 with a 300 ms animation starts each
        // child 150 ms after the one before.
        lac.setDelay(delay);
        viewGroup.setLayoutAnimation(lac);
    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent status bit changes; the window's other flags stay as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setScreenAlpha(boolean alpha) {
    }

    /**
     * 进度对话框
     */
    private Dialog progressDialog;

    public void initProgressDialog() {
        initProgressDialog(true);
    }

    public void initProgressDialog(boolean cancle) {
        // Each call builds a fresh Dialog and drops the reference to any earlier one; show and
        // cancel do nothing until this has run.
        progressDialog = new Dialog(this, R.style.TRANSDIALOG);
        progressDialog.setContentView(R.layout.dialog_trans_loading);
        progressDialog
                .getWindow()
                .setBackgroundDrawableResource(R.color.transparent);
        // With true, the back key can dismiss the loading dialog.
        progressDialog.setCancelable(cancle);
    }

    public boolean isProgressShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消进度对话框
     */
    public void cancleProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // cancel() also notifies a cancel listener, if one is set.
            progressDialog.cancel();
        }
    }
}
