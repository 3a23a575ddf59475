/*
 * Hosts a web view that shows a baby page, a helper page or food-menu pages. It picks each URL
 * from the user's tourist or signed-in status and appends babyId, clientId and version to it.
 * Page-finish, page-error and back-key events post delayed messages to a handler, which calls
 * setTabStatue to report the tab state to TabCheck and to show the share/collect bar on food
 * pages, loading recipe detail into result. Photos picked for the page return through
 * onActivityResult, are compressed to Base64 on a background task, and are uploaded, and the
 * returned id is handed to the page's changeAvatarCallback script. Reloads are gated by the
 * refresh status ActivityManager keeps for this class, and the isFirstLoad and static
 * isFromHomeView flags decide when a load shows the progress dialog.
 */
package com.valvonia.angeltrain.baby.fragment;

import static com.valvonia.base.common.constants.ConfigurationSettings.HTTP_BASE_URL;
import static com.valvonia.base.common.constants.ConfigurationSettings.HTTP_DOMAINNAME;
import static com.valvonia.base.common.constants.UserConstants.IMGURL;
import static com.valvonia.main.MainActivity.defaultBabyId;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.inter.ShareThirdListener;
import com.valvonia.angeltrain.comm.model.ResponseSendMessage;
import com.valvonia.angeltrain.comm.model.ShareInfo;
import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.home.inter.TabCheck;
import com.valvonia.angeltrain.setting.activity.BabyInformationActivity;
import com.valvonia.angeltrain.setting.model.FoodMenuInfo;
import com.valvonia.angeltrain.setting.model.ResponseFoodMenuDetail;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.BaseWebView;
import com.valvonia.base.widget.VerticalMenu;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * Implements OnFragmentRefresh through the two onRefreshTable methods, and handles clicks on the
 * left share button and the right collect button.
 */
