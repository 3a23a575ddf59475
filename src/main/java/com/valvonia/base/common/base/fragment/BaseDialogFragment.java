/*
 * Base for dialog fragments that drives subclasses through a fixed set of init and refresh hooks
 * and forwards keyboard, dialog, animation and resource calls to the hosting BaseActivity or
 * ResourceUtil. The constructor starts every instance with no title and not cancelable. The
 * platform onCreateView inflates shared empty and error views, then passes a BaseLayoutInflater to
 * the abstract onCreateView. onViewCreated runs initData, then initViews and initViewEvents. A
 * flag set during view creation makes the first onResume skip the refresh hooks, so refreshData,
 * refreshViews and refreshViewEvents run on later resumes.
 */
package com.valvonia.base.common.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.ResourceUtil;
import com.valvonia.main.R;

import java.util.Map;

import roboguice.fragment.RoboDialogFragment;

/**
 * 
 * Dialog基类
 * 
 */
public abstract class BaseDialogFragment extends RoboDialogFragment {
    /** 是否执行onResume方法flag */
    private boolean onCreateAndOnResume = false;

    /** 加载页布局 */
    protected View emptyView = null;
    /** 加载错误页布局 */
    protected View errorView = null;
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

	/**
	 * STYLE_NO_TITLE with theme 0 keeps the default dialog theme; setCancelable(false) stops back
	 * presses and outside touches from dismissing the dialog.
	 */
	public BaseDialogFragment() {
	    setStyle(DialogFragment.STYLE_NO_TITLE,0);
	    setCancelable(false);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per instance with no parent, so a recreated view reuses the same empty and
        // error views; setViewByType relies on emptyView being non-null by then.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.common_empty, null, false);
        }
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.common_error, null, false);
        }

        // Marks that the next onResume directly follows view creation, so that resume skips the
        // refresh hooks once.
        onCreateAndOnResume = true;

        BaseLayoutInflater baseLayoutInflater = BaseLayoutInflater.from(getBaseActivity());
        // The abstract overload builds the content with the project inflater; its view is kept as
        // rootView and returned as the fragment's view.
        rootView = onCreateView(baseLayoutInflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the dialog with the keyboard hidden and pans the window instead of resizing it
        // when the keyboard appears.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // initData runs first; onViewCreated is on the main thread, where runOnUiThread runs its
        // Runnable at once, so initViews and initViewEvents follow immediately with data already
        // set up.
        initData();
        getBaseActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initViews();
                initViewEvents();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView the flag is true and the refresh hooks are
        // skipped; the flag is cleared either way, so returning to this dialog later triggers a
        // refresh.
        if (onCreateAndOnResume == false) {
            onResumeOnly();
        }
        onCreateAndOnResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    

    /**
     * 刷新数据
     */
    private void onResumeOnly() {
        // Refreshes data before views and listeners, the same order as the init hooks.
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
        // Returns null before attach or after detach, and throws ClassCastException if the host
        // activity is not a BaseActivity; every delegating helper below goes through it.
        return (BaseActivity) getActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Applies the push-right-in and push-left-out transition on the host activity right after
        // the launch.
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /** xml视图解析器 */
    protected BaseLayoutInflater getBaseLayoutInflater() {
        return BaseLayoutInflater.from(getActivity());
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Same transition as startActivityForResult.
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /**
     * 根据加载控制类型控制加载显示情况
     * 
     * @param type
     * @param emptyResID
     */
    public void setViewByType(int type, int emptyResID) {
        // The id must name a LinearLayout in this fragment's view. Only type 0 does anything.
        // emptyView is a single instance, so it is taken from any parent it still has elsewhere.
        LinearLayout emptyContainer = (LinearLayout) getView().findViewById(emptyResID);
        switch (type) {
        case 0:
            // Clearing first leaves emptyView as the container's only child.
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
        // The resource helpers delegate to ResourceUtil and do not use this fragment's own
        // context.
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
        // The keyboard helpers delegate to BaseActivity, so they throw NullPointerException when
        // the fragment is not attached.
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
     * 显示DialogFragment
     * 
     * @param dialogFragment
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment) {
        // Passes the fragment on without a tag; BaseFragment's one-argument version supplies the
        // class simple name as tag instead.
        getBaseActivity().showDialogFragment(dialogFragment);
    }

    /**
     * 创建显示DialogFragment
     * 
     * @param dialogFragment
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag) {
        getBaseActivity().showDialogFragment(dialogFragment, tag);
    }

    /** 添加动画 */
    protected void setLayoutAnimation(ViewGroup viewGroup, int animResId) {
        getBaseActivity().setLayoutAnimation(viewGroup, animResId);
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
        // order and delay go to BaseActivity unchanged.
        getBaseActivity().setLayoutAnimation(listView, animResId, order, delay);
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
