/*
 * Base for content fragments that drives subclasses through init and refresh hooks, reports page
 * start and end through StatService and MobclickAgent, and wraps fragment transactions, a loading
 * dialog and window alpha. onCreate takes the ImageLoader singleton and onDestroy clears its
 * memory cache. The platform onCreateView inflates shared empty and error views and passes a
 * BaseLayoutInflater to the abstract onCreateView. The first onResume after that skips the refresh
 * hooks and later resumes run them. Keyboard, dialog, animation and resource calls are forwarded
 * to the hosting BaseActivity or ResourceUtil.
 */
package com.valvonia.base.common.base.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.ResourceUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import roboguice.fragment.RoboFragment;

/**
 * 
 * Fragment基类
 * 
 */
public abstract class BaseFragment extends RoboFragment {
	/**
	 * An instance field rather than static, so a subclass can assign its own; it defaults to
	 * BaseFragment's simple name and labels the transaction error logs.
	 */
	protected String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Set in onCreate and null before that, which is why onDestroy checks it.
	 */
	public ImageLoader imgLoader;

    /** 是否执行onResume方法flag */
    private boolean onCreateAndOnResume = false;

    /** 加载页布局 */
    public View emptyView = null;
    /** 加载错误页布局 */
    public View errorView = null;
    /** 父布局 */
    protected View rootView = null;
    /** 父布局构建完docreate */
    protected boolean rootViewHasCreated = false;

    /** scrollview刷新延迟控制 */
    protected int scrollDelayTime = 18;

