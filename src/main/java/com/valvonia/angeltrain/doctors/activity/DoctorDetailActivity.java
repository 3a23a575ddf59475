/*
 * Shows one doctor's profile, services, follow state and a paged list of comments, and starts a
 * paid or free consultation from it. initData reads the doctor id and name from the Intent and
 * calls getDoctorDetailUrl. When that succeeds, the result is stored in doctorInfo, the first
 * comment page is requested, and fillDetailInfoView and addOrderServiceModle build the screen from
 * it. Clicks on the message button or the text-and-photo service row lead through
 * selectorIMDialogStatue to the IM screen, the pay screen or a free order. Follow toggling and
 * comment paging keep their state in fields that later responses read back.
 */
package com.valvonia.angeltrain.doctors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.SearchResultActivity;
import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.doctors.adapter.CommentAdapter;
import com.valvonia.angeltrain.doctors.model.CommentInfo;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.ResponseCommentList;
import com.valvonia.angeltrain.doctors.model.ResponseDoctorDetail;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.NoSlideListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/*
 * 医生详情（已购买未购买公用的）
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the simple class name; nothing in this class reads it.
     */
    private String TAG = DoctorDetailActivity.class
            .getSimpleName();
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.doc_tv_message)
    private TextView mSendMessageView;
    @InjectView(R.id.doc_tv_focus)
    private TextView mFocusView;
    @InjectView(R.id.doc_tv_more)
    private TextView mMoreView;
    @InjectView(R.id.doc_layout_top_container)
    private LinearLayout mTopIntroContainer;
    // 基本信息
    @InjectView(R.id.doc_iv_head)
    private ImageView mHeadView;
    @InjectView(R.id.doc_tv_name)
    private TextView mNameView;
    @InjectView(R.id.doc_tv_position)
    private TextView mPostionView;
    @InjectView(R.id.doc_layout_orderservice_container)
    private LinearLayout mOrderserviceContainer;
    @InjectView(R.id.doc_tv_goodat)
    private TextView mGoodatView;
    @InjectView(R.id.doc_tv_honor)
    private TextView mHonorView;
    @InjectView(R.id.doc_tv_departname)
    private TextView mDepartNameView;
    @InjectView(R.id.doc_tv_hospital)
    private TextView mHospitalView;
    // 评论
    @InjectView(R.id.doc_listview)
    private NoSlideListView mListView;
    /**
     * Shared by every comment page: page 1 replaces its items and later pages append to them, so
     * getCount is the total number loaded so far.
     */
    private CommentAdapter mAdapter;
    /**
     * The footer row taken from the list footer layout. Clicking it loads the next comment page,
     * and addCommentLoadMore hides it once every comment is loaded.
     */
    private LinearLayout footView;
    // 关注状态是否改变
    private boolean isChangeFlag = false;
    /**
     * Comments asked for per request, sent as the pageSize query parameter.
     */
    private int pageSize = 3;
    /**
     * The 1-based page the next getCommentListUrl call requests. It goes up by one after each
     * successful page and is set back to 1 whenever the detail reloads.
     */
    private int pageIndex = 1;
    /**
     * Set after each comment page by comparing the loaded count with the server's total; only
     * addCommentLoadMore reads it, to show or hide the footer.
     */
    private boolean isLastPage = false;
    @InjectView(R.id.doc_layout_bottom)
    private LinearLayout mBottomContainer;
    @InjectView(R.id.doc_iv_online_flag)
    private ImageView mOnlineView;
    // 头部标题
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    // 图文服务的位置
    private int selectPosition = 0;
    // 医生ID与姓名
    private String doctorId;
    private String doctorName;
    // 医生信息
    protected DoctorsInfo doctorInfo;
    //评论数量
    @InjectView(R.id.doctordetail_tv_commentnums)
    private TextView mNumCommentView;
    //咨询人数
    @InjectView(R.id.doctordetail_tv_imnums)
    private TextView mNumIMView;
    //关注人数
    @InjectView(R.id.doctordetail_tv_loves)
    private TextView mNumLovesView;
    // 底行价格信息
    @InjectView(R.id.doc_consult_money_03)
    private TextView mMoneyIMView_02;  // 图文
    //配置默认头像
    private DisplayImageOptions options;

    /**
     * Registers the screen on the application's activity stack (onDestroy pops it) and builds the
     * round default-avatar options that fillDetailInfoView uses. It also clears this class's
     * refresh flag, so onResume reloads only if other code sets the flag again later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity栈
        BaseApplication.getInstance().getActivityManager()
                .pushActivity(this);
        // 设置默认头像
        options = ImageLoaderTools.setRoundImage(this,
                R.drawable.icon_round_head_mornal, 90 * 4);
        // 重置界面刷新状态
        ActivityManager.getScreenManager().refreshActivityCompelete(
                DoctorDetailActivity.class);
    }


    /**
     * Sets the layout that the injected views are bound from.
     */
    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_doctordetail);
    }

    /**
     * Doctor accounts cannot follow or consult, so the follow button is hidden but keeps its
     * space, and the bottom price bar is removed.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if (UserLevelManager.isDoctorUser()) {
            mFocusView.setVisibility(View.INVISIBLE);
            mBottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Every click goes to this activity's onClick. The footer and service rows get their listeners
     * later, when they are created.
     */
    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mSendMessageView.setOnClickListener(this);
        mFocusView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mTopIntroContainer.setOnClickListener(this);
    }

    /**
     * The caller must put the doctor id under "param_ID" and the name under "param_name". The name
     * becomes the title at once, before the detail request comes back.
     */
    @Override
    protected void initData() {
        super.initData();
        doctorId = getIntent().getStringExtra("param_ID");
        doctorName = getIntent().getStringExtra(
                "param_name");
        // 设置title
        mTitleView.setText(doctorName);
        // 添加评论列表底部的加载更多
        View view = getLayoutInflater().inflate(R.layout.ly_list_footer_comment,
                null);
        footView = (LinearLayout) view.findViewById(R.id.layout_comment_more);
        TextView foot_txt = (TextView) view.findViewById(R.id.tv_foot_more);
        // The footer's text and background colours are set here instead of in its layout.
        foot_txt.setTextColor(Color.parseColor("#d3d3d3"));
        footView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        footView.setOnClickListener(this);
        // The footer must be added before setAdapter, which follows on the next lines.
        mListView.addFooterView(view);
        mAdapter = new CommentAdapter(DoctorDetailActivity.this);
        mListView.setAdapter(mAdapter);
        // 获取医生详情数据
        getDoctorDetailUrl();
    }

    // 刷新返回界面
    @Override
    protected void onResume() {
        super.onResume();
        // 判断离开后详情是否需要更新
        boolean isFresh = ActivityManager.getScreenManager()
                .getActivityRefreshStatue(DoctorDetailActivity.class);
        if (isFresh) {
            ActivityManager.getScreenManager().refreshActivityCompelete(
                    DoctorDetailActivity.class);
            // 需要刷新信息
            getDoctorDetailUrl();
        }

    }

    /**
     * 获取医生详情信息
     */
    private void getDoctorDetailUrl() {
        BaseUrlConfig urlConfig = BaseUrlConfig.getInstance();
        urlConfig.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_INFO.getValue());
        if (ConfigurationSettings.isTouristUser()) {   // 游客用户
            urlConfig.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_GUEST_INFO.getValue());
        }
        urlConfig.setMethodParam("doctorId=" + doctorId);

        HttpManager.get(this, urlConfig.getHttpUserUrl(), null,
                new BaseAsyncHttpResponseHandler2<ResponseDoctorDetail>() {
                    // Calls the base progress start with true, which the plain no-argument hook
                    // does not pass.
                    @Override
                    public void progressStart() {
                        super.progressStart(true);
                    }

                    // The comment list is requested even when the detail data is null. pageIndex
                    // goes back to 1 first, so the new first page replaces the old comments and
                    // does not append to them.
                    @Override
                    public void onSuccessTrans(
                            ResponseDoctorDetail responseModelVo) {
                        super.onSuccessTrans(responseModelVo);
                        // 成功
                        doctorInfo = responseModelVo.getData();
                        pageIndex = 1;
                        //获取评论内容
                        getCommentListUrl();
                        if (doctorInfo != null) {
                            // 内容填充
                            fillDetailInfoView();
                        }
                    }

                    // A response that carries a server error code shows its message as a toast,
                    // and the screen keeps what it showed before.
                    @Override
                    public void onSuccessErrorCode(
                            BaseErrorVo responseModelVO) {
                        super.onSuccessErrorCode(responseModelVO);
                        DialogManager.showToast(responseModelVO
                                .getMessage());
                    }

                });
    }

    /**
     * 填充医生信息，是公用的
     */

    public void fillDetailInfoView() {
        // 头像
        if (StringUtil.isNotEmpty(doctorInfo.getAvatarUrl())) {
            String url = ConfigurationSettings.HTTP_DOMAINNAME
                    + doctorInfo.getAvatarUrl();
            imgLoader.displayImage(url, mHeadView, options);
        }
        // 在线标志
        if ("1".equals(doctorInfo.getStatusKey())) {  // 在线
            mOnlineView.setImageResource(R.drawable.doc_online);
            mSendMessageView.setText("开始咨询");
            mSendMessageView
                    .setTextColor(BaseApplication
                            .getInstance()
                            .getResourceColor(
                                    R.color.white));
            mSendMessageView
                    .setBackgroundResource(R.drawable.bg_btn_darkgreen);
        } else {
            if ("2".equals(doctorInfo.getStatusKey())) {   // 忙碌
                mOnlineView.setImageResource(R.drawable.doc_onlineing);
            } else {  // 离线
                mOnlineView.setImageResource(R.drawable.doc_unline);
            }
            mSendMessageView.setText("给我留言");
            mSendMessageView.setTextColor(BaseApplication.getInstance()
                    .getResourceColor(R.color.text_green));
            mSendMessageView.setBackgroundResource(R.drawable.bg_btn_green_empty);
        }


        mNameView.setText(doctorInfo.getName());  // 医生姓名
        mPostionView.setText(doctorInfo.getPosition());     // 医生职位
        // getFocus returns a Boolean that is passed straight to setFocusView.
        setFocusView(doctorInfo.getFocus());          // 关注

        mGoodatView.setText(doctorInfo.getSkills());  // 擅长
        mHonorView.setText(doctorInfo.getHonor());  // 荣誉
        mDepartNameView.setText(doctorInfo.getOfficeName());  // 科室
        mHospitalView.setText(doctorInfo.getHospitalName());  // 医院

        // Built before the counts below because it also sets the bottom price bar, which the
        // counts do not touch.
        addOrderServiceModle();

        // The three counters are shown as the server sends them. The follow counter is later
        // parsed as an integer when the follow state changes.
        mNumIMView.setText(doctorInfo.getConsultingCount());  // 咨询人数
        mNumCommentView.setText(doctorInfo.getEstimateCount());  // 评论数量
        mNumLovesView.setText(doctorInfo.getFocusCount());  // 关注数

    }

    /**
     * 添加医生详情指定服务
     */
    public void addOrderServiceModle() {
        // 循环添加已购买服务
        int size = doctorInfo.getServiceTypeUsers().size();
        if (size > 0) {
            mOrderserviceContainer.removeAllViews();
            for (int i = 0; i < size; i++) {
                // 获取服务信息
                DoctorsInfo.serviceTypeUsers st = doctorInfo.getServiceTypeUsers().get(i);
                View view = getLayoutInflater().inflate(
                        R.layout.item_add_orderservice, null);
                // 填充服务名称、价格及购买人数
                TextView titleView = (TextView) view
                        .findViewById(R.id.orderservice_tv_name);
                titleView.setText(st.getServiceName());
                TextView moneyView = (TextView) view
                        .findViewById(R.id.orderservice_tv_price);
                moneyView.setText(st.getCurrentPriceStr());
                // A price string of "免费" (free) is shown in middle grey; any other price keeps the
                // layout's colour.
                if ("免费".equals(st.getCurrentPriceStr())) {
                    moneyView.setTextColor(BaseApplication.getInstance()
                            .getResourceColor(R.color.text_middlegray));

                }
                TextView countView = (TextView) view
                        .findViewById(R.id.orderservice_tv_num);
                countView.setText("已有 " + st.getBuyCount() + " 人购买");
                // 设置选中视图
                if ("TEXT_PHOTO".equals(st.getServiceCode())) {
                    selectPosition = i;
                    // The row's id is set to the layout resource id so that onClick's switch can
                    // match it with the R.layout.item_add_orderservice case.
                    view.setId(R.layout.item_add_orderservice);
                    view.setOnClickListener(this);
                    // 设置图文价格
                    mMoneyIMView_02.setText(st.getCurrentPriceStr());
                    if ("免费".equals(st.getCurrentPriceStr())) {
                        mMoneyIMView_02.setTextColor(BaseApplication.getInstance()
                                .getResourceColor(R.color.text_middlegray));
                    }
                }
                mOrderserviceContainer.addView(view);
                mOrderserviceContainer.setVisibility(View.VISIBLE);
            }
        }

        // 底行信息
        if (doctorInfo.getPhotoServiceTypeUserTo() != null) {
            DoctorsInfo.PhotoServiceTypeUserTo ser = doctorInfo
                    .getPhotoServiceTypeUserTo();
            // 颜色设置
            if ("免费".equals(ser.getCurrentPriceStr())) {
                mMoneyIMView_02.setTextColor(BaseApplication
                        .getInstance().getResourceColor(
                                R.color.text_middlegray));
            }
            // 设置图文价格
            mMoneyIMView_02.setText(ser.getCurrentPriceStr());
            mBottomContainer.setVisibility(View.VISIBLE);
        } else {
            mBottomContainer.setVisibility(View.GONE);
        }
        // A doctor account never sees the bar, whatever the branch above decided.
        if (UserLevelManager.isDoctorUser()) {
            mBottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关注状态
     */
    protected void setFocusView(Boolean focus) {
        if (focus) {
            mFocusView.setText(R.string.doctor_focus_cancel);
        } else {
            mFocusView.setText(R.string.doctor_focus);
        }
    }

    /**
     * Dispatches on view id. Tourists cannot send messages or follow. The service row also
     * excludes doctors. Profile and "more" both open the personal detail screen, but only after
     * doctorInfo has loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.doc_tv_message:
                if (!UserLevelManager.isTouristUser(this)) {
                    // 开始IM咨询
                    selectorIMDialogStatue();
                }
                break;
            case R.id.head_tv_back:
                finishActivity();
                break;
            // The footer uses the current pageIndex, so each tap asks for the page after the last
            // one loaded.
            case R.id.layout_comment_more:
                // 获取评论
                this.getCommentListUrl();

                break;
            case R.layout.item_add_orderservice:// 图文
                if (!UserLevelManager.isDoctorUser() && !UserLevelManager.isTouristUser(this)) {
                    selectorIMDialogStatue();

                }
                break;
            case R.id.doc_layout_top_container:  // 个人身份信息
            case R.id.doc_tv_more:  // 更多
                if (doctorInfo != null) {
                    // 跳转医生个人详情界面
                    Intent intent = new Intent(DoctorDetailActivity.this,
                            DoctorPersonalDetailActivity.class);
                    intent.putExtra("param_ID", doctorId);
                    intent.putExtra("param_name",
                            doctorInfo.getName());
                    startActivity(intent);
                }

                break;
            case R.id.doc_tv_focus: // 关注
                // Follow changes are sent only for users who are not tourists and only after the
                // detail has loaded, and only when getIsPatient is null or false. The button stays
                // unclickable until the request ends, so a second tap cannot send a second toggle
                // while one is pending.
                if (!UserLevelManager.isTouristUser(this) && doctorInfo != null) {
                    if (doctorInfo.getIsPatient() == null || !doctorInfo.getIsPatient()) {
                        mFocusView.setClickable(false);
                        this.setFocusUrlData(doctorInfo.getFocus());
                    }
                }
                break;
            // Opens the article search filtered by the doctor's name, using an explicit action
            // string that the target screen can check.
            case R.id.doctordetail_tv_article:
                if (doctorInfo != null) {
                    // 跳转文章搜索界面
                    Intent articleIntent = new Intent(DoctorDetailActivity.this,
                            SearchResultActivity.class);
                    articleIntent.putExtra("param_name",
                            doctorInfo.getName());
                    articleIntent.setAction("com.valvonia.angle.doctor.article");
                    DoctorDetailActivity.this.startActivity(articleIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到IM界面
     */
    public void goToIMChatView() {
        if (doctorInfo != null) {
            // 跳转IM界面
            Intent intent = new Intent(DoctorDetailActivity.this,
                    IMActivity.class);
            // 设置IM参数
            Bundle bundle = new Bundle();
            bundle.putString("param_name",
                    doctorInfo.getName());
            bundle.putString("param_ID",
                    doctorInfo.getDoctorId());
            bundle.putInt("param_from", 0);
            bundle.putString("param_Order_ID",
                    doctorInfo.getLastOrderId());
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * 开始咨询
     */

    public void selectorIMDialogStatue() {
        if (doctorInfo != null) {
            if (!StringUtil.isEmpty(doctorInfo.getLastOrderId())) { // 有单子ID存在（购买过直接进入）
                // 开始IM咨询
                goToIMChatView();
            } else {   // 未购买订单，
                String price = "0";
                if (doctorInfo.getPhotoServiceTypeUserTo() != null) {
                    price = doctorInfo.getPhotoServiceTypeUserTo()
                            .getServicePrice();
                }
                // Only these two exact strings count as free; a value such as "0.00" goes down the
                // paid path.
                if ("0".equals(price) || "0.0".equals(price)) {  // 免费没有进行先购买
                    getOrderServiceUrl();
                } else {   // 收费 没有进行先提示购买
                    if ("1".equals(doctorInfo.getStatusKey())) { // 在线 显示下单框
                        gotoPayView();
                    } else { // 不在线
                        String status;
                        if ("2".equals(doctorInfo.getStatusKey())) { // 忙碌 非在线非离线
                            status = "当前忙碌,有可能";
                        } else {
                            status = "不在线,";
                        }
                        String message = doctorInfo.getName() + "医生" + status
                                + "无法及时回复。是否继续咨询？";
                        // 不在线提示框
                        CustomAlertDialog.createIMChatDialog(DoctorDetailActivity.this, new CustomAlertDialog.OnItemClickListener() {
                            @Override
                            public void onItemViewClickListener(int index) {
                                if (index == 1) {
                                    gotoPayView();
                                }
                            }
                        }, message);
                    }
                }
            }
        }
    }

    /**
     * 2.获取图文信息,跳转到支付页面
     */
    public void gotoPayView() {
        Intent intent = new Intent(DoctorDetailActivity.this,
                PayActivity.class);
        intent.putExtra("param_info", doctorInfo);
        DoctorDetailActivity.this.startActivity(intent);
    }

    /**
     * 1.购买免费服务订单
     */
    public void getOrderServiceUrl() {
        if (doctorInfo != null && doctorInfo.getPhotoServiceTypeUserTo() != null) {
            DoctorsInfo.PhotoServiceTypeUserTo price = doctorInfo.getPhotoServiceTypeUserTo();
            String userServiceTypeId = price.getUserServiceTypeId();

            BaseUrlConfig urlConfig = BaseUrlConfig.getInstance();
            urlConfig.setMethodName(MethodUrlEnum.GET_ORDER_SERVICE.getValue());

            HttpEntity entity = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userServiceTypeId",
                        userServiceTypeId));
                // "paidWay" is sent as the fixed value "3".
                params.add(new BasicNameValuePair("paidWay", "3"));
                params.add(new BasicNameValuePair("appType", "ANDROID"));
                params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
                params.add(new BasicNameValuePair("resource", "ANDROID"));
                params.add(new BasicNameValuePair("clientId", BaseApplication.getInstance().getVID()));
                params.add(new BasicNameValuePair("clientVersion",
                        BaseApplication.getInstance().getAppVersionName()));
                entity = new UrlEncodedFormEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpManager.post(this, urlConfig.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8",
                    new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {
                        // Marks orders for refresh elsewhere in the app. It then stores the new
                        // order's detail id as lastOrderId, so later taps in
                        // selectorIMDialogStatue go straight to IM instead of ordering again, and
                        // then opens IM.
                        @Override
                        public void onSuccessTrans(
                                ResponseOrderService responseModelVo) {
                            super.onSuccessTrans(responseModelVo);
                            // 订单更新成功
                            ConfigurationSettings.setOrderRefresh();
                            doctorInfo.setLastOrderId(responseModelVo.getData().getOrderDetailId());
                            // 跳转IM咨询页面
                            goToIMChatView();
                        }

                        @Override
                        public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                            super.onSuccessErrorCode(responseModelVO);
                            DialogManager.showToast(responseModelVO.getMessage());
                        }

                        @Override
                        public void onFailureTrans(
                                ResponseOrderService responseModelVO) {
                            super.onFailureTrans(responseModelVO);
                        }

                    });
        }
    }

    /**
     * 关注操作
     */
    private void setFocusUrlData(boolean isTrue) {
        int focus = 1;
        if (isTrue) {
            focus = 0;
        }
        String url = ConfigurationSettings.HTTP_BASE_URL
                + MethodUrlEnum.GET_DOCTORDETAIL_FOCUS.getValue() + "?isFocus="
                + focus + "&doctorOpenId=" + doctorInfo.getDoctorOpenId();

        // 发送关注请求
        HttpManager.get(this, url, null,
                new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {
                    @Override
                    public void onSuccessTrans(
                            BaseResponseJsonModelVO responseModelVO) {
                        // The counter is changed using the state from before the toggle, and only
                        // then is the state flipped. For example, with a count of "12" while
                        // following, the count becomes 11, the toast says the follow was
                        // cancelled, focus becomes false and the button reads "follow".
                        super.onSuccessTrans(responseModelVO);
                        mFocusView.setClickable(true);
                        int focusCount = Integer.parseInt(doctorInfo
                                .getFocusCount());
                        if (doctorInfo.getFocus()) {
                            focusCount--;
                            DialogManager.showToast("取消关注成功");
                        } else {
                            DialogManager.showToast("关注成功");
                            focusCount++;
                        }
                        doctorInfo.setFocusCount(focusCount + "");
                        mNumLovesView
                                .setText(doctorInfo.getFocusCount());
                        doctorInfo.setFocus(!doctorInfo.getFocus());
                        setFocusView(doctorInfo.getFocus());
                        // Makes finishActivity return RESULT_OK so the caller knows
                        // the follow state changed.
                        isChangeFlag = true;
                    }

                    // Left empty, so the base start behaviour does not run for this request.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailureTrans(
                            BaseResponseJsonModelVO responseModelVO) {
                        // On failure the button only becomes clickable again; the count and follow
                        // state stay unchanged.
                        super.onFailureTrans(responseModelVO);
                        mFocusView.setClickable(true);
                    }
                });
    }

    /**
     * 获取评论信息列表
     */
    public void getCommentListUrl() {
        String url = ConfigurationSettings.HTTP_BASE_URL
                + MethodUrlEnum.GET_COMMENT_LIST.getValue() + "?doctorId="
                + doctorId + "&pageNumber=" + pageIndex
                + "&pageSize=" + pageSize;

        final int currPage = pageIndex;

        // 查询评论列表
        HttpManager.get(this, url, null,
                new BaseAsyncHttpResponseHandler2<ResponseCommentList>() {
                    @Override
                    public void onStart() {
                        // The base onStart runs only when loading later pages, so the first page
                        // loads without it.
                        if (currPage != 1) {
                            super.onStart();
                        }
                    }

                    @Override
                    public void onSuccessTrans(
                            ResponseCommentList responseModelVo) {
                        super.onSuccessTrans(responseModelVo);
                        // pageIndex moves forward only on success, so a failed page is asked for
                        // again on the next footer tap.
                        pageIndex++;

                        List<CommentInfo> data = responseModelVo.getData();
                        if (currPage == 1) {
                            mAdapter.setItems(data);
                        } else {
                            mAdapter.addItems(data);
                        }

                        // The server sends the total as a string. If it is empty, total stays 0,
                        // so anything loaded counts as the last page. For example, with a page
                        // size of 3 and a total of "7", pages 1 and 2 leave 3 and then 6 items and
                        // keep the footer shown. Page 3 brings the count to 7 and hides it.
                        int total = 0;
                        if (!StringUtil.isEmpty(responseModelVo
                                .getTotalElements())) {
                            total = Integer.parseInt(responseModelVo
                                    .getTotalElements());
                        }

                        if (mAdapter.getCount() >= total) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }

                        mAdapter.notifyDataSetChanged();
                        addCommentLoadMore();

                    }

                    @Override
                    public void onFailureTrans(
                            ResponseCommentList responseModelVO) {
                        super.onFailureTrans(responseModelVO);
                    }

                });
    }

    /**
     * 显示是否有更多评论
     */
    protected void addCommentLoadMore() {
        if (!isLastPage) {
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Back goes through finishActivity so the follow-change result is set, and the method returns
     * false for that key. All other keys go to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        } else {
            rs = super.onKeyDown(keyCode, event);
        }

        return rs;
    }

    /**
     * Reports RESULT_OK to the caller only if a follow toggle succeeded during this visit;
     * otherwise the default result stays.
     */
    public void finishActivity() {
        if (isChangeFlag) {
            setResult(RESULT_OK);
        }
        this.finish();
    }

    /**
     * Request code 10 is the IM screen started by goToIMChatView. A RESULT_OK from it reloads the
     * detail, and that reload also resets the comments to page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            getDoctorDetailUrl();
        }

    }

    /**
     * Pops the entry pushed in onCreate before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().getActivityManager()
                .popActivity(this);
        super.onDestroy();
    }

}
