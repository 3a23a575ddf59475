/*
 * Shows one guide entry in a web view, with a bottom bar for praise and favorite and a header
 * share button. The entry comes from the launching intent, or is fetched by id when the intent
 * carries none. initData picks the source, initSetContentView paints the praise and favorite icons
 * and loads the page, and getBookDetailUrl runs the same painting again once the fetch returns.
 * Praise and favorite taps go through doPraiseOrCollection, which flips the local state only after
 * the server replies. isChangeFlag records that a flip happened, so setDetailInformation can hand
 * the changed entry back to the caller.
 */
package com.valvonia.angeltrain.book.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.book.model.ResponseBookDetail;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.inter.ShareThirdListener;
import com.valvonia.angeltrain.comm.model.ShareInfo;
import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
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
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.BaseWebView;
import com.valvonia.main.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * <p> Description : 宝典详情界面</p>
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = BookDetailActivity.class.getSimpleName();
    @InjectView(R.id.webview)
    private BaseWebView mWebView;
    @InjectView(R.id.layout_bottom_detail)
    private RelativeLayout mDetailBottom;
    @InjectView(R.id.tv_praise)
    private TextView mPraise;
    @InjectView(R.id.tv_collection)
    private TextView mCollection;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_right)
    private ImageView mRightView;
    private Context mContext;
    /**
     * The entry being shown. It is null until either the intent supplies it or the detail fetch
     * succeeds, so every click path checks it before use.
     */
    protected BooklistContent bookInfo;
    private ShareThirdListener onShareThirdListener;
    /**
     * Becomes true after any successful praise or favorite toggle and is never reset. Once set,
     * leaving the screen always returns a result.
     */
    private boolean isChangeFlag = false;
    /**
     * The list row the caller opened. It is passed back unchanged so the caller knows which row to
     * refresh.
     */
    private int position;
    /**
     * The id sent in the fetch, praise and favorite requests. It comes from the intent when no
     * entry was passed, and from the entry otherwise.
     */
    private String infoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().getActivityManager()
                .pushActivity(this);
        // Clears any pending refresh mark for this class, so the first onResume check does not
        // start a fetch right after creation.
        ActivityManager.getScreenManager().refreshActivityCompelete(
                BookDetailActivity.class);
        // Share lifecycle hooks are forwarded only when a ShareThirdListener has been attached
        // through setOnShareThirdListener.
        if (onShareThirdListener != null) {
            onShareThirdListener.onActivityCreate(savedInstanceState,getIntent());
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_bookweb);
        mContext = this;
        // Binds the statistics JS interface to the injected web view, so it must follow
        // setContentView.
        StatService.bindJSInterface(this,mWebView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.share_icon);
        mTitleView.setText("宝典详情");
        mWebView.setShowLoading(true);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mPraise.setOnClickListener(this);
        mCollection.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        position = getIntent().getIntExtra("param_Position",0);
        bookInfo = (BooklistContent) getIntent().getSerializableExtra("param_info");
        // Without a passed entry, the screen fetches by id. initSetContentView then does nothing
        // because bookInfo is still null, and the fetch callback calls it again once data arrives.
        if(bookInfo == null){
            infoId = getIntent().getStringExtra("param_ID");
            getBookDetailUrl();
        }else{
            infoId = bookInfo.getInfoId();
        }
        initSetContentView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (onShareThirdListener != null) {
            onShareThirdListener.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the result before the default back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setDetailInformation();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both the header back button and the back key end up here. A result is set only after a
     * praise or favorite toggle has succeeded. It uses RESULT_OK and returns the updated
     * bookInfo and the list position, so the caller can refresh that row. Otherwise the screen
     * finishes with no result set.
     */
    public void setDetailInformation() {
        if (isChangeFlag) {
            Intent data = new Intent();
            data.putExtra("param_info", bookInfo);
            data.putExtra("param_ID",position);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen can flag this class for refresh. The flag is cleared before the refetch
        // so that a later resume does not fetch again.
        if(ActivityManager.getScreenManager().getActivityRefreshStatue(BookDetailActivity.class)){
            ActivityManager.getScreenManager().refreshActivityCompelete(BookDetailActivity.class);
            getBookDetailUrl();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_praise:
                if (bookInfo != null) {
                    // The flag is the target state. A praised entry sends 0 to remove the praise,
                    // and an unpraised entry sends 1. A null isPraise counts as not praised, so it
                    // sends 1.
                    int flag = 0;
                    if(Boolean.TRUE.equals(bookInfo.getIsPraise())){
                        flag = 0;
                    }else{
                        flag = 1;
                    }
                    // Tapping is disabled until the request callback runs, which stops duplicate
                    // toggles. Both the success and the failure handler re-enable it.
                    mPraise.setClickable(false);
                    doPraiseOrCollection(mPraise, 0,infoId,flag);
                }
                break;
            case R.id.tv_collection:
                //游客
                if(UserLevelManager.isTouristUser(mContext)){
                    return;
                }
                if (bookInfo != null) {
                    int flag = 0;
                    if(Boolean.TRUE.equals(bookInfo.getIsFavorite())){
                        flag = 0;
                    }else{
                        flag = 1;
                    }

                    mCollection.setClickable(false);
                    doPraiseOrCollection(mCollection, 1,infoId,flag);
                }
                break;
            case R.id.head_tv_right:
                if(bookInfo != null){
                    String url = bookInfo.getExternalUrl();
                    // The image address is the configured domain followed by the entry's picture
                    // path. For example, a path "/p/1.jpg" is appended directly after the domain
                    // string.
                    String photoUrl = new StringBuilder(String.valueOf(ConfigurationSettings.HTTP_DOMAINNAME)).append(bookInfo.getViewPicture()).toString();
                    ShareInfo info = new ShareInfo();
                    info.setTitle(StringUtil.changeToHtml(bookInfo.getTitle()));
                    info.setContent(StringUtil.changeToHtml(bookInfo.getContent()));
                    info.setTargetUrl(url);
                    info.setPhoto(photoUrl);

                    CustomShareDialog shareDialog = new CustomShareDialog(mContext,info, CustomShareDialog.BookDetail);
                    shareDialog.show();
                }
                break;
            case R.id.head_tv_back:
                setDetailInformation();
                break;
        }

    }

    /**
     * Sets the left drawable of each button to the focused or normal icon, depending on the stored
     * flag. A null flag leaves that icon unchanged. The page loads only while an entry is present.
     */
    private void initSetContentView(){
        if(bookInfo != null){
            if(bookInfo.getIsPraise() != null){
                ImageUtils.setDrawableLeftFocus(bookInfo.getIsPraise(),mPraise,R.drawable.big_praise_focus,R.drawable.big_praise_normal);
            }
            if(bookInfo.getIsFavorite() != null){
                ImageUtils.setDrawableLeftFocus(bookInfo.getIsFavorite(),mCollection,R.drawable.big_collection_focus,R.drawable.big_collection_normal);
            }
            String webUrl = bookInfo.getExternalUrl();
            loadWebUrlData(webUrl);
        }
    }

    private void getBookDetailUrl(){
        // BaseUrlConfig is a shared instance, and doPraiseOrCollection also writes to it. The
        // method name and the parameter must both be set before getHttpUserUrl is read, with no
        // other request setup in between.
        BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
        baseUrl.setMethodName(MethodUrlEnum.GET_BOOK_DETAIL_INFO.getValue());

        // Tourist sessions override the method name with the guest variant before the parameter is
        // attached.
        if(ConfigurationSettings.isTouristUser()){
            baseUrl.setMethodName(MethodUrlEnum.GET_BOOK_DETAIL_INFO_GUEST.getValue());
        }

        baseUrl.setMethodParam("infoId="+infoId);

        HttpManager.get(mContext, baseUrl.getHttpUserUrl(), null,
                new BaseAsyncHttpResponseHandler2<ResponseBookDetail>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void progressStart() {
                        // Starts the progress indicator with the argument false.
                        progressStart(false);
                    }

                    @Override
                    public void onSuccessTrans(ResponseBookDetail response) {
                        super.onSuccessTrans(response);
                        // Replaces the entry with the server copy and repaints the icons and the
                        // page from it.
                        bookInfo = response.getData();
                        initSetContentView();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String content) {
                        super.onFailure(throwable, content);
                    }


                    @Override
                    public void onFailureTrans(ResponseBookDetail responseModelVO) {
                        super.onFailureTrans(responseModelVO);
                    }


                    @Override
                    public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                        super.onSuccessErrorCode(responseModelVO);

                    }
                });
    }


    //分享
    public void shareMsg(String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享到"));
    }


    /**
     * type 0 means praise and any other value means favorite. i is the target state, 1 to set and
     * 0 to clear.
     */
    public void doPraiseOrCollection(final TextView view,final int type,String objectId,int i){
        BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
        String params;
        if(type == 0){
            baseUrl.setMethodName(MethodUrlEnum.GET_BOOK_PRIASE.getValue());
            params = "information.infoId="+objectId+
                    "&isPraise="+i+"&praiserId="+ConfigurationSettings.getUserOppenId();
            baseUrl.setMethodParam(params);
        }else{
            // For favorites, a target of 0 becomes isCancel=true. For example, a favorited entry
            // sends isCancel=true and, on success, shows as not favorited.
            Boolean isDelete = i==0 ? true : false;
            baseUrl.setMethodName(MethodUrlEnum.GET_COLLECTION.getValue());
            params =  "ownerId="+objectId+"&isCancel="+isDelete+"&favoriteType"+
                    "=FAVORITE_INFORMATION";
            baseUrl.setMethodParam(params);
        }

        // The URL is read right after the method name and parameters are set on the shared
        // BaseUrlConfig, so another setup cannot come in between.
        String url = baseUrl.getHttpUserUrl();
        HttpManager.get(BookDetailActivity.this, url, null,
                new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessTrans(BaseResponseJsonModelVO response) {
                        super.onSuccessTrans(response);
                        DialogManager.showToast(response.getMessage());
                        view.setClickable(true);
                        // The local flag is flipped rather than taken from the response, so the
                        // icon always moves to the opposite of its previous state. isChangeFlag
                        // ensures the caller receives the updated entry on exit.
                        isChangeFlag = true;
                        if(type == 0){
                            bookInfo.setIsPraise(Boolean.TRUE.equals(bookInfo.getIsPraise())?false:true);
                            ImageUtils.setDrawableLeftFocus(bookInfo.getIsPraise(),mPraise,R.drawable.big_praise_focus,R.drawable.big_praise_normal);
                        }else{
                            bookInfo.setIsFavorite(Boolean.TRUE.equals(bookInfo.getIsFavorite())?false:true);
                            ImageUtils.setDrawableLeftFocus(bookInfo.getIsFavorite(),mCollection,R.drawable.big_collection_focus,R.drawable.big_collection_normal);
                        }
                    }

                    @Override
                    public void onFailureTrans(
                            BaseResponseJsonModelVO responseModelVO) {
                        super.onFailureTrans(responseModelVO);
                        // On failure only the button is re-enabled. The stored flag and the icon
                        // keep their old state.
                        view.setClickable(true);
                    }

                });
    }

    private void loadWebUrlData(String webUrl){
        // A null address skips loading entirely.
        if(webUrl != null){
            // cookies同步
            synCookies(this, webUrl);
            Map<String, String> cookieMap = new HashMap<String, String>();
            // The session cookie from ConfigurationSettings is sent as an explicit Cookie request
            // header, because synCookies has just emptied the web view's cookie store.
            cookieMap.put("Cookie", ConfigurationSettings.getCookie());
            mWebView.loadUrl(webUrl,cookieMap);
        }
    }

    // 同步cookie
    public void synCookies(Context context, String url) {
        // createInstance must run before CookieSyncManager.getInstance, or getInstance would have
        // no instance to return.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session, expired and then all cookies are removed, and sync writes the emptied store
        // out. Requests therefore carry only the header that loadWebUrlData passes.
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeExpiredCookie();//移除
        cookieManager.removeAllCookie();// 移除
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onShareThirdListener != null) {
            onShareThirdListener.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the app's activity stack before the base teardown.
        BaseApplication.getInstance().getActivityManager()
                .popActivity(this);
        super.onDestroy();
        if (onShareThirdListener != null) {
            onShareThirdListener.onDestroy();
        }
    }

    public void setOnShareThirdListener(ShareThirdListener onShareThirdListener) {
        this.onShareThirdListener = onShareThirdListener;
    }
}
