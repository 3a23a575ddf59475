/*
 * Base support-library fragment that injects RoboGuice members, builds its view through
 * BaseLayoutInflater so area layouts and skins apply, and then runs a fixed order of subclass
 * hooks. onCreateView prepares the shared empty and error views, hands a BaseLayoutInflater to the
 * abstract onCreateView overload and sets a flag. onViewCreated injects view members and calls
 * initData, then initViews and initViewEvents. onResume reads that flag so the refresh hooks run
 * only when the fragment resumes without a newly built view. The host activity must be a
 * BaseFragmentActivity, because the keyboard, dialog and animation helpers cast getActivity() to
 * it.
 */
package com.valvonia.base.common.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvonia.base.common.base.activiy.BaseFragmentActivity;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.ResourceUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import roboguice.RoboGuice;

public abstract class BaseFragmentV4 extends Fragment {
    /**
     * Non-static, so a subclass can assign its own tag, and addFragment logs under whatever value
     * it holds.
     */
    protected String TAG = BaseFragmentV4.class.getSimpleName();

    /**
     * Inflated once per fragment instance and reused when the view is rebuilt; setViewByType moves
     * it into a container.
     */
    public View emptyView = null;// 无数据展示View
    public View errorView = null;// 出错界面

    protected View rootView = null;
    protected boolean rootViewHasCreated = false;// 是否已经创建rootView

    /**
     * Set true by onCreateView and cleared by the next onResume, so it is false at onResume only
     * when no new view was built since the last resume.
     */
    private boolean onCreateAndOnResume = false;// 第一次调用

    protected int lastVisibleIndex = 0;// 最后一个项目索引，便于异步加载数据使用
    protected int scrollDelayTime = 18;// 延迟加载毫秒数

    /**
     * 分页大小
     */
    protected int pageItemsNum = 10;

    // 记录总的item条数
    protected int totalCount = 0;

    protected View moreView;

    public ImageLoader imgLoader;

