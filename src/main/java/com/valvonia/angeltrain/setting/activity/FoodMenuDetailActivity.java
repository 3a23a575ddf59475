/*
 * Shows a recipe detail page. It reads a recipe id and a web address from the launching intent,
 * asks the server for the recipe's details by id, and loads the address into the web view with the
 * configured cookie as a header. The detail response is kept in result and drives two bottom
 * buttons: share (tv_left) and favorite (tv_right). Neither button does anything until that
 * response has arrived. The favorite request disables its button until the reply comes back, then
 * flips the local flag and redraws the icon. Lifecycle events are forwarded to the share listener
 * only when one has been set.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.inter.ShareThirdListener;
import com.valvonia.angeltrain.comm.model.ShareInfo;
import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.setting.model.FoodMenuInfo;
import com.valvonia.angeltrain.setting.model.ResponseFoodMenuDetail;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.BaseWebView;
import com.valvonia.main.R;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 功能：食谱详情
 */
public class FoodMenuDetailActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;
	@InjectView(R.id.tv_left)
	private TextView mLeftBtnView;
	@InjectView(R.id.tv_right)
	private TextView mRightBtnView;
	@InjectView(R.id.webview)
	private BaseWebView mWebView;
	
	private String TAG = FoodMenuDetailActivity.class.getSimpleName();
	private ShareThirdListener onShareThirdListener;
	/**
	 * 获取信息id
	 */
	private String infoId;
	/**
	 * 网页地址
	 */
	private String externalUrl;
	
	private Context mContext;
	
	/**
	 * Holds the detail response's data; it stays null until the detail request succeeds, so every
	 * use in onClick checks it first.
	 */
	protected ResponseFoodMenuDetail.TData result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		if(onShareThirdListener != null){
			onShareThirdListener.onActivityCreate(savedInstanceState, getIntent());
		}
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_foodweb);
		mContext = this;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mRightView.setVisibility(View.INVISIBLE);
		mTitleView.setText("食谱详情");
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mLeftBtnView.setOnClickListener(this);
		mRightBtnView.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Extras are read under the keys "param_ID" and "param_url"; a missing url leaves
		// externalUrl null and the web view empty.
		infoId = getIntent().getStringExtra("param_ID");
		externalUrl = getIntent().getStringExtra("param_url");
    	
		// The detail request is asynchronous, so the web page starts loading without waiting for
		// it, and result may still be null while the page is shown.
		getFoodDetailUlr();
		loadWebUrlData(externalUrl);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(onShareThirdListener != null){
			onShareThirdListener.onNewIntent(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finish();
			break;
		case R.id.tv_left:
			// Sharing needs both the response data and its recipe, since the title, brief and
			// cover all come from the recipe.
			if(result != null && result.getRecept() != null){
				//分享
				FoodMenuInfo vo = result.getRecept();
				// The share target is whatever page the web view currently shows, so after in-page
				// navigation it can differ from externalUrl.
				String url = mWebView.getUrl();
				// The cover path is appended to the configured domain, e.g. a small cover of
				// "/img/a.jpg" becomes the domain followed by "/img/a.jpg".
				String photoUrl = ConfigurationSettings.HTTP_DOMAINNAME + vo.getSmallCover();
				ShareInfo info = new ShareInfo();
				info.setTitle(StringUtil.changeToHtml(vo.getTitle()));
				info.setContent(StringUtil.changeToHtml(vo.getBrief()));
				info.setTargetUrl(url);
				info.setPhoto(photoUrl);
				CustomShareDialog shareDialog = new CustomShareDialog(mContext, info, CustomShareDialog.FoodDetail);
				shareDialog.show();
			}
			break;
		case R.id.tv_right:
			// Tourist users get no favorite action, and nothing happens before the detail response
			// exists.
			if(!UserLevelManager.isTouristUser(mContext) && result != null){
				//收藏
				int collectFlag;
				// A null favorite flag counts as not favorited, so it yields collectFlag 1 (add);
				// only an explicit true yields 0 (remove).
				if(Boolean.TRUE.equals(result.getIsFavoriteRecipe())){
					//取消收藏
					collectFlag = 0;
				}else{
					//收藏
					collectFlag = 1;
				}
				// The button stays unclickable until the request's success or failure handler
				// re-enables it, which blocks repeated requests while one is pending.
				mRightBtnView.setClickable(false);
				doCollectionUrl(mRightBtnView, result.getRecept().getId(), collectFlag);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取食谱内容地址
	 */
	private void getFoodDetailUlr(){
		// The URL builder is a shared instance, so the method name and parameter must be set
		// before getHttpUserUrl builds the address from them.
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
    	baseInfo.setMethodName(MethodUrlEnum.GET_FOOD_MENU.getValue());
    	baseInfo.setMethodParam("id=" + infoId);
		String url = baseInfo.getHttpUserUrl();
		HttpManager.get(mContext, url, null, 
				new BaseAsyncHttpResponseHandler3<ResponseFoodMenuDetail>() {
			@Override
			public void onSuccessTrans(ResponseFoodMenuDetail response) {
				super.onSuccessTrans(response);
				result = response.getData();
				// The favorite icon is redrawn only when the server sends a flag; otherwise the
				// layout's default drawable stays.
				if(result.getIsFavoriteRecipe() != null){
					setCollectionStatue();
				}
			}
		});
	}
	
	//#region 设置未收藏／已收藏
	public void doCollectionUrl(final TextView view, String id, int flag) {
		Boolean isCancel;
		// Flag 0 maps to isCancel=true; for id 42 the parameter becomes
		// "ownerId=42&isCancel=true&favoriteType=FAVORITE_RECIPE".
		if(flag == 0){
			isCancel = true;
		}else{
			isCancel = false;
		}
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_COLLECTION.getValue());
		baseInfo.setMethodParam("ownerId=" + id + "&isCancel=" + isCancel + "&favoriteType=FAVORITE_RECIPE");
		String url = baseInfo.getHttpUserUrl();
		
		HttpManager.get(mContext, url, null, 
				new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {
			// This override does not call super, so whatever the base handler does at the start of
			// a request is skipped for this one.
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO response) {
				super.onSuccessTrans(response);
				DialogManager.showToast(response.getMessage());
				view.setClickable(true);
				// The local flag is flipped instead of being fetched again, so null becomes true
				// and true becomes false; setCollectionStatue then redraws from the new value.
				result.setIsFavoriteRecipe(!Boolean.TRUE.equals(result.getIsFavoriteRecipe()));
				setCollectionStatue();
			}
			
			@Override
			public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
				super.onFailureTrans(responseModelVO);
				// On failure only the button is re-enabled; the favorite flag and icon keep their
				// previous state.
				view.setClickable(true);
			}
		});
	} 
	//#endregion
	
	

    /**
	 * 设置未收藏／已收藏
	 */
	public void setCollectionStatue(){
		// Picks the focus drawable or the normal drawable for the left side of the favorite
		// button, based on the current flag in result.
		ImageUtils.setDrawableLeftFocus(result.getIsFavoriteRecipe(), mRightBtnView, R.drawable.big_collection_focus, R.drawable.big_collection_normal);
	}
	
	/**
	 * 功能：加载webview
	 * @param webUrl webUrl地址
	 */
	private void loadWebUrlData(String webUrl) {
		// A null address loads nothing and leaves the cookie store untouched.
		if (webUrl != null) {
			// 同步cookies
			synCookies(this, webUrl);
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Cookie", ConfigurationSettings.getCookie());
			
			// The configured cookie is sent as an explicit header because synCookies has just
			// emptied the web view's own cookie store.
			mWebView.loadUrl(webUrl, extraHeaders);
		}
	}
	/** 
     * 清除WebView中已有的cookies
     * */  
    @SuppressWarnings("deprecation")
	public void synCookies(Context context, String url) {    
    	// The sync manager is created before CookieManager is used. The store is then cleared of
    	// session cookies, expired cookies and finally all cookies, and sync writes the cleared
    	// state out.
    	CookieSyncManager.createInstance(context); 
    	CookieManager cookieManager = CookieManager.getInstance(); 
        cookieManager.setAcceptCookie(true); 
        cookieManager.removeSessionCookie();//移除 
        cookieManager.removeExpiredCookie();//移除 
        cookieManager.removeAllCookie();//移除 
        CookieSyncManager.getInstance().sync();  
    }     
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(onShareThirdListener != null){
			onShareThirdListener.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Removes this activity from the application's activity manager, balancing the push in
		// onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
		if(onShareThirdListener != null){
			onShareThirdListener.onDestroy();
		}
	}
	/**
	 * 设置onShareThirdListener对象
	 */
    public void setOnShareThirdListener(ShareThirdListener onShareThirdListener) {
        // The listener receives onNewIntent, onActivityResult and onDestroy only after this is
        // called. It receives onActivityCreate only if it is set before onCreate runs.
        this.onShareThirdListener = onShareThirdListener;

    }
	
}
