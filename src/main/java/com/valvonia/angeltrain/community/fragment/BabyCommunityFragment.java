/*
 * Shows the community screen: a post list with an ad banner and a row of category tabs in its
 * header, plus a popup that lists the same categories. initViews builds the list header, adapter
 * and popup. initData then calls getHeadUrl, which loads ads and categories, builds the tabs and
 * asks getListUrl for page 1 of the selected tab. Paging, pull-to-refresh, tab changes and returns
 * from the post and detail screens all call getListUrl or getHeadUrl again. The fields isLoading,
 * isLoadComplete, currPage and currTableIndex hold the state they share. On a failed request the
 * screen falls back to ads, categories and posts cached in shared preferences and the DAOs.
 */
package com.valvonia.angeltrain.community.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.book.fragment.HomeTopFragment;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.angeltrain.comm.popwin.CategoryPopwin;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.ModelUtils;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.community.activity.PostActivity;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.community.adapter.BabyCommunityMainAdapter;
import com.valvonia.angeltrain.community.dao.CommunityDAO;
import com.valvonia.angeltrain.community.dao.CommunityTypeDAO;
import com.valvonia.angeltrain.community.model.CommunityHead;
import com.valvonia.angeltrain.community.model.CommunityList;
import com.valvonia.angeltrain.community.model.CommunityType;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.community.model.ResponseCommunityHead;
import com.valvonia.angeltrain.community.model.ResponseCommunityList;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.FileUtils;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Acts as the click listener for both the post icon in the title bar and the category label in the
 * list header.
 */
