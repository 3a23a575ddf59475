/*
 * Shows two paged lists of doctors under two radio tabs, opens doctor details or a chat or payment
 * from a row, and starts chats after an order exists. Tab 0 uses mDoctorAdapter and tab 1 uses
 * mProfessorAdapter, and each keeps its own page counter and refresh flag. Every load goes through
 * getDoctorsUrl, which fetches one page, merges it into the tab's adapter and caches page 1 in the
 * database. If a request fails, page 1 is read back from that cache. Loads are started by
 * initData, tab switches, pull-to-refresh, scrolling to the bottom, onResume, host refresh calls
 * and chat results, and each one ends in loadingListComplete.
 */
package com.valvonia.angeltrain.doctors.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.PayActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.adapter.BabyDoctorsAdapter;
import com.valvonia.angeltrain.doctors.adapter.BabyProfessorAdapter;
import com.valvonia.angeltrain.doctors.dao.DoctorDAO;
import com.valvonia.angeltrain.doctors.inter.OnViewClickListener;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.ResponseDoctorsList;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.database.entity.DoctorVO;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * 儿科医生
 **/
public class BabyDoctorFragment extends BaseFragment implements OnViewClickListener, MainActivity.OnFragmentRefresh {

    /**
     * Kept only as a tag string; nothing below reads it.
     */
    private String TAG = BabyDoctorFragment.class.getSimpleName();

    /**
     * 当前页码
     **/
    private int pageSize = 10;
    /**
     * Next page to request for tab 0. It is reset to 1 before every fresh load and advanced only
     * after a successful response with data, so a failed page is asked for again on the next
     * scroll.
     */
    private int pageNum01 = 1;
    /**
     * Next page to request for tab 1, following the same rules as pageNum01.
     */
    private int pageNum02 = 1;

    /**
     * 是否加载更多数据
     **/
    private boolean isLoading = false;
    /**
     * 是否数据全部加载完成
     **/
    private boolean isLoadComplete = false;
    /**
     * Row-count threshold for the footer: at 7 or more rows, loadingListComplete shows the footer.
     * At the end of data, the scroll handler shows it only above 7 rows.
     */
    private final int mMaxShowItem = 7;
    /**
     * Selected tab: 0 for the first radio button, 1 for the second. Nearly every branch below keys
     * on this value.
     */
    private int currColumnIndex = 0;
    /**
     * Set in onResume when this class is flagged for refresh. It forces tab 0 to reload on its
     * next selection and is cleared only by a successful tab-0 response.
     */
    private boolean table01_Refresh = false;
    private boolean table02_Refresh = false;

    private View headview;
    /**
     * Request code used when the broadcast header opens the group chat. onActivityResult only
     * reacts to code 10.
     */
    private static int INTENT_REQUESTCODE_GROUPCHAT = 100;

    private Context mContext;
    /**
     * Most recent list from the network or the cache. It is handed straight to the adapters and
     * DAOs.
     */
    private List<DoctorsInfo> doctors;

    @InjectView(R.id.tab_rgroups)
    private RadioGroup mTableGroup;

    @InjectView(R.id.tab_rb_01)
    private RadioButton mTableView01;

    @InjectView(R.id.tab_rb_02)
    private RadioButton mTableView02;

    @InjectView(R.id.doctor_main_listview)
    private MyListView mListView;

    private BabyProfessorAdapter mProfessorAdapter;
    private BabyDoctorsAdapter mDoctorAdapter;