    /** 加载更多布局 */
    protected View moreView;
    /** listview可见的最后位置 */
    protected int lastVisibleIndex;
    /** listview每页显示数量 */
    protected int pageItemsNum = 10;
    /** 标记当前总记录数 */
    protected int totalCount = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns the shared singleton, so every fragment holds the same loader.
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per instance with no parent and reused if the view is recreated;
        // setViewByType needs emptyView to be non-null.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.common_empty, null, false);
        }
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.common_error, null, false);
        }

        // Makes the next onResume skip the refresh hooks once.
        onCreateAndOnResume = true;

        BaseLayoutInflater baseLayoutInflater = BaseLayoutInflater.from(getBaseActivity());
        rootView = onCreateView(baseLayoutInflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs on the main thread, where runOnUiThread runs its Runnable at once, so
        // initViews and initViewEvents run before initData here, the reverse of
        // BaseDialogFragment.
        getBaseActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initViews();
                initViewEvents();
            }
        });
        initData();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreateView skips the refresh hooks; clearing the flag makes
        // later resumes, such as returning from another activity, run refreshData, refreshViews
        // and refreshViewEvents.
        if (onCreateAndOnResume == false) {
            onResumeOnly();
        }
        onCreateAndOnResume = false;

        /** 百度统计 */
        baiduTongJiRegisterOnResume();
        /** 友盟统计 */
        uMengTongjiRegisterOnResume();
    }

    @Override
    public void onPause() {
        // Page-end reports are sent on every pause, matching the page-start reports sent on every
        // resume.
        super.onPause();
        /** 百度统计 */
        baiduTongJiRegisterOnPause();
        /** 友盟统计 */
        uMengTongJiRegisterOnPause();

    }

    /**
     * 百度统计注册onResume事件
     */
    public void baiduTongJiRegisterOnResume() {
        // The page name is the runtime subclass's simple name, so each subclass is reported as its
        // own page.
        StatService.onPageStart(getActivity(), getClass().getSimpleName());
    }

    /**
     * 百度统计注册onPause事件
     */
    public void baiduTongJiRegisterOnPause() {
        // Uses the same name as baiduTongJiRegisterOnResume so that the start and end calls refer
        // to one page.
        StatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    /**
     * 友盟统计注册onResume事件
     */
    public void uMengTongjiRegisterOnResume() {
        // Unlike the StatService call this takes no context, but it is keyed by the same simple
        // class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * 友盟统计注册onPause事件
     */
    public void uMengTongJiRegisterOnPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        if (imgLoader != null) {
            // clearMemoryCache runs on the shared singleton, so it drops the whole in-memory image
            // cache, not only this fragment's images.
            imgLoader.clearMemoryCache();
        }
        // Runs before super.onDestroy while the fragment is still attached, since
        // cancleProgressDialog acts only when getActivity() is non-null.
        cancleProgressDialog();
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second cancel after onDestroyView does nothing once the dialog is no longer showing.
        cancleProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 刷新数据
     */
    private void onResumeOnly() {
        refreshData();
        refreshViews();
        refreshViewEvents();
    }

    /** 初始化数据模型 */
    protected void initData() {}
    

    /** 初始化形式 */
    protected void initViews() {}

    /** 设置监听事件 */
    protected void initViewEvents() {};

    /** 刷新数据模型 */
    protected void refreshData() {}
    
    /** 刷新视图 */
    protected void refreshViews() {};

    /** 刷新监听事件 */
    protected void refreshViewEvents() {}
    
    /** 获取Activity基类 */
    public BaseActivity getBaseActivity() {
        // Returns null when not attached and throws ClassCastException for a host that is not a
        // BaseActivity; the delegating helpers all depend on it.
        return (BaseActivity) getActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Applies the push-right-in and push-left-out transition on the host activity after
        // launching.
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /** xml视图解析器 */
    protected BaseLayoutInflater getBaseLayoutInflater() {
        return BaseLayoutInflater.from(getActivity());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /**
     * 根据加载控制类型控制加载显示情况
     * 
     * @param type
     * @param emptyResID
     */
    public void setViewByType(int type, int emptyResID) {
        // The id must name a LinearLayout in this fragment's view, and only type 0 acts: it clears
        // the container and moves in the shared emptyView, detaching it first because a view can
        // have only one parent.
        LinearLayout emptyContainer = (LinearLayout) getView().findViewById(emptyResID);
        switch (type) {
            case 0:
                emptyContainer.removeAllViews();
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                emptyContainer.addView(emptyView);
                break;
            default:
                break;
        }
    }

    /**
     * 获取资源文件中string文本
     * 
     * @param resID
     * @return
     */
    protected String getResourceString(int resID) {
        // Resource lookups delegate to ResourceUtil and do not use this fragment's own context.
        return ResourceUtil.getResourceString(resID);
    }

    /**
     * 获取资源文件中integer值
     * 
     * @param resID
     * @return
     */
    protected int getResourceInteger(int resID) {
        return ResourceUtil.getResourceInteger(resID);
    }

    /**
     * 获取资源文件中color值
     * 
     * @param resID
     * @return
     */
    protected int getResourceColor(int resID) {
        return ResourceUtil.getResourceColor(resID);
    }

    /**
     * 获取string数组
     * 
     * @param resID
     * @return
     */
    protected String[] getResourceStringArray(int resID) {
        return ResourceUtil.getResourceStringArray(resID);
    }

    /**
     * 获取int数组
     * 
     * @param resID
     * @return
     */
    protected int[] getResourceIntArray(int resID) {
        return ResourceUtil.getResourceIntArray(resID);
    }

    /**
     * 获取Drawable
     * 
     * @param resID
     * @return
     */
    protected Drawable getResourceDrawable(int resID) {
        return ResourceUtil.getResourceDrawable(resID);
    }

    /**
     * R.xml.maphashmap
     * 
     * @param hashMapResId
     * @return
     */
    protected Map<String, String> getResourceHashMap(int hashMapResId) {
        return ResourceUtil.getResourceHashMap(hashMapResId);
    }

    /**
     * 自动弹出键盘
     */
    public void showSoftKeyBoard() {
        // Each keyboard helper goes through getBaseActivity and so throws NullPointerException
        // when the fragment is detached.
        getBaseActivity().showSoftKeyBoard();
    }

    /**
     * 自动弹出键盘
     */
    public void showSoftKeyBoard(Fragment fragment) {
        getBaseActivity().showSoftKeyBoard(fragment);
    }

    /**
     * 自动弹出键盘
     */
    public void showSoftKeyBoard(AlertDialog dia) {
        getBaseActivity().showSoftKeyBoard(dia);
    }

    /**
     * 自动关闭键盘
     */
    public void closeSoftKeyBoard() {
        getBaseActivity().closeSoftKeyBoard();
    }

    /**
     * 自动关闭键盘
     */
    public void closeSoftKeyBoard(View view) {
        getBaseActivity().closeSoftKeyBoard(view);
    }

    /**
     * 自动关闭键盘
     */
    public void closeSoftKeyBoard(AlertDialog dia) {
        getBaseActivity().closeSoftKeyBoard(dia);
    }

    /**
     * 关闭键盘
     * 
     * @param dia
     */
    public void closeSoftKeyBoard(Dialog dia) {
        getBaseActivity().closeSoftKeyBoard(dia);
    }

    /**
     * 创建显示DialogFragment
     * 
     * @param dialogFragment
     */
    protected void showDialogFragment(final BaseDialogFragment dialogFragment, String tag) {
        getBaseActivity().showDialogFragment(dialogFragment, tag);
    }

    /**
     * 显示DialogFragment
     * 
     * @param dialogFragment
     */
    protected void showDialogFragment(BaseDialogFragment dialogFragment) {
        // Tags the dialog with its class simple name, so two shown dialogs of the same class share
        // one tag.
        getBaseActivity().showDialogFragment(dialogFragment, dialogFragment.getClass().getSimpleName());
    }


    /**
     * 添加动画
     * 
     * @param listView
     * @param animResId
     */
    protected void setLayoutAnimation(ViewGroup listView, int animResId) {
        getBaseActivity().setLayoutAnimation(listView, animResId);
    }

    /**
     * 添加动画
     * 
     * @param listView
     * @param animResId
     * @param order
     * @param delay
     */
    public void setLayoutAnimation(ViewGroup listView, int animResId, int order, float delay) {
        getBaseActivity().setLayoutAnimation(listView, animResId, order, delay);
    }

    /**
     * fragment动态切换
     * 
     * @param viewGroupId
     * @param fragment
     */
    public void replaceFragment(int viewGroupId, BaseFragment fragment) {
        // Replaces whatever sits in that container within the manager that holds this fragment;
        // unlike addFragment, an exception from commit, such as one after state has been saved,
        // propagates to the caller.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(viewGroupId, fragment);
        ft.commit();
    }

    /**
     * 动态添加fragment
     * 
     * @param fragmentContainerID:父布局id
     * @param fragment
     */
    protected void addFragment(int fragmentContainerID, BaseFragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        try {
            // add puts the fragment on top of any already in the container; an exception is logged
            // and the add is dropped.
            ft.add(fragmentContainerID, fragment);
            ft.commit();
        } catch (Exception e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }

    /**
     * 动态添加fragment
     * 
     * @param fragmentContainerID
     * @param fragment
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void addHeadFragment(int fragmentContainerID, BaseFragment fragment) {
        try {
            FragmentTransaction ft;
            // From API 17 the child manager nests the fragment inside this one; below that it goes
            // to the manager that holds this fragment.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ft = getChildFragmentManager().beginTransaction();
            } else {
                ft = getFragmentManager().beginTransaction();
            }
            // The tag is the container id as text, so id 42 gives tag "42" and each container's
            // fragment can be looked up by tag; replace leaves that one fragment in the container.
            ft.replace(fragmentContainerID, fragment, fragmentContainerID + "");
            ft.commit();
        } catch (Exception e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }

    /**
     * 透明度
     * 
     * @param alpha 是否开启透明度默认透明度0.5f
     */
    public void setScreenAlpha(boolean alpha) {
        // Changes the whole activity window: true sets alpha 0.5 and false restores 1.0, taking
        // effect only when the attributes are set back.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        if (alpha) {
            lp.alpha = 0.5f;
        } else {
            lp.alpha = 1.0f;
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 加载等待动画
     */
    private Dialog progressDialog;

    /**
     * Full-size layout params with weight 1, meant for children added to a LinearLayout.
     */
    public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    		LinearLayout.LayoutParams.MATCH_PARENT,
    		LinearLayout.LayoutParams.MATCH_PARENT, 1);

    public void initProgressDialog() {
        // Must run before showProgressDialog, which does nothing while progressDialog is null;
        // each call builds a new dialog.
        progressDialog = new Dialog(getActivity(), R.style.TRANSDIALOG);
        progressDialog.setContentView(R.layout.dialog_trans_loading);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Cancelable, so the back key dismisses the loading dialog.
        progressDialog.setCancelable(true);
    }

    public boolean isProgressShowing() {
        // False until initProgressDialog has been called.
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * 弹出等待
     */
    public void showProgressDialog() {
        try {

            // Skips when detached, finishing or not initialised, and the isShowing check avoids
            // calling show twice; any exception is printed and not thrown.
            if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消等待
     */
    public void cancleProgressDialog() {
        try {
            // Acts only while the activity is attached, even when it is finishing, and only when
            // the dialog is visible.
            if (getActivity() != null && progressDialog != null) {
                if (progressDialog.isShowing()) {
                    // cancel rather than dismiss, so a registered cancel listener also fires.
                    progressDialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 构建fragment界面
     * 
     * @param inflater
     * @return
     */
    protected abstract View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);
}