public class BabyCommunityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 打开发帖页requestCode
     */
    public static final int INTENT_PARAM_POST_REQUESTCODE = 0x0a;
    /**
     * 从列表进入详情页requestCode
     */
    public static final int INTENT_REQUESTCODE_COMMUNITY = 0x14;
    private RadioGroup center_rGp_title;
    private HorizontalScrollView hscrollView;//点击滚动视图
    @InjectView(R.id.layout_nodata)
    private LinearLayout mEmptyDataView;//为空空view
    private TextView selectLabel;//体型,蛋型栏 选中符号
    private TextView labelTitle;//体型,蛋型栏标题
    private CategoryPopwin mPopWin;//蛋型弹窗
    private BabyCommunityMainAdapter adapter;//帖子集合
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_right)
    private ImageView mRightView;
    private Context mContext;
    @InjectView(R.id.community_main_listview)
    private MyListView mListView;
    // 广告集合
    private List<String> communityImgs;
    //分类
    private List<CommunityType> communityTypes;
    private String TAG = PostDetailActivity.class.getSimpleName();
    /**
     * An empty list that the adapter starts with, so the list has something to show before the
     * first reply arrives.
     */
    private List<CommunitylistContent> currBookList = new ArrayList<>();
    /**
     * Set to true by pull-to-refresh, by paging and by activity results before a request starts.
     * While it is true the progress dialog is skipped. Only loadingListComplete sets it back to
     * false.
     */
    private boolean isLoading = false;
    /**
     * Once this is true, the scroll listener only updates the footer and stops asking for more
     * pages.
     */
    private boolean isLoadComplete = false;
    private int pageSize = 16;//每次加载的社区条数
    /**
     * Page number sent with the next request. Tab changes, refreshes and a new post reset it to 1,
     * and each accepted reply raises it by one.
     */
    private int currPage = 1;//当前加载的页码

    /**
     * Index of the selected tab in communityTypes. It is also the id of the matching RadioButton
     * and its index in mRadioBtns.
     */
    private int currTableIndex = 0;// 当前选中的体型 蛋型 的index
    private int mColumnNum;// 水平方向的列数
    /**
     * Row-count threshold that decides whether the list footer is shown.
     */
    private final int mMaxShowItem = 7;//最大显示条目
    /**
     * 列表顶部广告fragment
     */
    protected HomeTopFragment topFragment;

    @Override
    protected View onCreateView(BaseLayoutInflater baseLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept after the first inflate, so later calls return the same view and
        // not a fresh one.
        if (rootView == null) {
            rootView = baseLayoutInflater.inflate(R.layout.fragment_babycommunity, container);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // 顶部广告
        communityImgs = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("社区");
        mBackView.setVisibility(View.INVISIBLE);
        mRightView.setImageResource(R.drawable.post_icon);
        // Builds the adapter and the popup here, before initData starts any request, because the
        // reply callbacks use both.
        initCommunityHeadView();

    }

    @Override
    protected void initData() {
        super.initData();
        initProgressDialog();
        getHeadUrl();
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mRightView.setOnClickListener(this);
    }


    /**
     * 请求社区头部分类标签数据
     */
    private void getHeadUrl() {
        // When isLoading is true, the pull-to-refresh or load-more indicator is already on screen,
        // so the modal dialog is not shown.
        if (!isLoading) {
            showProgressDialog();
        }
        final BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
        baseUrl.setMethodName(MethodUrlEnum.GET_COMMUNITY_HEAD_INFO.getValue());
        // Tourist users get the guest variant of the method, which replaces the name set on the
        // line above.
        if (ConfigurationSettings.isTouristUser()) {
            baseUrl.setMethodName(MethodUrlEnum.GET_COMMUNITY_HEAD_INFO_GUEST.getValue());
        }
        HttpManager.get(mContext, baseUrl.getPostHttpUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseCommunityHead>() {
            @Override
            public void onStart() {
            }


            @Override
            public void progressStart() {
                progressStart(false);
            }


            public void onSuccessTrans(ResponseCommunityHead response) {
                super.onSuccessTrans(response);
                CommunityHead Head = response.getData();
                if (null != Head) {
                    communityImgs = Head.getHeadImgs();
                    // Non-empty ad lists are saved under "community_ads" as one string, so that
                    // loadCacheType can rebuild the banner offline.
                    if (communityImgs.size() > 0) {
                        SharedPreUtil.getInstance().addOrModify("community_ads", ModelUtils.getStringByImgs(communityImgs));
                        topFragment = new HomeTopFragment(communityImgs);
                        addHeadFragment(R.id.community_fragment_top, topFragment);
                    }
                    //分类
                    communityTypes = Head.getTypes();
                    if (communityTypes.size() > 0) {
                        //热门圈子
                        communityTypes.add(0, new CommunityType("", "热门圈子"));

                        try {
                            // Stores the full list, hot tab included, so that loadCacheType can
                            // restore the tabs. An SQL failure is only printed.
                            CommunityTypeDAO dao = new CommunityTypeDAO();
                            dao.saveAllCommnuniyTypes(communityTypes);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Rebuilds the popup data and the tabs, then reloads page 1 of whichever
                        // tab is selected.
                        builderTypeColumn();
                        currPage = 1;
                        getListUrl(currPage, communityTypes.get(currTableIndex).getForumTypeId());
                    } else {
                        // When there are no categories, no list request follows, so the refresh
                        // and dialog state are ended here.
                        loadingListComplete();
                        cancleProgressDialog();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    loadingListComplete();
                    cancleProgressDialog();
                }

            }


            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                // Each failure path first clears isLoading and the refresh state, then rebuilds
                // the screen from cached data.
                loadingListComplete();
                loadCacheType();
                cancleProgressDialog();
            }


            @Override
            public void onFailureTrans(ResponseCommunityHead responseModelVO) {
                super.onFailureTrans(responseModelVO);
                loadingListComplete();
                loadCacheType();
                cancleProgressDialog();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo response) {
                super.onSuccessErrorCode(response);
                DialogManager.showLongToast(response.getMessage());
                loadingListComplete();
                loadCacheType();
                cancleProgressDialog();
            }


        });
    }

    /**
     * 社区列表数据
     *
     * @param page
     */
    private void getListUrl(final int page, final String typeId) {
        // Uses an empty keyword, which sends "keyWord=" with no value.
        getListUrl(page, typeId, "");
    }

    /**
     * 社区列表数据
     *
     * @param page
     */
    private void getListUrl(final int page, final String typeId, final String keyword) {
        if (!isLoading) {
            showProgressDialog();
        }
        final BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
        baseUrl.setMethodName(MethodUrlEnum.GET_COMMUNITY_LIST_INFO.getValue());
        if (ConfigurationSettings.isTouristUser()) {
            baseUrl.setMethodName(MethodUrlEnum.GET_COMMUNITY_LIST_INFO_GUEST.getValue());
        }
        // For example, page 1 of the hot tab gives "keyWord=&page=1&page.size=16&forumTypeId=".
        String param = "keyWord=" + keyword + "&page=" + page + "&page.size=" + pageSize + "&forumTypeId=" + typeId;
        baseUrl.setMethodParam(param);
        // Keeps the requested page for the callbacks, because currPage may change before the reply
        // arrives.
        final int currentPage = page;
        HttpManager.get(mContext, baseUrl.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseCommunityList>() {

            @Override
            public void onStart() {
            }


            public void onSuccessTrans(ResponseCommunityList response) {
                super.onSuccessTrans(response);

                CommunityList list = response.getData();
                // The reply is used only if its type id still matches the selected tab. A late
                // reply for a tab the user has left is dropped, but the loading state is still
                // cleared further down.
                if (null != list && TextUtils.equals(typeId, communityTypes.get(currTableIndex).getForumTypeId())) {
                    List<CommunitylistContent> listContent = list.getContent();
                    // Any successful reply for the selected tab moves currPage one past the page
                    // loaded, whichever page was asked for. After page 1 arrives, currPage is 2 and the next
                    // scroll-to-bottom asks for page 2.
                    currPage++;
                    // The hot tab comes back in one piece, so paging ends at once. Other tabs
                    // follow the server's last-page flag.
                    if (StringUtil.isEmpty(typeId)) {
                        //标签为热门圈子时候 不分页
                        isLoadComplete = true;
                    } else
                        isLoadComplete = list.getLastPage();
                    // Page 1 replaces the rows, toggles the empty view and is cached under its
                    // type id for offline use. Later pages are appended.
                    if (currentPage == 1)// 如果是第一页
                    {

                        adapter.setItems(listContent);
                        if (listContent.size() == 0) {
                            mEmptyDataView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyDataView.setVisibility(View.GONE);
                        }

                        try {
                            CommunityDAO dao = new CommunityDAO();
                            dao.saveOrUpdateCommunity(listContent, typeId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        adapter.addItems(listContent);
                    }
                    adapter.notifyDataSetChanged();
                }
                loadingListComplete();
                cancleProgressDialog();

            }


            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                loadingListComplete();
                // Offline fallback. loadCacheCommunity acts only when the failed page was page 1.
                loadCacheCommunity(currentPage, typeId);
                cancleProgressDialog();
            }


            @Override
            public void onFailureTrans(ResponseCommunityList responseModelVO) {
                super.onFailureTrans(responseModelVO);
                loadingListComplete();
                loadCacheCommunity(currentPage, typeId);
                cancleProgressDialog();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                loadingListComplete();
                loadCacheCommunity(currentPage, typeId);
                cancleProgressDialog();
            }

        });
    }

    private void initCommunityHeadView() {
        // Adds this header, its listeners, the adapter and the popup only while the list has fewer
        // than two header views, so a later call does not add them a second time.
        if (mListView.getHeaderViewsCount() < 2) {
            View head = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_head, null);
            selectLabel = (TextView) head.findViewById(R.id.community_tv_category_select);
            labelTitle = (TextView) head.findViewById(R.id.community_tv_category_title);
            hscrollView = (HorizontalScrollView) head.findViewById(R.id.center_hScrollView);
            center_rGp_title = (RadioGroup) head.findViewById(R.id.center_rGp_title);
            selectLabel.setOnClickListener(this);
            mListView.addHeaderView(head);
            mListView.setDividerHeight(0);
            mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 下拉刷新
                    isLoading = true;
                    getHeadUrl();
                }
            });
            // The Universal Image Loader listener pauses image loading while the user scrolls but
            // not during a fling. The override adds paging on top of that.
            mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);

                    // The bottom counts as reached when the last visible position is the last row,
                    // headers and footer included, once a fling starts or scrolling stops.
                    if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {// 滑到底部请求数据
                        if (isLoadComplete) {
                            mListView.setFootViewText(R.string.list_loadcomplete);
                            // With everything loaded, the "complete" footer is shown only when
                            // there are more than seven rows. A short list hides it.
                            if (mListView.getCount() > mMaxShowItem) {
                                mListView.setFootViewVisible();
                            } else {
                                mListView.setFootViewGone();
                            }
                        } else {
                            // The isLoading check stops a second request while one is in flight.
                            // It is set true before the call so the dialog stays hidden.
                            if (!isLoading && communityTypes != null && !communityTypes.isEmpty()) {
                                isLoading = true;
                                getListUrl(currPage, communityTypes.get(currTableIndex).getForumTypeId());
                                mListView.setFootViewTextVisible(R.string.list_loadmore);
                            }
                        }
                    }
                }


                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Passes the first visible row to the list, which uses it for its
                    // pull-to-refresh handling.
                    mListView.setFirstItemIndex(firstVisibleItem);
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 列表前两项为头部占据的位置

                    if (adapter.getCount() > (position - 2) && (position - 2) >= 0) {
                        CommunitylistContent info = adapter.getItem(position - 2);
                        if (info != null) {
                            Intent intent = new Intent(mContext, PostDetailActivity.class);
                            // Opens the detail screen with the post id. A RESULT_OK return reloads
                            // the whole screen through onActivityResult.
                            intent.putExtra("param_ID", info.getForumId());
                            startActivityForResult(intent, INTENT_REQUESTCODE_COMMUNITY);
                        }
                    }
                }
            });

            // The adapter starts on the empty currBookList. initPopwin runs last, because
            // builderTypeColumn needs mPopWin.
            adapter = new BabyCommunityMainAdapter(mContext);
            adapter.setItems(currBookList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            initPopwin();
        }

    }


    /**
     * 滑动的title
     */
    private List<RadioButton> mRadioBtns = new ArrayList<>();

    /**
     * 动态创建可水平滑动的导航条，通过{@link HorizontalScrollView}加载
     */
    public void buildHorizontalColumn() {
        if (communityTypes != null) {
            // Removes the old buttons and detaches the listener, so that checking a button during
            // the rebuild does not start a tab switch and a list request.
            center_rGp_title.removeAllViews();
            center_rGp_title.setOnCheckedChangeListener(null);
            mRadioBtns.clear();
            RadioButton rbtn;
            for (int i = 0; i < communityTypes.size(); i++) {
                CommunityType vo = communityTypes.get(i);
                rbtn = new RadioButton(mContext);
                // The index is used as the id, so checkId in the listener below is the index in
                // communityTypes and mRadioBtns.
                rbtn.setId(i);// 设置ID
                if (i == currTableIndex) {
                    rbtn.setChecked(true);
                } else {
                    rbtn.setChecked(false);
                }
                ColorStateList csl = getResources().getColorStateList(R.drawable.selector_tab_textcolor);
                rbtn.setTextColor(csl);
                rbtn.setButtonDrawable(new PaintDrawable());
                rbtn.setText(vo.getCategoryName());
                rbtn.setBackgroundResource(R.drawable.selector_tab_line);
                rbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                rbtn.setPadding(20, 0, 20, 0);
                rbtn.setGravity(Gravity.CENTER);
                rbtn.setMinWidth(ViewHelper.dip2px(mContext, 70));
                rbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRadioBtns.add(rbtn);
                center_rGp_title.addView(rbtn);// 动态创建并添加到容器中
            }
            // The listener is attached only after every button exists and the current tab is
            // checked.
            center_rGp_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkId) {
                    // A tab change stores the index, scrolls the strip, updates the popup and
                    // requests page 1 of that category.
                    currTableIndex = checkId;
                    scrollRadioBtn(checkId);
                    checkPopwinCatogory(checkId);
                }
            });

        }
    }

    /**
     * ,处理水平方向自动滚动
     */
    protected void scrollRadioBtn(int position) {
        float locationX;
        float buttonWidth;
        float radioGroupWidth;
        float scrollViewWidth;
        // Checking the button fires the change listener only if the selection actually changes.
        center_rGp_title.check(position);
        int[] location = new int[2];
        mRadioBtns.get(position).getLocationOnScreen(location);// 当前导航标签到屏幕的位置
        locationX = location[0];// 控件X坐标
        buttonWidth = mRadioBtns.get(position).getWidth();
        radioGroupWidth = center_rGp_title.getWidth();// 水平滚动容器长度
        scrollViewWidth = hscrollView.getWidth();

        //导航条超出可视宽度时，滚动到选中tab的位置
        if (radioGroupWidth > scrollViewWidth) {
            hscrollView.smoothScrollTo((int) getRadioBtn_x(position), 0);
        }
    }

    /**
     * 获取按钮 x坐标
     *
     * @param position
     * @return
     */
    private float getRadioBtn_x(int position) {
        // Adds the widths of the buttons before position - 1 to an 8px margin. For position 3 with
        // 100px buttons, that is 8 + 100 + 100 = 208, so the tab before the selected one stays
        // partly in view.
        float position_x = 8;//左边距 区域
        for (int i = 0; i < position - 1; i++) {
            position_x = position_x + mRadioBtns.get(i).getWidth();
        }
        return position_x;
    }

    /**
     * 体型点击触发列表刷新方法
     *
     * @param position
     */
    public void checkPopwinCatogory(int position) {
        String typeId = communityTypes.get(position).getForumTypeId();
        // A category change always restarts paging at page 1 for the new type id.
        currPage = 1;
        mPopWin.updateCulumnTypeStatues(position);
        getListUrl(currPage, typeId);
    }

    private void initPopwin() {
        mPopWin = new CategoryPopwin(mContext);
        mPopWin.setOnCategoryItemClickListener(new CategoryPopwin.CatogeryListener() {

            @Override
            public void onItemClick(ColumnType vo, int position, float offsetX) {
                ((RadioButton) mRadioBtns.get(position)).setChecked(true);
            }
        });
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Reverses what onClick does when the popup opens: turns the arrow back, hides the
            // title and shows the tab strip again.
            public void onDismiss() {
                ImageUtils.setArrowDirect(true, selectLabel);
                labelTitle.setVisibility(View.GONE);
                hscrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void loadingListComplete() {
        // Does nothing unless a load was in progress. The footer stays hidden under seven rows,
        // and above that it shows only when its hint reads complete.
        if (isLoading) {
            isLoading = false;
            if (mListView.getCount() < mMaxShowItem) {
                mListView.setFootViewGone();
            } else if (mListView.isFootViewHintComplete()) {
                mListView.setFootViewVisible();
            } else {
                mListView.setFootViewGone();

            }

            // Ends the pull-to-refresh state on the list.
            mListView.onRefreshComplete();
        }
    }

    protected void loadCacheType() {

        try {
            // 广告加载
            String value = SharedPreUtil.getInstance().getString("community_ads", "");
            if (StringUtil.isNotEmpty(value)) {
                communityImgs = ModelUtils.getImgList(value);
                addFragment(R.id.community_fragment_top, new HomeTopFragment(communityImgs));
            }
            CommunityTypeDAO dao = new CommunityTypeDAO();
            // Restores the categories that getHeadUrl saved, builds the tabs, then shows the
            // cached hot-tab posts. Any exception is printed and stops the rest.
            communityTypes = dao.queryAllCommunityType();
            builderTypeColumn();
            loadCacheCommunity(currPage, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载 社区列表数据
     */
    protected void loadCacheCommunity(int currentPage, String typeId) {

        // Only page 1 is served from the cache. Failed requests for later pages leave the list as
        // it is.
        if (currentPage == 1) {
            CommunityDAO dao = new CommunityDAO();
            List<CommunitylistContent> communitys = dao.queryAllCommunityByTimeDesc(typeId);
            adapter.setItems(communitys);
            // A null or empty cache shows the empty view. Otherwise the footer is shown only when
            // there are at least seven rows.
            if (communitys == null || communitys.size() == 0) {
                mEmptyDataView.setVisibility(View.VISIBLE);
            } else {
                mEmptyDataView.setVisibility(View.GONE);
                if (communitys.size() < mMaxShowItem) {
                    mListView.setFootViewGone();
                } else {
                    mListView.setFootViewVisible();
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取蛋型数据并动态创建可水平滑动的导航条
     */
    protected void builderTypeColumn() {

        // The popup data is set from the same categories and selected index before the tabs are
        // built, so both stay in step.
        List<ColumnType> types = ModelUtils.getColumnTyesByCommunity(communityTypes, currTableIndex);
        mPopWin.setData(types);
        buildHorizontalColumn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_tv_right:
                // Tourists cannot post. For other users the image folder is cleared before the
                // post screen opens. A RESULT_OK return refreshes the list.
                if (!UserLevelManager.isTouristUser(mContext)) {
                    FileUtils.deleteDirectory(UserConstants.IMAGE_FILE_DIR);
                    startActivityForResult(new Intent(mContext, PostActivity.class), INTENT_PARAM_POST_REQUESTCODE);// 发帖成功后需要刷新
                }
                break;
            case R.id.community_tv_category_select:
                // Opening the popup turns the arrow, shows the title and hides the tab strip until
                // onDismiss restores them.
                ImageUtils.setArrowDirect(false, selectLabel);
                labelTitle.setVisibility(View.VISIBLE);
                hscrollView.setVisibility(View.GONE);
                mPopWin.showAsDropDown(selectLabel);
                break;

            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // RESULT_OK，判断另外一个activity已经结束数据输入功能，Standard activity
        // result:
        // operation succeeded. 默认值是-1
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_PARAM_POST_REQUESTCODE://打开发帖页
                    // After a new post, the screen returns to the first (hot) tab at page 1, syncs
                    // the popup and the strip, and reloads the list without the dialog.
                    currPage = 1;
                    currTableIndex = 0;
                    isLoading = true;
                    mPopWin.updateCulumnTypeStatues(currTableIndex);
                    scrollRadioBtn(currTableIndex);
                    getListUrl(currPage, communityTypes.get(currTableIndex).getForumTypeId());
                    break;
                case INTENT_REQUESTCODE_COMMUNITY://从列表进入详情页
                    // After the detail screen, the ads, categories and list are all reloaded
                    // through getHeadUrl.
                    isLoading = true;
                    getHeadUrl();
                    break;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the Fragment's private mChildFragmentManager field by reflection. If the
            // field is missing or cannot be set, that is rethrown as a RuntimeException, and any
            // other exception is printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