    @Override
    protected View onCreateView(BaseLayoutInflater baseLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and built only while it is still null, so later
        // view creations reuse the same views and injected widgets.
        if (rootView == null) {
            rootView = baseLayoutInflater.inflate(R.layout.fragment_babydoctor, container);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity becomes the context for the adapters, dialogs, intents and HTTP
        // calls. It is taken in onCreate, so every later use assumes the fragment is attached.
        mContext = getActivity();
        // The same completion call follows each positive status check in onResume. Here it runs
        // once at creation, before any status check.
        ActivityManager.getScreenManager().refreshActivityCompelete(BabyDoctorFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive status for this class marks both tabs stale, so each reloads page 1 when it
        // is next shown or resumed.
        if (ActivityManager.getScreenManager().getActivityRefreshStatue(BabyDoctorFragment.class)) {
            ActivityManager.getScreenManager().refreshActivityCompelete(BabyDoctorFragment.class);
            table01_Refresh = true;
            table02_Refresh = true;
        }
        // The ternary reads only the visible tab's flag. For example, with tab 1 shown,
        // table01_Refresh true and table02_Refresh false, nothing reloads now. A pending payment
        // success reloads whichever tab is visible.
        if (UserConstants.isPaySuccess || (currColumnIndex == 0 ? table01_Refresh : table02_Refresh)) {
            UserConstants.isPaySuccess = false;
            // Setting isLoading first makes getDoctorsUrl skip the progress dialog, and it lets
            // loadingListComplete finish the pull-to-refresh state afterwards.
            isLoading = true;
            if (currColumnIndex == 0) {
                pageNum01 = 1;
            } else {
                pageNum02 = 1;
            }
            getDoctorsUrl(true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mProfessorAdapter = new BabyProfessorAdapter(mContext);
        mDoctorAdapter = new BabyDoctorsAdapter(mContext);

        mTableView01.setText("医生咨询");
        mTableView02.setText("名医义诊");

        // Each tab switch clears isLoadComplete, because that flag is shared by both tabs, and
        // resets the tab's page to 1. The tab reloads when it is stale or empty; otherwise its
        // existing adapter is reattached without a request.
        mTableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isLoadComplete = false;
                if (checkedId == mTableView01.getId()) {
                    currColumnIndex = 0;
                    pageNum01 = 1;
                    if (table01_Refresh) {
                        getDoctorsUrl(true);
                    } else {
                        if (mDoctorAdapter.getCount() == 0) {
                            getDoctorsUrl(true);
                        } else {
                            mListView.setAdapter(mDoctorAdapter);
                        }
                    }
                } else if (checkedId == mTableView02.getId()) {
                    currColumnIndex = 1;
                    pageNum02 = 1;
                    if (mProfessorAdapter.getCount() == 0 || table02_Refresh) {
                        getDoctorsUrl(true);
                    } else {
                        mListView.setAdapter(mProfessorAdapter);
                    }
                }
                // Runs after the adapter choice so the broadcast header is added for tab 0 and
                // removed for tab 1.
                addHeadViewLayout();
            }
        });
        // 下拉刷新
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                if (currColumnIndex == 0) {
                    pageNum01 = 1;
                } else {
                    pageNum02 = 1;
                }
                getDoctorsUrl(true);
            }
        });
        // 拖动加载更多数据
        mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes header and footer rows, so this is true only when the very
                    // last row of the list is on screen.
                    if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                        // When the last page has arrived, no request is made; the footer shows the
                        // load-complete text, and only when the list holds more than 7 rows.
                        if (isLoadComplete) {
                            mListView.setFootViewText(R.string.list_loadcomplete);
                            if (mListView.getCount() > mMaxShowItem) {
                                mListView.setFootViewVisible();
                            } else {
                                mListView.setFootViewGone();
                            }
                        } else {
                            // isLoading blocks a second page request while one is in flight. It is
                            // cleared again in loadingListComplete.
                            if (!isLoading) {
                                isLoading = true;
                                getDoctorsUrl(false);
                                mListView.setFootViewTextVisible(R.string.list_loadmore);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reports the first visible position back to the custom list on every scroll.
                mListView.setFirstItemIndex(firstVisibleItem);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tempposition = 0;
                DoctorsInfo info = null;
                Intent intent = null;

                // Item positions include header rows. Tab 0 carries the broadcast header plus one
                // other, so position 2 maps to adapter item 0. Tab 1 has only one header, so
                // position 1 maps to item 0. Positions outside the adapter range, such as headers
                // or the footer, are ignored.
                if (currColumnIndex == 0) {
                    tempposition = position - 2;
                    if (tempposition < 0 || mDoctorAdapter.getCount() <= tempposition) {
                        return;
                    }
                    info = mDoctorAdapter.getItem(tempposition);
                    intent = new Intent(mContext, DoctorDetailActivity.class);
                } else {
                    tempposition = position - 1;
                    if (tempposition < 0 || tempposition >= mProfessorAdapter.getCount()) {
                        return;
                    }
                    info = mProfessorAdapter.getItem(tempposition);
                    intent = new Intent(mContext, ProfessorDoctorDetailActivity.class);
                }

                // Both detail screens receive the doctor id and name under the same extra keys.
                if (info != null) {
                    intent.putExtra("param_ID", info.getDoctorId());
                    intent.putExtra("param_name", info.getName());
                    startActivity(intent);
                }
            }
        });

        mProfessorAdapter.setOnViewClickListener(this);
        mDoctorAdapter.setOnViewClickListener(this);

        // The broadcast header is inflated once without a parent and reused. addHeadViewLayout
        // attaches or detaches it as tabs change.
        headview = LayoutInflater.from(mContext).inflate(R.layout.item_list_broadcast, null);
        if (UserLevelManager.isDoctorUser()) {
            headview.findViewById(R.id.doctor_layout_headcontainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int from, String url, DoctorsInfo info) {
        // Tourist users get no action. A callback with from == 1 opens a professor chat directly,
        // with the online flag. Any other value goes through the order and payment checks in
        // selectorIMDialogStatue.
        if (!UserLevelManager.isTouristUser(mContext)) {
            if (from == 1) {
                Intent intent = new Intent(mContext, IMActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("param_type", IMActivity.PROFESSOR_DOCTOR);
                bundle.putString("param_name", info.getName());
                bundle.putString("param_ID", info.getDoctorId());
                bundle.putBoolean("param_online", info.getOnline());
                bundle.putInt("param_from", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                selectorIMDialogStatue(info);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here. The host then calls onRefreshTable on this fragment.
        MainActivity act = (MainActivity) activity;
        act.setOnFragmentRefresh(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (currColumnIndex == 0) {
            pageNum01 = 1;
        } else {
            pageNum02 = 1;
        }

        // First load for the visible tab. It attaches the header before fetching, so the header is
        // already in place when the adapter is set.
        initProgressDialog();
        addHeadViewLayout();
        getDoctorsUrl(true);
    }

    @Override
    public void onRefreshTable(int index) {
        // Index 1 reloads page 1 of the visible tab. Index 21 checks the first radio button and
        // index 22 the second, which fires the tab listener to switch and load. Other values do
        // nothing.
        if (index == 1) {
            if (currColumnIndex == 0) {
                pageNum01 = 1;
            } else {
                pageNum02 = 1;
            }
            getDoctorsUrl(true);
        } else {
            if (index == 21) {
                currColumnIndex = 0;
                mTableView01.setChecked(true);
            }
            if (index == 22) {
                currColumnIndex = 1;
                mTableView02.setChecked(true);
            }
        }
    }

    /**
     * 跳转到医生聊天界面
     * @param doctorInfo
     */

    public void goToIMChatView(DoctorsInfo doctorInfo) {
        if (doctorInfo != null) {
            Intent intent = new Intent(mContext, IMActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("param_name", doctorInfo.getName());
            bundle.putString("param_ID", doctorInfo.getDoctorId());
            bundle.putInt("param_from", 0);
            bundle.putString("param_Order_ID", doctorInfo.getLastOrderId());
            intent.putExtras(bundle);
            // Request code 10 is the one onActivityResult watches. An OK result from this chat
            // reloads the current tab.
            startActivityForResult(intent, 10);
        }
    }

    public void gotoPayView(DoctorsInfo doctorInfo) {
        Intent intent = new Intent(mContext, PayActivity.class);
        // The whole DoctorsInfo goes to the payment screen as a single extra.
        intent.putExtra("param_info", doctorInfo);
        startActivity(intent);
    }

    /**
     * 跳转IM聊天界面
     */

    public void selectorIMDialogStatue(final DoctorsInfo doctorInfo) {
        if (doctorInfo != null) {
            // Chosen in this order. An existing last order id opens the chat directly. A price of
            // "0" or "0.0", or a missing service (which leaves price at "0"), creates an order
            // first. A status key of "1" goes straight to payment. Anything else shows a
            // confirmation dialog whose text differs for status "2".
            if (!StringUtil.isEmpty(doctorInfo.getLastOrderId())) {
                goToIMChatView(doctorInfo);
            } else {
                String price = "0";
                if (doctorInfo.getPhotoServiceTypeUserTo() != null) {
                    price = doctorInfo.getPhotoServiceTypeUserTo().getServicePrice();
                }
                if ("0".equals(price) || "0.0".equals(price)) {
                    getOrderServiceUrl(doctorInfo);
                } else if ("1".equals(doctorInfo.getStatusKey())) {
                    gotoPayView(doctorInfo);
                } else {
                    String v;
                    if ("2".equals(doctorInfo.getStatusKey())) {
                        v = "当前忙碌,有可能";
                    } else {
                        v = "不在线,";
                    }

                    String content = new StringBuilder(String.valueOf(doctorInfo.getName())).append("医生").append(v).append("无法及时回复。是否继续咨询？").toString();
                    CustomAlertDialog.createIMChatDialog(mContext, new CustomAlertDialog.OnItemClickListener() {
                        @Override
                        public void onItemViewClickListener(int position) {
                            // Only the dialog item at position 1 continues to payment; any other
                            // choice closes without action.
                            if (position == 1) {
                                gotoPayView(doctorInfo);
                            }
                        }
                    }, content);
                }
            }
        }
    }

    private void addHeadViewLayout() {
        // Doctor users never see the header's container; this repeats the hiding done in initViews
        // each time the header is laid out.
        if (UserLevelManager.isDoctorUser()) {
            headview.findViewById(R.id.doctor_layout_headcontainer).setVisibility(View.GONE);
        }
        if (currColumnIndex == 0) {
            headview.findViewById(R.id.doctor_tv_broadcast).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserLevelManager.isTouristUser(mContext)) {
                        Intent intent = new Intent(mContext, IMActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("param_from", 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, INTENT_REQUESTCODE_GROUPCHAT);
                    }
                }
            });
            // The list is taken to hold one other header, so a count below two means headview is
            // not attached yet. This check keeps it from being added twice, and the check below
            // removes it only when present.
            if (mListView.getHeaderViewsCount() < 2) {
                mListView.addHeaderView(headview);
            }
        } else {
            if (mListView.getHeaderViewsCount() > 1) {
                mListView.removeHeaderView(headview);
            }
        }
    }

    /**
     * 获取服务订单号
     */
    public void getOrderServiceUrl(final DoctorsInfo doctorInfo) {
        // Nothing is requested unless the doctor has a service entry, because its type id is the
        // order's key field.
        if (doctorInfo != null && doctorInfo.getPhotoServiceTypeUserTo() != null) {
            String serviceTypeId = doctorInfo.getPhotoServiceTypeUserTo().getUserServiceTypeId();
            BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
            // The shared BaseUrlConfig instance is reconfigured for each call, so the URL must be
            // read before another request changes the method name.
            baseUrl.setMethodName(MethodUrlEnum.GET_ORDER_SERVICE.getValue());
            HttpEntity entity = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userServiceTypeId", serviceTypeId));
                params.add(new BasicNameValuePair("paidWay", "3"));
                params.add(new BasicNameValuePair("appType", "ANDROID"));
                params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
                params.add(new BasicNameValuePair("resource", "ANDROID"));
                params.add(new BasicNameValuePair("clientId", BaseApplication.getInstance().getVID()));
                params.add(new BasicNameValuePair("clientVersion", BaseApplication.getInstance().getAppVersionName()));
                // The form is encoded as UTF-8. If that throws, the error is printed and entity
                // stays null when posted.
                entity = new UrlEncodedFormEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            HttpManager.post(mContext, baseUrl.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(), entity,
                    "application/x-www-form-urlencoded;charset=UTF-8",
                    new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {
                        @Override
                        public void onSuccessTrans(ResponseOrderService response) {
                            super.onSuccessTrans(response);
                            // The new order id is stored on the same DoctorsInfo object, so the
                            // chat opens with it and a later tap on this row takes the
                            // existing-order branch.
                            ConfigurationSettings.setOrderRefresh();
                            doctorInfo.setLastOrderId(response.getData().getOrderDetailId());
                            goToIMChatView(doctorInfo);
                        }

                        @Override
                        public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                            super.onSuccessErrorCode(responseModelVO);
                            DialogManager.showToast(responseModelVO.getMessage());
                        }

                        @Override
                        public void onFailureTrans(ResponseOrderService responseModelVO) {
                            super.onFailureTrans(responseModelVO);

                        }

                    });
        }
    }

    /**
     * 获取医生信息
     */

    private void getDoctorsUrl(boolean isFirstLoad) {
        // The progress dialog appears only when no list-driven load is flagged; pull-to-refresh,
        // scroll paging and resumes set isLoading and rely on the list's own indicators instead.
        if (!isLoading) {
            showProgressDialog();
        }

        // A first load attaches the visible tab's adapter before the request, so page 1 results
        // land in the list being shown.
        if (isFirstLoad) {
            if (currColumnIndex == 0) {
                mListView.setAdapter(mDoctorAdapter);
            } else {
                mListView.setAdapter(mProfessorAdapter);
            }
        }

        int pageNum = 1;
        if (currColumnIndex == 0) {
            pageNum = pageNum01;
        } else {
            pageNum = pageNum02;
        }

        BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
        baseUrl.setMethodName(MethodUrlEnum.GET_DOCTOR_INFO.getValue());
        // Tourist users are sent to the guest method instead of the regular doctor method.
        if (ConfigurationSettings.isTouristUser()) {
            baseUrl.setMethodName(MethodUrlEnum.GET_DOCTOR_GUEST_INFO.getValue());
        }

        // Example: tab 0 on its second page gives "page=2&pageSize=10&type=8", and tab 1 gives
        // "page=2&pageSize=10". Only tab 0 adds the type parameter.
        String param = new StringBuilder("page=").append(pageNum).append("&pageSize=").append(pageSize).toString();
        if (currColumnIndex == 0) {
            param += "&type=8";
        }

        baseUrl.setMethodParam(param);

        // Page and tab are captured at request time, so the response updates the counter and
        // adapter of the tab that asked, even if the user has switched tabs since.
        final int currentPage = pageNum;
        final int tempColumnIndex = currColumnIndex;
        HttpManager.get(mContext, baseUrl.getHttpUserUrl(), null,
                new BaseAsyncHttpResponseHandler2<ResponseDoctorsList>() {

                    // 不执行默认的开始处理
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessTrans(ResponseDoctorsList response) {
                        super.onSuccessTrans(response);
                        ResponseDoctorsList.Doctors data = response.getData();
                        // When data is null, nothing changes except ending the load, so the same
                        // page is requested again next time.
                        if (data != null) {
                            if (tempColumnIndex == 0) {
                                table01_Refresh = false;
                                pageNum01++;
                            } else {
                                table02_Refresh = false;
                                pageNum02++;
                            }

                            // One shared flag stops further paging for whichever tab is now
                            // visible; the tab listener clears it on every switch.
                            isLoadComplete = data.getLastPage();
                            doctors = data.getContentList();
                            UserDAO udao = new UserDAO();
                            // Every fetched page is saved through UserDAO, but only page 1 is also
                            // written to DoctorDAO under the tab's doctor type. That single page
                            // is what loadCacheDoctors can show offline.
                            udao.saveOrupdateDoctors(doctors);

                            if (currentPage == 1) {
                                DoctorDAO dao = new DoctorDAO();
                                String doctortype;
                                if (tempColumnIndex == 0) {
                                    doctortype = DoctorVO.GENERAL_DOCTOR;
                                } else {
                                    doctortype = DoctorVO.PROFESSOR_DOCTOR;
                                }
                                try {
                                    dao.saveOrUpdateDoctors(doctors, doctortype);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (tempColumnIndex == 1) {
                                // Page 1 replaces the adapter's items and later pages are
                                // appended. For example, after pages 1 and 2 of size 10, tab 0
                                // shows up to 20 rows.
                                if (currentPage == 1) {
                                    mProfessorAdapter.setItems(doctors);
                                } else {
                                    mProfessorAdapter.addItems(doctors);
                                }
                                mProfessorAdapter.notifyDataSetChanged();
                            } else {
                                if (currentPage == 1) {
                                    mDoctorAdapter.setItems(doctors);
                                } else {
                                    mDoctorAdapter.addItems(doctors);
                                }
                                mDoctorAdapter.notifyDataSetChanged();
                            }
                        }
                        loadingListComplete();
                    }

                    @Override
                    public void onFailure(Throwable th, String content) {
                        super.onFailure(th, content);
                        loadingListComplete();
                        // A transport failure, a failed parse and a server error code all end the
                        // load the same way. The page counter stays put, and for page 1 the cached
                        // list is shown instead.
                        loadCacheDoctors(currentPage);
                    }

                    @Override
                    public void onFailureTrans(ResponseDoctorsList responseModelVO) {
                        super.onFailureTrans(responseModelVO);
                        loadingListComplete();
                        loadCacheDoctors(currentPage);
                    }

                    @Override
                    public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                        super.onSuccessErrorCode(responseModelVO);
                        loadingListComplete();
                        loadCacheDoctors(currentPage);
                    }

                });
    }

    /**
     * Cache fallback only applies to page 1, so a failed later page leaves the current rows as
     * they are. The doctor type and target adapter come from the tab visible now, not the captured
     * tab. Rows are read newest first by time.
     */
    protected void loadCacheDoctors(int currentPage) {
        if (currentPage == 1) {
            DoctorDAO dao = new DoctorDAO();
            String doctortype;
            if (currColumnIndex == 0) {
                doctortype = DoctorVO.GENERAL_DOCTOR;
            } else {
                doctortype = DoctorVO.PROFESSOR_DOCTOR;
            }
            doctors = dao.queryAllDoctorsByTimeDesc(doctortype);
            if (currColumnIndex == 0) {
                mDoctorAdapter.setItems(doctors);
                mDoctorAdapter.notifyDataSetChanged();
            } else {
                mProfessorAdapter.setItems(doctors);
                mProfessorAdapter.notifyDataSetChanged();
            }
        }
    }

    public void loadingListComplete() {
        // The footer and pull-to-refresh state are reset only for flagged loads: the footer is
        // hidden below 7 rows and shown otherwise. The progress dialog is cancelled on every call.
        if (isLoading) {
            isLoading = false;
            if (mListView.getCount() < mMaxShowItem) {
                mListView.setFootViewGone();
            } else {
                mListView.setFootViewVisible();
            }
            mListView.onRefreshComplete();
        }
        cancleProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection on the framework Fragment class sets its private child fragment manager
            // field to null after detach. A missing or inaccessible field is rethrown as
            // RuntimeException; any other exception is only printed.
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

    @Override
    public void onRefreshTable(int index, int subIndex) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only an OK result for request code 10, the chat opened by goToIMChatView, reloads page 1
        // of the visible tab; the group-chat request code and other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                isLoading = true;
                if (currColumnIndex == 0) {
                    pageNum01 = 1;
                } else {
                    pageNum02 = 1;
                }
                getDoctorsUrl(true);
            }
        }
    }
}