public class BabyFragment extends BaseFragment implements
		MainActivity.OnFragmentRefresh, View.OnClickListener
{
	@InjectView(R.id.webview)
	private BaseWebView mWebView;
	@InjectView(R.id.progress_bg)
	private View containerView;
	
	@InjectView(R.id.tv_left)
	private TextView mLeftBtnView;
	@InjectView(R.id.tv_right)
	private TextView mRightBtnView;
	@InjectView(R.id.home_layout_top_right_add)
	private VerticalMenu mVerticalMenu;
	@InjectView(R.id.layout_share_bottom)
	private RelativeLayout layoutBottom;
	/**
	 * Static, so it is shared by every instance. While true, initData skips its own load and page
	 * starts show the progress overlay. It is cleared on the first finished or failed page, or in
	 * onRefreshTable when no reload happens.
	 */
	public static boolean isFromHomeView = false;
	private TabCheck onTabCheck;
	private ShareThirdListener onShareThirdListener;
	
	/**
	 * The three message codes are 16, 32 and 48, which keeps them distinct for the handler's
	 * switch.
	 */
	private final int HANDLER_WHAT_KEY_BACK = 1 << 4;
	private final int HANDLER_WHAT_VIEW_FINISH = 1 << 5;
	private final int HANDLER_WHAT_REFRESH_GUEST = 48;
	
	private String webUrl;
	private Context mContext;
	private ValueCallback<Uri> mUploadMessage; // 表单的数据信息

	/**
	 * Recipe detail filled by getFoodDetailUlr. It stays null until a food page's detail arrives,
	 * so onClick checks it before use.
	 */
	protected ResponseFoodMenuDetail.TData result;

	/**
	 * The URL prefixes below are built once, when the fragment is constructed, and are matched
	 * with startsWith to classify the current page: turl is the index-1 page, turl2 and turl3 are
	 * the signed-in and guest helper pages, and foodUrl and foodUrl2 are the signed-in and guest
	 * food pages.
	 */
	String baseUrl = HTTP_DOMAINNAME;
	final String turl = baseUrl + MethodUrlEnum.GET_WEBVIEW_BABAY.getValue();
	final String turl2 = baseUrl + MethodUrlEnum.GET_WEBVIEW_BABAY_HELPER.getValue();
	final String turl3 = baseUrl + MethodUrlEnum.GET_WEBVIEW_BABAY_HELPER_GUEST.getValue();
	final String foodUrl = baseUrl+MethodUrlEnum.GET_WEBVIEW_BABAY_FOODMENU.getValue();
	final String foodUrl2 = baseUrl+MethodUrlEnum.GET_WEBVIEW_BABAY_FOODMENU_GUEST.getValue();
	
	public boolean isFirstLoad = true;
	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates only once; later view creations reuse the same rootView.
		if (rootView == null)
		{
			rootView = baseLayoutInflater.inflate(R.layout.fragment_baby,
					container);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Marks this class in ActivityManager's refresh tracking; getCurrUpdateStatue reads the
		// matching status back.
		ActivityManager.getScreenManager().refreshActivityCompelete(
				BabyFragment.class);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	protected void initViews()
	{
		super.initViews();
		initProgressDialog();
	}
	@Override
	protected void initViewEvents()
	{
		super.initViewEvents();
		mLeftBtnView.setOnClickListener(this);
		mRightBtnView.setOnClickListener(this);
		mWebView.setWebType(1);
		mWebView.setTempContext(this);
		mWebView.setOnWebJsEvent(new BaseWebView.OnWebJsEvent()
		{
			@Override
			public void setNoNetworkStatue()
			{
				
			}
			
			@Override
			public void recordClick()
			{
				// Only a signed-in user with no default baby is sent to BabyInformationActivity,
				// with request code 20.
				if(!UserLevelManager.isTouristUser(mContext) && StringUtil.isEmpty(defaultBabyId)){
					Intent intent = new Intent(mContext, BabyInformationActivity.class);
					startActivityForResult(intent, 20);
				}
			}
			@Override
			public void selectorPhotoAlbum()
			{
				mWebView.selectPhotoMethod();
			}
			
			@Override
			public void onWebViewShareTo(String title, String content, String linkurl)
			{
				// The link arrives URL-encoded from the page. The one-argument decode uses the
				// platform default charset, and the share image is always a fixed drawable URI,
				// not content from the page.
				linkurl = URLDecoder.decode(linkurl);
				String imgurl = "drawable://2130837884";
				goToShareContent(title, content, imgurl, linkurl);
			}
		});

		mWebView.setOnWebViewEvent(new BaseWebView.OnWebViewEvent()
		{
			// Holds the last finished http page or failing URL so that onWebViewRefresh can reload
			// it; it is empty until the first such event.
			String refreshUrl = "";
			@Override
			public void onWebViewUrlLoad(String url)
			{
				
			}
			@Override
			public void onWebViewStart(String url)
			{
				// The dialog appears only for the first load or a load started from the home view,
				// so navigation inside the page shows none.
				if(isFirstLoad || isFromHomeView){
					showProgressDialog();
					if(isFromHomeView){
						setScreenAlpha(true);
					}
				}
			}
			
			@Override
			public void onWebViewRefresh()
			{
				loadWebUrlData(refreshUrl);
			}

			@Override
			public void onWebViewFinished(String url)
			{
				// Clearing both flags after the first finish means later pages end silently.
				if(isFromHomeView || isFirstLoad){
					cancleProgressDialog();
					if(isFromHomeView){
						setScreenAlpha(false);
					}
					isFirstLoad = false;
					isFromHomeView = false;
				}
				if (url.startsWith("http://"))
				{
					refreshUrl = url;
					Message msg = new Message();
					msg.what = HANDLER_WHAT_VIEW_FINISH;
					msg.obj = url;
					// setTabStatue runs 200 ms later on the handler's looper, with the finished
					// URL as its argument.
					handler.sendMessageDelayed(msg, 200);
				}
			}

			@Override
			public void onWebViewReceivedError(int errorCode, String failingUrl)
			{
				if(isFromHomeView || isFirstLoad){
					cancleProgressDialog();
					if(isFromHomeView){
						setScreenAlpha(false);
					}
					isFirstLoad = false;
					isFromHomeView = false;
				}
				// Unlike the finish path, errors record any failing URL, whatever its scheme, so
				// that a refresh retries it.
				refreshUrl = failingUrl;
				Message message = new Message();
				message.what = HANDLER_WHAT_VIEW_FINISH;
				message.obj = failingUrl;
				handler.sendMessageDelayed(message, 200);
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean handled = false;
				// The back key is handled only on ACTION_DOWN when the view can go back, and only
				// on rank-2 pages, meaning anything outside the baby and helper pages. On rank-1
				// pages this returns false and the key reaches the activity. After going back, an
				// empty URL is posted so setTabStatue reads the view's new URL.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack())
				{
					int rank = getTableRankStatue();
					if(rank == 2)
					{
						mWebView.goBack(); // goBack()表示返回WebView的上一页面
						handler.sendEmptyMessageDelayed(
								HANDLER_WHAT_KEY_BACK, 200);
						handled = true;
					}
				}
				return handled;
			}
		});
	}
	
	@Override
	public void setScreenAlpha(boolean alpha)
	{
		// containerView is the progress_bg overlay, which is shown while a home-view load is
		// running.
		if(alpha)
		containerView.setVisibility(View.VISIBLE);
		else containerView.setVisibility(View.GONE);
	}
	@Override
	protected void initData()
	{
		super.initData();
		// When opened from the home view, no load happens here; onRefreshTable loads the page
		// instead.
		if (!isFromHomeView)
		{
			// Tourists get the index-2 helper URL (guest variant) and signed-in users the index-1
			// page.
			if (ConfigurationSettings.isTouristUser())
			{
				webUrl = getWebUrl(2);
			}
			else
			{
				webUrl = getWebUrl(1);
			}
			loadWebUrlData(webUrl);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on resume only when the refresh status is set and main tab 2 is showing.
		if (getCurrUpdateStatue() && MainActivity.currentTabIndex == 2)
		{
			refreshChangeWebView();
		}
	}
	
	/**
	 * Signed-in users reload through the handler, which polls MainActivity.isGetSuccess every 100
	 * ms with no cap. Tourists reload at once. Both take their URL from checkAndUpdateUrl.
	 */
	public void refreshChangeWebView(){
		ActivityManager.getScreenManager().refreshActivityCompelete(
				BabyFragment.class);
		if (mWebView != null)
		{
			if (!ConfigurationSettings.isTouristUser())
			{
				handler.sendEmptyMessageDelayed(HANDLER_WHAT_REFRESH_GUEST, 100);
			}
			else
			{
				loadWebUrlData(checkAndUpdateUrl());
			}
		}
	}

	/**
	 * Rebuilds the current URL with fresh parameters. Helper pages map to getWebUrl(2), which for
	 * a signed-in user yields the turl2 form, and baby pages map to getWebUrl(1). On a guest food
	 * page, the text after the first '?' gets the default baby id inserted after "babyId=":
	 * foodUrl2?babyId=&id=5 with defaultBabyId 7 becomes foodUrl?babyId=7&id=5. Any other URL is
	 * returned unchanged.
	 */
	public String checkAndUpdateUrl()
	{
		String url = mWebView.getUrl();
		if(url.startsWith(turl2) || url.startsWith(turl3)){
			url = getWebUrl(2);
		}
		if(url.startsWith(turl)){
			url = getWebUrl(1);
		}
		if(url.startsWith(foodUrl2)){
			String[] urls = url.split("\\?");
			if(urls.length>1)
			{
				try
				{
					String bid = defaultBabyId;
					String tturl = urls[1].replace("babyId=", "babyId="+bid);
					url = foodUrl+"?"+tturl;
				} catch (Exception e)
				{
					e.printStackTrace();
					url = getWebUrl(2);
				}
			}
		}
		return url;
	}
	
	/**
	 * For example, index 1 gives turl?babyId=<defaultBabyId>&clientId=<VID>&version=<name>. The
	 * values are concatenated without URL encoding, so a null id appears as "null".
	 */
	public String getWebUrl(int index){
		String webUrl = getWebHeadUrl(index);
		webUrl += "?babyId=" + defaultBabyId;
		webUrl += "&clientId=" + BaseApplication.getInstance().getVID();
		webUrl = webUrl + "&version=" + BaseApplication.getInstance().getAppVersionName();
		return webUrl;
	}
	
	/**
	 * An index other than 1 or 2 yields "", so getWebUrl then returns only the query string.
	 */
	public String getWebHeadUrl(int index){
		String webUrl = "";
		if(index == 1){
			webUrl = HTTP_DOMAINNAME + MethodUrlEnum.GET_WEBVIEW_BABAY.getValue();
		}
		if(index == 2){
			if (ConfigurationSettings.isTouristUser())
			{
				webUrl = HTTP_DOMAINNAME + MethodUrlEnum.GET_WEBVIEW_BABAY_HELPER_GUEST.getValue();
			}
			else
			{
				webUrl = HTTP_DOMAINNAME + MethodUrlEnum.GET_WEBVIEW_BABAY_HELPER.getValue();
			}
		}
		return webUrl;
	}

	@Override
	public void onRefreshTable(int index)
	{
		try
		{
			// Only tab index 3 with the refresh status set triggers a reload; exceptions are
			// logged and swallowed.
			if(index == 3 && getCurrUpdateStatue()){
				refreshChangeWebView();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefreshTable(int Type, int index)
	{
		try
		{
			String currUrl = "";
			if(mWebView != null){
				currUrl = mWebView.getUrl();
			}
			// Type 31 selects the index-1 page and 32 the helper page. If the view already shows
			// that page, it reloads only when the refresh status is set and otherwise just clears
			// isFromHomeView. A null URL or any other page always loads.
			if(Type == 31 || Type == 32){
				int ind = Type == 31?1:2;
				String tempurl = getWebHeadUrl(ind);
				if(currUrl != null && currUrl.startsWith(tempurl)){
					if(currUrl.startsWith(tempurl) && getCurrUpdateStatue()){
						loadWebUrlData(getWebUrl(ind));
					}else{
						isFromHomeView = false;
					}
				}else{
					loadWebUrlData(getWebUrl(ind));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean getCurrUpdateStatue(){
		return ActivityManager.getScreenManager().getActivityRefreshStatue(
				BabyFragment.class);
	}
	
	public void setTabStatue(String url)
	{
		// Skipped while detached. An empty url falls back to the view's current URL.
		if(getActivity() != null){
			try
			{
				if(StringUtil.isEmpty(url)){
					url = mWebView.getUrl();
				}
				if(StringUtil.isNotEmpty(url))
				{
					if(onTabCheck != null)
					{
						// Baby and helper pages report OnTabChanged(3, 0, 1) and others report (3,
						// 0, 2). A signed-in user left on the guest helper page is also moved to
						// the signed-in helper URL. Without onTabCheck, only the bottom bar logic
						// runs.
						if(url.startsWith(turl) || url.startsWith(turl2) || url.startsWith(turl3)){
							if(url.startsWith(turl3) && !ConfigurationSettings.isTouristUser()){
								loadWebUrlData(getWebUrl(2));
							}
							onTabCheck.OnTabChanged(3, 0, 1);
						}else{
							onTabCheck.OnTabChanged(3, 0, 2);
						}
					}
					// Food pages show the share/collect bar and fetch the recipe detail; every
					// other page hides the bar.
					if(url.startsWith(foodUrl) || url.startsWith(foodUrl2)){
						getFoodDetailUlr(url);
						layoutBottom.setVisibility(View.VISIBLE);
					}else
						layoutBottom.setVisibility(View.GONE);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same prefixes as setTabStatue: 1 for baby and helper pages, 2 for everything else.
	 */
	private int getTableRankStatue(){
		String url = mWebView.getUrl();
		if(url.startsWith(turl) || url.startsWith(turl2) || url.startsWith(turl3)){
			return 1;
		}else{
			return 2;
		}
	}
	
	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HANDLER_WHAT_VIEW_FINISH:
				{
					setTabStatue((String)msg.obj);
				}
				break;
				case HANDLER_WHAT_KEY_BACK:
				{
					setTabStatue("");
				}
				break;
				case HANDLER_WHAT_REFRESH_GUEST:
				{
					// wait until the main activity has finished loading
					if(!MainActivity.isGetSuccess){
						handler.sendEmptyMessageDelayed(HANDLER_WHAT_REFRESH_GUEST, 100);
					}else{
						loadWebUrlData(checkAndUpdateUrl());
					}
				}
				break;
			}
		}
	};
	
	private void loadWebUrlData(String webUrl)
	{
		// A null URL is ignored. The cookie store is cleared first, and then the Cookie header
		// from ConfigurationSettings is sent with the request.
		if (webUrl != null)
		{
			synCookies(mContext, webUrl);
			Map<String, String> cookieMap = new HashMap<String, String>();
			cookieMap.put("Cookie", ConfigurationSettings.getCookie());
			mWebView.loadUrl(webUrl, cookieMap);
		}
	}

	/**
	 * Clears session, expired and all stored WebView cookies and syncs, so the load relies on the
	 * header passed by loadWebUrlData rather than on stored cookies.
	 */
	public void synCookies(Context context, String url)
	{
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.removeExpiredCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Results arriving after the view is gone are ignored.
		if(mWebView == null)return;
		if (requestCode == BaseWebView.REQUEST_PHOTO_ALBUM)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Uri uri = intent.getData();
				handlerImage(uri);
			}
		}

		// Camera result: the fixed temp file is rotated before it is handed on. Gallery results
		// use the returned URI as given.
		if (requestCode == BaseWebView.REQUEST_PHOTO_CAMERA)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				File tempFile = new File(IMGURL + "temp_faceImage.png");
				ImageUtils.rotaingImageFile(tempFile);
				Uri uri = Uri.fromFile(tempFile);
				handlerImage(uri);
			}
		}
	}
	
	/**
	 * The progress dialog shown here is dismissed in onPostExecute when the result is empty, or
	 * later by the upload callbacks.
	 */
	public void handlerImage(Uri uri){
		showProgressDialog();
		CompressImageAsyncTask compressTask = new CompressImageAsyncTask();
		compressTask.execute(uri);
	}
	
	public void setCollectionStatue()
	{
		ImageUtils.setDrawableLeftFocus(result.getIsFavoriteRecipe(), mRightBtnView, R.drawable.big_collection_focus, R.drawable.big_collection_normal);
	}
	/**
	 * Runs off the UI thread: it decodes the URI into a bitmap, compresses it with ImageUtils, and
	 * Base64-encodes the bytes. Any failure yields "", which onPostExecute treats as failure. The
	 * bitmap is recycled and the stream closed in finally.
	 */
	private class CompressImageAsyncTask extends
			AsyncTask<Uri, Integer, String>
	{
		@Override
		protected String doInBackground(Uri... params)
		{
			Bitmap photo = null;
			String imgBase64 = "";
			InputStream inputStream = null;
			try
			{
				Uri uri = params[0];
				ContentResolver cr = mContext.getContentResolver();
				inputStream = cr.openInputStream(uri);
				photo = BitmapFactory.decodeStream(inputStream);
				byte[] photobyte = ImageUtils.compressImageByScaleToByte(photo,
						300);
				imgBase64 = ImageUtils.byteToBase64String(photobyte);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (photo != null && !photo.isRecycled())
						photo.recycle();
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			return imgBase64;
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (StringUtil.isNotEmpty(result)){
				uploadImageFileToService(result);
			}else{
				cancleProgressDialog();
			}
		}

	}
	
	/**
	 * Sends a form-encoded POST with ownerId, a fileName of the current epoch milliseconds, and
	 * the Base64 image. On success the returned id goes to the page's changeAvatarCallback script;
	 * on transport failure the dialog is only dismissed.
	 */
	private void uploadImageFileToService(String content)
	{
		String url = HTTP_BASE_URL
				+ MethodUrlEnum.GET_SEND_IMAGE.getValue();
		HttpEntity entity = null;
		// 先将参数放入List
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();// NameValuePair类是用来设置请求参数的
			params.add(new BasicNameValuePair("ownerId",
					ConfigurationSettings.getUserOppenId()));
			params.add(new BasicNameValuePair("fileName", System
					.currentTimeMillis() + ""));
			params.add(new BasicNameValuePair("imageBase64", content));
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpManager.post(mContext, url,
				ConfigurationSettings.getHttpHeader(),entity,
				"application/x-www-form-urlencoded;charset=UTF-8",
				new BaseAsyncHttpResponseHandler3<ResponseSendMessage>()
				{
					@Override
					public void onSuccessTrans(
							ResponseSendMessage response
							)
					{
						super.onSuccessTrans(response);
						cancleProgressDialog();
						String rid = response.getData();
						mWebView.loadUrl("javascript:changeAvatarCallback( '"+rid+"')");
					}
					
					@Override
					public void onFailureTrans(
							ResponseSendMessage responseModelVO)
					{
						super.onFailureTrans(responseModelVO);
						// Toast text meaning send failed.
						DialogManager.showToast("发送失败");
						cancleProgressDialog();
					}

					@Override
					public void onFailure(Throwable th, String content)
					{
						super.onFailure(th, content);
						cancleProgressDialog();
					}
				});
	}

	/**
	 * Queries GET_FOOD_MENU with the page's query string plus clientId and version; a page URL
	 * without '?' yields a bare endpoint. Spaces become %20, and the collect icon updates only
	 * when the favorite flag is non-null.
	 */
	private void getFoodDetailUlr(String pageUrl)
	{
		String url = HTTP_DOMAINNAME
				+ MethodUrlEnum.GET_FOOD_MENU.getValue();
		String[] urls = pageUrl.split("\\?");
		if(urls.length>1)
		{
			url += "?"+urls[1];
			url += "&clientId=" + BaseApplication.getInstance().getVID();
			url = url + "&version=" + BaseApplication.getInstance().getAppVersionName();
		}
		url = url.replaceAll(" ", "%20");
		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler3<ResponseFoodMenuDetail>()
				{
					@Override
					public void onSuccessTrans(
							ResponseFoodMenuDetail response)
					{
						super.onSuccessTrans(response);
						result = response.getData();
						if(result.getIsFavoriteRecipe() != null)
						{
							setCollectionStatue();
						}
					}
				});
	}
	
	/**
	 * A flag of 0 sends isCancel=true to remove the favorite, and 1 adds it. On success the local
	 * flag is toggled, with null read as false and so becoming true, the icon is redrawn, and the
	 * button, disabled by onClick, is re-enabled.
	 */
	public void doCollectionUrl(final TextView view, String id,int flag)
	{
		Boolean isCancel = flag == 0;
		String url = HTTP_BASE_URL
				+ MethodUrlEnum.GET_COLLECTION.getValue() + "?ownerId="+id+"&isCancel="+isCancel+"&favoriteType=FAVORITE_RECIPE";
		HttpManager.get(mContext,url, null,
				new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onSuccessTrans(
							BaseResponseJsonModelVO response)
					{
						super.onSuccessTrans(response);
						DialogManager.showToast(response.getMessage());
						view.setClickable(true);
						result.setIsFavoriteRecipe(!Boolean.TRUE.equals(result.getIsFavoriteRecipe()));
						setCollectionStatue();
					}

					@Override
					public void onFailureTrans(
							BaseResponseJsonModelVO responseModelVO)
					{
						super.onFailureTrans(responseModelVO);
						view.setClickable(true);
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_left:
				// Sharing needs recipe detail; the cover URL is the domain plus the small cover
				// path, and the link is the current page.
				if(result != null && result.getRecept() != null)
				{
					FoodMenuInfo vo = result.getRecept();
					String url = mWebView.getUrl();
					String photoUrl = HTTP_DOMAINNAME + vo.getSmallCover();
					goToShareContent(vo.getTitle(), vo.getBrief(), photoUrl, url);
				}
				break;
			case R.id.tv_right:
				// Tourists cannot collect. A current favorite of true gives flag 0 (remove), and
				// anything else gives 1.
				if(!UserLevelManager.isTouristUser(mContext) && result != null){
					int flag = Boolean.TRUE.equals(result.getIsFavoriteRecipe())?0:1;
					mRightBtnView.setClickable(false);
					doCollectionUrl(mRightBtnView, result.getRecept().getId(), flag);
				}
				break;
		}
	}
	
	/**
	 * Title and content pass through changeToHtml, and the dialog is tagged with the BabyFragment
	 * constant and given this fragment.
	 */
	public void goToShareContent(String title, String content, String imgurl, String linkurl)
	{
		ShareInfo info = new ShareInfo();
		info.setTitle(StringUtil.changeToHtml(title));
		info.setContent(StringUtil.changeToHtml(content));
		info.setTargetUrl(linkurl);
		info.setPhoto(imgurl);
		CustomShareDialog shareDialog = new CustomShareDialog(mContext, info, CustomShareDialog.BabyFragment);
		shareDialog.setFragment(this);
		shareDialog.show();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// Uses reflection to null Fragment's private child manager after detaching. A missing
			// field or blocked access is rethrown as RuntimeException, and any other exception is
			// logged.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		} catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setOnShareThirdListener(
			ShareThirdListener onShareThirdListener)
	{
		this.onShareThirdListener = onShareThirdListener;
	}
	
	/**
	 * Without this listener, setTabStatue still toggles the bottom bar but reports no tab change.
	 */
	public void setOnTabCheck(TabCheck onTabCheck)
	{
		this.onTabCheck = onTabCheck;
	}
}