    public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only non-view members can be injected here because the view does not exist yet; view
        // members follow in onViewCreated.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        // The process-wide ImageLoader singleton, whose memory cache onDestroy clears.
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null checks keep both views across repeated onCreateView calls on the same instance;
        // a null root means no parent layout params are applied.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.common_empty, null, false);
        }
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.common_error, null, false);
        }
        // A view from an earlier setViewByType may still sit in the old hierarchy, and a View can
        // have only one parent, so it is detached before it can be added again.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // Set before the subclass inflates, so the onResume that follows skips the refresh hooks.
        onCreateAndOnResume = true;

        // 用LayoutInflater inflate过滤方法代替原来的Inflate
        BaseLayoutInflater baseLayoutInflater = BaseLayoutInflater.from(getBaseActivity());
        // Calls the abstract overload, which takes a BaseLayoutInflater rather than a
        // LayoutInflater, so there is no recursion.
        rootView = onCreateView(baseLayoutInflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment's view members are injected here.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);

        initData();

        // onViewCreated runs on the main thread, so runOnUiThread runs the task at once and
        // initViews and initViewEvents still follow initData in order.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();

                initViewEvents();
            }
        });
    }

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

        // First resume after onCreateView: the flag is true and nothing refreshes; a later resume,
        // such as returning from another activity, runs the refresh hooks.
        if (!onCreateAndOnResume) {
            // 实际View并没有新建，但是已经初始化了baseActivity之类
            onResumeOnly();
        }
        onCreateAndOnResume = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clearing the shared singleton's memory cache also drops images cached for other screens.
        if (imgLoader != null) {
            imgLoader.clearMemoryCache();
        }
        super.onDestroy();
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
     * Refresh order matches setup order: data first, then views, then their listeners.
     */
    private void onResumeOnly() {
        refreshData();
        refreshViews();
        refreshViewEvents();
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initViewEvents() {
    }

    protected void refreshData() {
    }

    protected void refreshViews() {
    }

    protected void refreshViewEvents() {
    }

    /**
     * 转化为BaseActivity
     *
     * @return
     */
    public BaseFragmentActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseFragmentActivity, and returns null
        // while the fragment is detached.
        return (BaseFragmentActivity) getActivity();
    }

    /**
     * 使有切换效果
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The transition is set right after starting, so it applies to this launch; the fragment
        // must be attached.
        super.startActivityForResult(intent, requestCode);
        // 进场动画
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /**
     * 获取自己的LayoutInflater
     *
     * @return
     */
    protected BaseLayoutInflater getBaseLayoutInflater() {
        return BaseLayoutInflater.from(getActivity());
    }

    /**
     * 使有切换效果
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 进场动画
        getActivity().overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
    }

    /**
     * Subclasses inflate through this inflater, so area-suffixed layouts and skin attributes are
     * applied to their views.
     */
    protected abstract View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 设置View的内容
     *
     * @param type
     * @param emptyResID
     */
    public void setViewByType(int type, int emptyResID) {
        // emptyResID must name a LinearLayout inside this fragment's view, and getView() is null
        // before onCreateView returns.
        LinearLayout emptyContainer = (LinearLayout) getView().findViewById(emptyResID);

        switch (type) {
            // Only type 0 shows the empty view; every other type leaves the container unchanged.
            case 0:
                // 清空其他
                emptyContainer.removeAllViews();

                emptyContainer.addView(emptyView);

                break;
            default:
                break;
        }
    }

    // Base Activity's inline method begin
    protected String getResourceString(int resID) {
        return ResourceUtil.getResourceString(resID);
    }

    protected int getResourceInteger(int resID) {
        return ResourceUtil.getResourceInteger(resID);
    }

    protected int getResourceColor(int resID) {
        return ResourceUtil.getResourceColor(resID);
    }

    protected String[] getResourceStringArray(int resID) {
        return ResourceUtil.getResourceStringArray(resID);
    }

    protected int[] getResourceIntArray(int resID) {
        return ResourceUtil.getResourceIntArray(resID);
    }

    protected Drawable getResourceDrawable(int resID) {
        return ResourceUtil.getResourceDrawable(resID);
    }

    protected Map<String, String> getResourceHashMap(int hashMapResId) {
        return ResourceUtil.getResourceHashMap(hashMapResId);
    }

    public void showSoftKeyBoard() {
        getBaseActivity().showSoftKeyBoard();
    }

    public void showSoftKeyBoard(Fragment fragment) {
        getBaseActivity().showSoftKeyBoard(fragment);
    }

    public void showSoftKeyBoard(AlertDialog dia) {
        getBaseActivity().showSoftKeyBoard(dia);
    }

    public void closeSoftKeyBoard() {
        getBaseActivity().closeSoftKeyBoard();
    }

    public void closeSoftKeyBoard(View view) {
        getBaseActivity().closeSoftKeyBoard(view);
    }

    public void closeSoftKeyBoard(AlertDialog dia) {
        getBaseActivity().closeSoftKeyBoard(dia);
    }

    public void closeSoftKeyBoard(Dialog dia) {
        getBaseActivity().closeSoftKeyBoard(dia);
    }

    /**
     * 显示对话框
     *
     * @param dialogFragment
     * @param tag
     */
    protected void showDialogFragment(BaseDialogFragment dialogFragment, String tag) {
        getBaseActivity().showDialogFragment(dialogFragment, tag);
    }

    /**
     * 默认显示方法，传入Fragment类型的dialog
     *
     * @param dialogFragment
     */
    protected void showDialogFragment(BaseDialogFragment dialogFragment) {
        // The tag is the dialog's class name, so two dialogs of one class share a tag.
        getBaseActivity().showDialogFragment(dialogFragment, dialogFragment.getClass().getSimpleName());
    }

    /**
     * 设置ListView系列的Item的显示动画效果
     *
     * @param viewGroup  需要设置动画的View ListView，Gridview都是它的子类
     * @param animResId  具体效果的资源ID
     */
    protected void setLayoutAnimation(ViewGroup viewGroup, int animResId) {
        getBaseActivity().setLayoutAnimation(viewGroup, animResId);
    }

    public void setLayoutAnimation(ViewGroup viewGroup, int animResId, int order, float delay) {
        getBaseActivity().setLayoutAnimation(viewGroup, animResId, order, delay);
    }

    /**
     * 替换Fragment
     *
     * @param viewGroupId
     * @param fragment
     */
    public void replaceFragment(int viewGroupId, BaseFragmentV4 fragment) {
        // Uses the manager holding this fragment, not its child manager; commit runs
        // asynchronously and throws IllegalStateException after the activity's state is saved.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(viewGroupId, fragment);
        ft.commit();
    }

    /**
     * 添加Fragment
     *
     * @param fragmentContainerID
     * @param fragment
     */
    protected void addFragment(int fragmentContainerID, BaseFragmentV4 fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Only Fragment.InstantiationException is caught; other exceptions from add or commit
        // reach the caller.
        try {
            ft.add(fragmentContainerID, fragment);

            ft.commit();
        } catch (Fragment.InstantiationException e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }
}
