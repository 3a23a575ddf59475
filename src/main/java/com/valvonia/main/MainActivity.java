/*
 * Hosts the app's five bottom-navigation tabs and swaps their fragments in one container by hiding
 * and showing them. Nav clicks, intents with known actions and TabCheck callbacks from fragments
 * all end in the same pair of calls: selectModel styles the bottom bar, then selectFragment
 * creates the fragment if needed, shows it, hides the rest and sets the status bar tint. The
 * static fields defaultBabyId, isGetSuccess and currentTabIndex hold state that getDeaultBaby
 * fills from a server request and that onDestroy resets. A Handler delivers immediate or delayed
 * refresh requests to whichever fragment is registered as OnFragmentRefresh.
 */
package com.valvonia.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.valvonia.angeltrain.baby.fragment.BabyFragment;
import com.valvonia.angeltrain.book.fragment.BabyBookFragment;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.inter.ShareThirdListener;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.community.fragment.BabyCommunityFragment;
import com.valvonia.angeltrain.doctors.fragment.BabyDoctorFragment;
import com.valvonia.angeltrain.home.fragment.HomeFragment;
import com.valvonia.angeltrain.home.inter.TabCheck;
import com.valvonia.angeltrain.home.model.ResponseHomeBaby;
import com.valvonia.angeltrain.setting.activity.BabyInformationActivity;
import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

/**
 * Serves as the click listener for all five nav layouts and as the TabCheck callback that the home
 * and baby fragments use to ask for a tab switch.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, TabCheck
{

    @InjectView(R.id.layout_bottom)
    private LinearLayout mLayoutBottom;

    @InjectView(R.id.fragment_container)
    private FrameLayout mFrameContainer;

    /**
     * Maps tab index to the fragment created for it; only tabs visited so far have entries, and
     * selectFragment walks this map to hide every fragment but the selected one.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    /**
     * The views suffixed 0 are bound to the _05 ids and form the home tab (index 0); the views
     * suffixed 1 to 4 are bound to the ids _01 to _04.
     */
    @InjectView(R.id.layout_nav_05)
    private RelativeLayout mLayoutNav0;

    @InjectView(R.id.layout_nav_01)
    private RelativeLayout mLayoutNav1;

    @InjectView(R.id.layout_nav_02)
    private RelativeLayout mLayoutNav2;

    @InjectView(R.id.layout_nav_03)
    private RelativeLayout mLayoutNav3;

    @InjectView(R.id.layout_nav_04)
    private RelativeLayout mLayoutNav4;

    @InjectView(R.id.index_nav_btn_05)
    private ImageView mIvNav0;

    @InjectView(R.id.index_nav_btn_01)
    private ImageView mIvNav1;

    @InjectView(R.id.index_nav_btn_02)
    private ImageView mIvNav2;

    @InjectView(R.id.index_nav_btn_03)
    private ImageView mIvNav3;

    @InjectView(R.id.index_nav_btn_04)
    private ImageView mIvNav4;

    @InjectView(R.id.index_nav_tv_05)
    private TextView mTvNav0;

    @InjectView(R.id.index_nav_tv_01)
    private TextView mTvNav1;

    @InjectView(R.id.index_nav_tv_02)
    private TextView mTvNav2;

    @InjectView(R.id.index_nav_tv_03)
    private TextView mTvNav3;

    @InjectView(R.id.index_nav_tv_04)
    private TextView mTvNav4;

    /**
     * Optional sharing hook, set through setOnShareThirdListener; when present it receives the
     * create, new intent, activity result and destroy events this activity forwards.
     */
    private ShareThirdListener onShareThirdListener;

    /**
     * Static, so it outlives any one instance; initStateColor reads it to pick the status bar
     * tint, where 0 means the home tab.
     */
    public static int currentTabIndex = 0;

    /**
     * Reassigned for each switch, because a FragmentTransaction can be committed only once;
     * selectFragment and onNewIntent each begin a new one.
     */
    private FragmentTransaction transaction;
    /****************************************tab 索引***************************************************/
    public static final int TABLE_INDEX_01 = 0;

    public static final int TABLE_INDEX_02 = 1;

    public static final int TABLE_INDEX_03 = 2;

    public static final int TABLE_INDEX_04 = 3;

    public static final int TABLE_INDEX_05 = 4;
    /*****************************Fragment******************************************************/
    private BaseFragment babyFragment;

    private BaseFragment homeFragment;

    private BaseFragment doctorFragment;

    private BaseFragment spaceFragment;

    private BaseFragment bookFragment, communityFragment;

    private Context mContext;

    /**
     * True while the default-baby request is in flight; initData and onResume check it so they do
     * not start a second request on top of the first.
     */
    private boolean isLoading = false;
    private SystemBarTintManager tintManager;

    /**
     * Empty until the default-baby request returns a baby; onClick reads it together with
     * isGetSuccess to decide whether the baby tab may open.
     */
    public static String defaultBabyId = "";

    /**
     * Becomes true once the server returns a baby or answers with state 0 or 301, and false after
     * any failure, which makes the next onResume retry the request.
     */
    public static boolean isGetSuccess = false;

    /**
     * Message code for handler: 16 carries a single inner tab index as an Integer in obj, while 17
     * carries two indices in arg1 and arg2.
     */
    public static final int HANDLER_WHAT_01 = 16;

    public static final int HANDLER_WHAT_02 = 17;

    /**
     * Implemented by a child fragment so this activity can tell it which inner tab to show; the
     * two-argument form adds a second-level index.
     */
    public interface OnFragmentRefresh
    {
        /**
         * 刷新宝宝的tab
         * 
         * @param tableIndex
         */
        void onRefreshTable(int tableIndex);

        /**
         *  刷新宝宝的tab
         * 
         * @param tableIndex
         * @param sencodIndex
         */
        void onRefreshTable(int tableIndex, int sencodIndex);
    }

    /**
     * Set through setOnFragmentRefresh, and selectFragment points it at the baby fragment whenever
     * tab index 2 is shown; while it is null, handler messages are dropped.
     */
    private OnFragmentRefresh onFragmentRefresh;

    /**
     * 监听Fragment tab切换
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // The Handler is built when the activity is constructed, so it uses the main looper;
            // for code 16, msg.obj is unboxed as an Integer, so the sender must store one there.
            switch (msg.what)
            {
            case HANDLER_WHAT_01:
                // The listener is read when the message arrives, not when it is sent, so a delayed
                // message reaches a listener registered in the meantime.
                if (onFragmentRefresh != null)
                    onFragmentRefresh.onRefreshTable((Integer) msg.obj);
                break;
            case HANDLER_WHAT_02:
                if (onFragmentRefresh != null)
                    onFragmentRefresh.onRefreshTable(msg.arg1, msg.arg2);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers this instance on the application's activity stack; onDestroy pops it again.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
        mContext = this;
        // Marks MainActivity's refresh as complete; onResume reads the same status through
        // getActivityRefreshStatue to decide whether to fetch the baby again.
        ActivityManager.getScreenManager().refreshActivityCompelete(MainActivity.class);
        if (onShareThirdListener != null)
            onShareThirdListener.onActivityCreate(savedInstanceState, getIntent());
    }

    /*
     * (non-Javadoc)
     * @see com.valvonia.base.common.base.activiy.BaseActivity#initContentView()
     */
    @Override
    protected void initContentView()
    {
        super.initContentView();
        // Inflates the layout that contains the bottom bar and fragment container that the
        // @InjectView fields refer to.
        setContentView(R.layout.activity_main);
    }

    /*
     * (non-Javadoc)
     * @see com.valvonia.base.common.base.activiy.BaseActivity#initViews()
     */
    @Override
    protected void initViews()
    {
        super.initViews();
    }

    /*
     * (non-Javadoc)
     * @see com.valvonia.base.common.base.activiy.BaseActivity#initViewEvents()
     */
    @Override
    protected void initViewEvents()
    {
        super.initViewEvents();
        // All five nav layouts share this activity's onClick, which dispatches on the view id.
        mLayoutNav0.setOnClickListener(this);
        mLayoutNav1.setOnClickListener(this);
        mLayoutNav2.setOnClickListener(this);
        mLayoutNav3.setOnClickListener(this);
        mLayoutNav4.setOnClickListener(this);
        // Handles the launching intent the same way as one delivered later, so a start with a
        // known action opens the matching tab.
        onNewIntent(getIntent());
    }

    /*
     * (non-Javadoc)
     * @see com.valvonia.base.common.base.activiy.BaseActivity#initData()
     */
    @Override
    protected void initData()
    {
        super.initData();
        // Starts on the home tab: selectModel styles the bottom bar, then selectFragment creates
        // and shows HomeFragment.
        selectModel(TABLE_INDEX_01);
        selectFragment(TABLE_INDEX_01);
        //如果没有正在获取宝宝信息则重新获取
        if (!isLoading)
            getDeaultBaby();
    }

    /**
     * 初始化状态栏与底部到navigator的颜色
     */
    @Override
    public void initStateColor()
    {
        // A translucent status bar needs API 19; on older versions only the tint manager below is
        // set up.
        if (Build.VERSION.SDK_INT >= 19)
        {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setStatusBarTintEnabled(true);
        // The home tab (index 0) gets its own status bar color and every other tab shares
        // bg_navigation; each call builds a new SystemBarTintManager.
        if (currentTabIndex != 0)
        {
            tintManager.setStatusBarTintResource(R.color.bg_navigation);
        } else
        {
            tintManager.setStatusBarTintResource(R.color.bg_navigation_home);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        super.onNewIntent(intent);
        if (intent != null)
        {
            // Opens tab index 3 and hands param_name to BabyBookFragment by merging it into that
            // fragment's existing arguments bundle.
            if ("com.valvonia.angle.doctor.article".equals(intent.getAction()))
            {
                try
                {
                    String name = intent.getStringExtra("param_name");
                    selectModel(TABLE_INDEX_04);
                    selectFragment(TABLE_INDEX_04);

                    Bundle bundle = new Bundle();
                    bundle.putString("param_name", name);
                    FragmentManager fmanager = getFragmentManager();
                    transaction = fmanager.beginTransaction();
                    // getArguments is non-null because selectFragment gave the fragment an empty
                    // Bundle at creation; the bundle is changed in place, and the transaction
                    // committed next holds no operations.
                    bookFragment.getArguments().putAll(bundle);
                    transaction.commit();
                } catch (Exception e)
                {
                    // Any exception here is printed, and the tab switch made above stays in
                    // effect.
                    e.printStackTrace();
                }

            } else if ("com.valvonia.angle.search.doctor.recommend".equals(intent.getAction()))
            {
                // Switches to tab index 1 and passes no extra data.
                selectModel(TABLE_INDEX_02);
                selectFragment(TABLE_INDEX_02);
            }
        }
        // Forwarded for every intent, including null ones and those with unrecognized actions.
        if (onShareThirdListener != null)
        {
            onShareThirdListener.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        System.out.println("~~~~~~~" + PushManager.isPushEnabled(getApplicationContext()));
        // On each resume, the push service is restarted if it reports itself disabled.
        if (!PushManager.isPushEnabled(getApplicationContext()))
        {
            System.out.println("vvvv------vvv");
            PushManager.resumeWork(getApplicationContext());
        }
        // Fetches the default baby again when the last attempt did not succeed or when
        // MainActivity was flagged for refresh, clearing that flag first.
        if (!isGetSuccess || ActivityManager.getScreenManager().getActivityRefreshStatue(MainActivity.class))
        {
            ActivityManager.getScreenManager().refreshActivityCompelete(MainActivity.class);
            if (!isLoading)
                getDeaultBaby();
        }
    }

    @Override
    public void baiduTongJiRegisterOnResume()
    {
        // Overrides BaseActivity's analytics hooks to report resume and pause to Baidu Mobile
        // Statistics; the next two hooks do the same for Umeng.
        StatService.onResume(this);
    }

    @Override
    public void baiduTongJiRegisterOnPause()
    {
        StatService.onPause(this);
    }

    @Override
    public void uMengTongJiRegisterOnPause()
    {
        MobclickAgent.onPause(this);
    }

    @Override
    public void uMengTongjiRegisterOnResume()
    {
        MobclickAgent.onResume(this);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Id suffix _01 to _04 selects index 1 to 4, and suffix _05 selects index 0; for example,
        // layout_nav_02 opens TABLE_INDEX_03, whose value is 2.
        switch (v.getId())
        {
        case R.id.layout_nav_05: // 首页
            selectModel(TABLE_INDEX_01);
            selectFragment(TABLE_INDEX_01);
            break;
        case R.id.layout_nav_01:
            selectModel(TABLE_INDEX_02);
            selectFragment(TABLE_INDEX_02);
            break;
        case R.id.layout_nav_02: // 宝宝
            // For tourist users, a click on the baby tab does nothing.
            if (!UserLevelManager.isTouristUser(this))
            {
                //如果正在获取宝宝信息　和 获取过　不进入
                if (StringUtil.isEmpty(defaultBabyId) && !isGetSuccess)
                {
                    // An empty baby id before any successful fetch means loading is still running
                    // or has failed; the user is told to wait and the tab does not change.
                    DialogManager.showToast("正在加载宝宝信息,请稍等...");
                    break;
                }
                //获取过 宝宝信息为空 进入到唯一的一设置宝宝信息
                if (StringUtil.isEmpty(defaultBabyId) && isGetSuccess)
                {
                    // When the fetch succeeded but left no baby id, BabyInformationActivity opens
                    // with the change action instead of the tab.
                    Intent intent = new Intent(MainActivity.this, BabyInformationActivity.class);
                    intent.setAction("com.valvonia.angle.baby.change");
                    startActivity(intent);
                    break;
                }
                // Reached only when defaultBabyId is non-empty.
                selectModel(TABLE_INDEX_03);
                selectFragment(TABLE_INDEX_03);

            }
            break;
        case R.id.layout_nav_03:
            selectModel(TABLE_INDEX_04);
            selectFragment(TABLE_INDEX_04);
            break;
        case R.id.layout_nav_04:
            selectModel(TABLE_INDEX_05);
            selectFragment(TABLE_INDEX_05);
            break;
        default:
            break;
        }
    }

    private void selectFragment(int index)
    {
        try
        {
            // Stored before initStateColor, which reads it to choose the tint.
            currentTabIndex = index;
            initStateColor();
            FragmentManager fmanager = getFragmentManager();
            // A single transaction per call, which may hold an add for a new fragment plus a show
            // or hide for every stored fragment, committed at the end.
            transaction = fmanager.beginTransaction();
            if (index == TABLE_INDEX_01)
            {
                // Fragments are created once and kept, so later switches only show and hide them
                // and each keeps its state; only the home fragment gets this activity as its
                // TabCheck here.
                if (homeFragment == null)
                {
                    homeFragment = new HomeFragment();
                    // An empty arguments Bundle lets later code call getArguments().putAll without
                    // a null check; the home, baby and book fragments get one.
                    homeFragment.setArguments(new Bundle());
                    ((HomeFragment) homeFragment).setOnTableCheckChanged(this);
                    fragments.put(TABLE_INDEX_01, homeFragment);
                    transaction.add(R.id.fragment_container, homeFragment);
                }
            } else if (index == TABLE_INDEX_02)
            {
                if (doctorFragment == null)
                {
                    doctorFragment = new BabyDoctorFragment();
                    fragments.put(TABLE_INDEX_02, doctorFragment);
                    transaction.add(R.id.fragment_container, doctorFragment);
                }
            } else if (index == TABLE_INDEX_03)
            {
                if (babyFragment == null)
                {
                    babyFragment = new BabyFragment();
                    babyFragment.setArguments(new Bundle());
                    fragments.put(TABLE_INDEX_03, babyFragment);
                    transaction.add(R.id.fragment_container, babyFragment);
                }
            } else if (index == TABLE_INDEX_04)
            {
                if (bookFragment == null)
                {
                    bookFragment = new BabyBookFragment();
                    bookFragment.setArguments(new Bundle());
                    fragments.put(TABLE_INDEX_04, bookFragment);
                    transaction.add(R.id.fragment_container, bookFragment);
                }
            } else if (index == TABLE_INDEX_05)
            {
                if (communityFragment == null)
                {
                    communityFragment = new BabyCommunityFragment();
                    fragments.put(TABLE_INDEX_05, communityFragment);
                    transaction.add(R.id.fragment_container, communityFragment);
                }
            }

            // Example: with tabs 0 and 2 already created, selecting 2 hides home and shows baby;
            // tabs never visited have no entry and are skipped.
            Set<Map.Entry<Integer, Fragment>> set = fragments.entrySet();
            Iterator<Map.Entry<Integer, Fragment>> it = set.iterator();
            while (it.hasNext())
            {
                Map.Entry<Integer, Fragment> entry = it.next();
                Integer key = entry.getKey();
                // key is unboxed here, so the comparison with the int index is by value.
                if (key == index)
                {

                    // Each time the baby tab is shown, it is registered again as TabCheck and
                    // OnFragmentRefresh, then asked to refresh inner tab 3 (TABLE_INDEX_04).
                    if (key == TABLE_INDEX_03)
                    {
                        ((BabyFragment) fragments.get(key)).setOnTabCheck(this);
                        setOnFragmentRefresh((OnFragmentRefresh) fragments.get(key));
                        if (onFragmentRefresh != null)
                            onFragmentRefresh.onRefreshTable(TABLE_INDEX_04);
                    }
                    transaction.show(fragments.get(key));
                } else
                {
                    transaction.hide(fragments.get(key));
                }
            }
            // commit schedules the work on the main thread; if anything above throws, the
            // exception is printed and this transaction is never committed.
            transaction.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void selectModel(int index)
    {
        //还原所有按钮至正常模式
        setNormalModelStatus();
        // All five tabs are first reset to the normal style, then the selected tab gets its focus
        // icon and green text.
        int focusColor = BaseApplication.getInstance().getResourceColor(R.color.text_green);

        //选中按钮选中模式，其他按钮正常模式
        if (index == TABLE_INDEX_01)
        {
            // Every tab except index 2 turns screen alpha off; selecting index 2 leaves the alpha
            // as it was.
            setScreenAlpha(false);
            mIvNav0.setImageResource(R.drawable.menu01_focus);
            mTvNav0.setTextColor(focusColor);
        } else if (index == TABLE_INDEX_02)
        {
            setScreenAlpha(false);
            mIvNav1.setImageResource(R.drawable.menu02_focus);
            mTvNav1.setTextColor(focusColor);
        } else if (index == TABLE_INDEX_03)
        {
            mIvNav2.setImageResource(R.drawable.menu03_focus);
            mTvNav2.setTextColor(focusColor);
        } else if (index == TABLE_INDEX_04)
        {
            setScreenAlpha(false);
            mIvNav3.setImageResource(R.drawable.menu04_focus);
            mTvNav3.setTextColor(focusColor);
        } else if (index == TABLE_INDEX_05)
        {
            setScreenAlpha(false);
            mIvNav4.setImageResource(R.drawable.menu05_focus);
            mTvNav4.setTextColor(focusColor);
        }
    }

    /**
     * 底部按钮的正常执行状态
     */
    private void setNormalModelStatus()
    {
        //所有按钮设置为正常模式
        mIvNav0.setImageResource(R.drawable.menu01_nomarl);
        mIvNav1.setImageResource(R.drawable.menu02_nomarl);
        mIvNav2.setImageResource(R.drawable.menu03_nomarl);
        mIvNav3.setImageResource(R.drawable.menu04_nomarl);
        mIvNav4.setImageResource(R.drawable.menu05_nomarl);
        // The normal text color is read through the application on every call.
        int mormalColor = BaseApplication.getInstance().getResourceColor(R.color.navigation_black);
        mTvNav0.setTextColor(mormalColor);
        mTvNav1.setTextColor(mormalColor);
        mTvNav2.setTextColor(mormalColor);
        mTvNav3.setTextColor(mormalColor);
        mTvNav4.setTextColor(mormalColor);

    }

    private void getDeaultBaby()
    {
        // Set before the request goes out; each of the four callbacks below clears it again.
        isLoading = true;
        String url =
            new StringBuilder(String.valueOf(ConfigurationSettings.HTTP_BASE_URL)).append(MethodUrlEnum.GET_HOME_TOP_BABY.getValue()).toString();
        // A GET with no parameters, sent to HTTP_BASE_URL joined to the top-baby method path.
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseHomeBaby>()
        {

            @Override
            public void onSuccessTrans(ResponseHomeBaby response)
            {
                super.onSuccessTrans(response);
                // A response with data stores its baby id; an empty id then means the account has
                // no baby, and onClick routes such users to BabyInformationActivity.
                BabyInfo homeBabyInfo = response.getData();
                isGetSuccess = true;
                isLoading = false;
                defaultBabyId = homeBabyInfo.getBabyId();
            }

            @Override
            public void onSuccessErrorCode(BaseResponseJsonModelVO response)
            {
                String statue = response.getState();
                // State 0 or 301 counts as a finished lookup that leaves defaultBabyId unchanged,
                // so an empty id is read as having no baby; any other state marks failure, and
                // onResume retries.
                if ("0".equals(statue) || "301".equals(statue))
                {
                    isGetSuccess = true;
                } else
                {
                    isGetSuccess = false;
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Throwable error)
            {
                super.onFailure(error);
                // A network failure marks the baby as not fetched, so the next onResume tries
                // again.
                isGetSuccess = false;
                isLoading = false;
            }

            @Override
            public void onFailureTrans(ResponseHomeBaby responseModelVO)
            {
                super.onFailureTrans(responseModelVO);
                // A response that could not be turned into data is treated like a network failure.
                isGetSuccess = false;
                isLoading = false;
            }

        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        // The static state is reset here; it would otherwise carry over into the next MainActivity
        // created in the same process.
        defaultBabyId = "";
        isGetSuccess = false;
        if (onShareThirdListener != null)
        {
            onShareThirdListener.onDestroy();
        }
        try
        {
            homeFragment = null;
            bookFragment = null;
            doctorFragment = null;
            communityFragment = null;
            spaceFragment = null;
            babyFragment = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 复写onKeyDown 设置退出时的提示
     * 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // super.onKeyDown is never called, so the default back handling in it does not run; every
        // key, back included, reports false.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitCurrentAPP();
        }
        return false;
    }

    /**
     * Static flag that the first back press sets and a timer clears 2000 ms later, so a second
     * press within that window exits.
     */
    private static Boolean isExit = false;

    /**
     * 退出当前应用程序
     */
    private void exitCurrentAPP()
    {
        if (!isExit)
        {
            isExit = true;
            Toast.makeText(this, "再次点击，退出当前应用程序", Toast.LENGTH_SHORT).show();
            // Each first press creates a new Timer, and its thread clears isExit after 2 seconds.
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    isExit = false;
                }
            }, 2000);
        } else
        {
            // A second press within 2 seconds closes every activity that the ActivityManager
            // tracks.
            ActivityManager.getScreenManager().popAllActivity();
        }

    }

    public void setOnFragmentRefresh(OnFragmentRefresh onFragmentRefresh)
    {
        this.onFragmentRefresh = onFragmentRefresh;
    }

    @Override
    public void OnTabChanged(int tableIndex, int tableIndex2, int tableIndex3)
    {
        try
        {
            // Tab numbers here start at 1: tableIndex 2 to 5 select TABLE_INDEX_02 to
            // TABLE_INDEX_05 (values 1 to 4), and any other value changes nothing.
            if (tableIndex == 2)
            {
                selectModel(TABLE_INDEX_02);
                selectFragment(TABLE_INDEX_02);

                Message msg = new Message();
                msg.what = HANDLER_WHAT_01;
                // Message 16 passes tableIndex2 on as the Integer for onRefreshTable; a null
                // doctorFragment makes it wait 1000 ms, otherwise it is sent at once.
                msg.obj = tableIndex2;
                //解决刚刚加载完成  DoctorFragment未实例化 onFragmentRefresh为空的问题
                if (doctorFragment == null)
                {
                    handler.sendMessageDelayed(msg, 1000);
                } else
                {
                    handler.sendMessage(msg);
                }
            }
            if (tableIndex == 3)
            {
                selectModel(TABLE_INDEX_03);
                selectFragment(TABLE_INDEX_03);
                // A non-zero tableIndex2 sends both inner indices to the baby fragment: after 100
                // ms when tableIndex3 is 1, at once when it is 11, and not at all otherwise.
                if (tableIndex2 != 0)
                {
                    Message msg = new Message();
                    msg.what = HANDLER_WHAT_02;
                    msg.arg1 = tableIndex2;
                    msg.arg2 = tableIndex3;

                    if (tableIndex3 == 1)
                    {
                        if (babyFragment == null)
                        {
                            handler.sendMessageDelayed(msg, 100);
                        } else
                        {
                            handler.sendMessageDelayed(msg, 100);
                        }
                    } else if (tableIndex3 == 11)
                        handler.sendMessage(msg);
                }
                // When tableIndex2 is 0, only the bottom bar changes: it is shown for tableIndex3
                // of 1 or 11, hidden for 2, and left as it is for other values.
                if (tableIndex2 == 0)
                {
                    if (tableIndex3 == 1 || tableIndex3 == 11)
                        mLayoutBottom.setVisibility(View.VISIBLE);
                    if (tableIndex3 == 2)
                        mLayoutBottom.setVisibility(View.GONE);
                }
            }

            if (tableIndex == 4)
            {
                selectModel(TABLE_INDEX_04);
                selectFragment(TABLE_INDEX_04);
            }
            if (tableIndex == 5)
            {
                selectModel(TABLE_INDEX_05);
                selectFragment(TABLE_INDEX_05);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the framework's internal status_bar_height dimen id by reflection and converts it to
     * pixels; returns -1 if any step throws, and mContext must already be set by onCreate.
     */
    public int getStatusHeight()
    {
        int statusHeight = -1;
        try
        {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = mContext.getResources().getDimensionPixelSize(height);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are passed to the share listener after BaseActivity has handled them.
        super.onActivityResult(requestCode, resultCode, data);
        if (onShareThirdListener != null)
        {
            onShareThirdListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnShareThirdListener(ShareThirdListener onShareThirdListener)
    {
        this.onShareThirdListener = onShareThirdListener;
    }
}
