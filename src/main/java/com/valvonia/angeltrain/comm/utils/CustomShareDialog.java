package com.valvonia.angeltrain.comm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvonia.angeltrain.comm.inter.ShareThirdListener;
import com.valvonia.angeltrain.comm.model.ShareInfo;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.main.R;
import com.valvonia.main.model.QQOauthInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方分享
 */
public class CustomShareDialog extends Dialog implements android.view.View.OnClickListener, ShareThirdListener, IWeiboHandler.Response
{
    private BaseFragment fragment;
    /**
     * Tencent Weibo client, rebuilt from the current QQ token on each Tencent Weibo send.
     */
    private Weibo mWeibo = null;
    // 微博分享
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * WeChat client, created in initView.
     */
    private IWXAPI api;
    /**
     * QQ client shared by the QQ, Qzone and Tencent Weibo paths, login, re-auth and onDestroy.
     */
    private Tencent mTencent;
    private Context mContext;
    private ShareInfo shareInfo;
    /**
     * Written by the loader thread and read on the UI thread by the WeChat and Sina Weibo senders;
     * volatile so the UI thread sees the finished bitmap.
     */
    private volatile Bitmap resourceBitmap = null;
    private volatile File localFile;
    /**
     * Target size for the synchronous image load, 100 by 100.
     */
    final ImageSize imagesize = new ImageSize(100, 100);
    private int fromActivity;
    public static int BookDetail = 1;
    public static int BabyFragment = 2;
    public static int FoodDetail = 3;
    /**
     * Saved QQ login read from ConfigurationSettings, used to restore the Tencent session without
     * a new login.
     */
    private QQOauthInfo oauth;
    private DisplayImageOptions options;

    /**
     * Sets neither mContext nor shareInfo and starts no photo load, unlike the three-argument
     * constructor.
     */
    public CustomShareDialog(Context context)
    {
        super(context);
    }

    public CustomShareDialog(Context context, int theme)
    {
        super(context, theme);
        this.mContext = context;
    }

    public CustomShareDialog(Context context, ShareInfo shareInfo, int fromActivity)
    {
        // Applies the MyDialogStyle theme and keeps the share data and the calling screen's code.
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.shareInfo = shareInfo;
        this.fromActivity = fromActivity;
        // Options must exist before the thread starts, because loadImageSync below uses them.
        options = ImageLoaderTools.setDafaultImage(mContext, 0);
        // The decode, file write and loadImageSync all block, so they run off the main thread.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                if (shareInfo.getPhoto().startsWith("drawable://"))
                {
                    // In-memory copy used as the WeChat and Sina Weibo thumbnail.
                    resourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_logo);

                    final String imageDirectory = UserConstants.IMAGE_FILE_DIR;
                    final String imageFileName = "share_logo.png";

                    // A second decode is written out as IMAGE_FILE_DIR/share_logo.png for the QQ
                    // paths, which take a path rather than a bitmap.
                    ImageUtils.copyBitmapToFile(imageDirectory, imageFileName,
                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_logo));
                    
                    // After this the photo is a local absolute path; getQQSharePhoto returns the
                    // same path if a QQ button is tapped before this line runs.
                    shareInfo.setPhoto(new File(imageDirectory,imageFileName).getAbsolutePath());

                }
                else
                {
                    // Blocks until the image is loaded at 100 by 100; a null result leaves the
                    // senders without a thumbnail.
                    resourceBitmap = ImageLoader.getInstance().loadImageSync(shareInfo.getPhoto(), imagesize, options);
                    // Null when the disk cache has no entry for this URI.
                    localFile = ImageLoader.getInstance().getDiskCache().get(shareInfo.getPhoto());
                }
            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Bottom gravity with full width and wrapped height makes the window a sheet along the
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager m = (WindowManager) BaseApplication.getInstance().getSystemService(
                BaseApplication.getInstance().WINDOW_SERVICE);
        // Zero offsets keep the sheet flush with the bottom edge.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f; // 透明度
        // The params from getAttributes only take effect once they are set back here.
        dialogWindow.setAttributes(lp);

        // The enter and exit animation comes from the shareDialogWindowAnim style.
        dialogWindow.setWindowAnimations(R.style.shareDialogWindowAnim);
        options = ImageLoaderTools.setDafaultImage(mContext, 0);

        // Must follow setContentView, because initView looks up the button views.
        initView();
    }

    private void initView()
    {
        // Buttons 01 to 07 all route to onClick, which maps each id to a target.
        findViewById(R.id.layout_btn_01).setOnClickListener(this);
        findViewById(R.id.layout_btn_02).setOnClickListener(this);
        findViewById(R.id.layout_btn_03).setOnClickListener(this);
        findViewById(R.id.layout_btn_04).setOnClickListener(this);
        findViewById(R.id.layout_btn_05).setOnClickListener(this);
        findViewById(R.id.layout_btn_06).setOnClickListener(this);
        findViewById(R.id.layout_btn_07).setOnClickListener(this);

        // A failure here is only logged, and any client created before the failing call stays set.
        try
        {
            api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");

            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
            // Restoring the saved token lets ready() find a valid session without logging in
            // again.
            oauth = ConfigurationSettings.getQQOauth();
            if (oauth != null)
            {
                mTencent.setAccessToken(oauth.getToken(), oauth.getExpires());
                mTencent.setOpenId(oauth.getOpenId());
            }

            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
            // Registers the app with the Weibo client before any sendRequest.
            mWeiboShareAPI.registerApp();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // 01 is WeChat chat, 02 is WeChat timeline, 03 is Qzone, 04 is Sina Weibo, 05 is QQ, 06 is
        // Tencent Weibo and 07 is the system chooser.
        switch (v.getId())
        {
        case R.id.layout_btn_01:
            sendMessageToWeixin(SendMessageToWX.Req.WXSceneSession);
            break;

        case R.id.layout_btn_02:
            sendMessageToWeixin(SendMessageToWX.Req.WXSceneTimeline);
            break;

        case R.id.layout_btn_03:
            sendToQQZone();
            break;

        case R.id.layout_btn_04:
            sendToSinaWeibo();
            break;

        case R.id.layout_btn_05:
            sendToQQ();
            break;
        case R.id.layout_btn_07:
            shareSystemMsg();
            break;
        case R.id.layout_btn_06:
            // If ready() is false it has already started a login, and loginListener posts to
            // Tencent Weibo once the token arrives.
            if (ready())
            {
                sendTencenWeiboMessage();
            }

            break;
        default:
            break;
        }
        // The dialog closes on every tap, even while a QQ login or share is still pending; their
        // listeners keep running on this object afterwards.
        dismiss();
    }

    private void sendTencenWeiboMessage()
    {
        String imageurl;
        // Must run only with a valid QQ token, so it is reached only through ready() or
        // initOpenidAndToken.
        mWeibo = new Weibo(mContext, mTencent.getQQToken());
        // The post text is the title, a fixed source suffix and the target URL, joined with no
        // separator.
        String strcontent = shareInfo.getTitle() + "(来自天使育苗)" + shareInfo.getTargetUrl();
        // Posts a picture only when the cached file exists as a regular file; otherwise it posts
        // text only.
        if (localFile != null && localFile.exists() && localFile.isFile())
        {
            imageurl = localFile.getAbsolutePath();
            // The cast requires mContext to be an Activity; the listener uses the add_t scope with
            // re-auth off.
            mWeibo.sendPicText(strcontent, imageurl, new TQQApiListener("add_t", false, (Activity) mContext));
        }
        else
        {
            mWeibo.sendText(strcontent, new TQQApiListener("add_t", false, (Activity) mContext));
        }
    }

    public void shareSystemMsg()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        // The subject is the title alone, while the body also carries the source suffix and the
        // target URL.
        i.putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + "(来自天使育苗)" + shareInfo.getTargetUrl());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick any app that accepts text/plain.
        Intent it = Intent.createChooser(i, "分享到");
        mContext.startActivity(it);
    }

    /**
     * 分享到新浪微博：未安装微博客户端时带授权信息发送
     */
    private void sendToSinaWeibo()
    {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The Sina Weibo text is the title only; the link and thumbnail travel in the webpage
        // object.
        weiboMessage.textObject = getTextObj();

        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mWeiboShareAPI.isWeiboAppInstalled())
        {
            // With the Weibo client installed, the request goes straight to it.
            mWeiboShareAPI.sendRequest((Activity) mContext, request);
        }
        else
        {
            // Without the client, the SDK gets app credentials, a redirect URL and a scope list so
            // it can authorize before sharing.
            AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.share-redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write");
            // An empty string is passed as the token when nothing is stored.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
            String token = "";
            if (accessToken != null)
            {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener()
            {

                @Override
                public void onWeiboException(WeiboException arg0)
                {
                    DialogManager.showToast("失败Error Message: " + arg0.getMessage());

                }

                @Override
                public void onComplete(Bundle bundle)
                {
                    // The new token is saved so the next share reads it back at the
                    // readAccessToken call above.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), newToken);
                }

                @Override
                public void onCancel()
                {
                }
            });
        }

    }

    private void sendToQQZone()
    {
        // Qzone takes a list of images, while QQ takes a single imageUrl string.
        ArrayList<String> imgUrlstring = new ArrayList<String>();
        // Qzone gets a one-item list holding the photo.
        imgUrlstring.add(getQQSharePhoto());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getContent());
        params.putString("targetUrl", shareInfo.getTargetUrl());
        params.putStringArrayList("imageUrl", imgUrlstring);
        // All three callbacks are empty, so the dialog shows nothing for a Qzone result.
        mTencent.shareToQzone((Activity) mContext, params, new IUiListener()
        {
            @Override
            public void onError(UiError arg0)
            {
            }

            @Override
            public void onComplete(Object arg0)
            {
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    /**
     * The photo for QQ and Qzone: the local logo copy while the photo is still the drawable.
     */
    private String getQQSharePhoto()
    {
        String photo = shareInfo.getPhoto();
        if (photo != null && photo.startsWith("drawable://"))
        {
            photo = new File(UserConstants.IMAGE_FILE_DIR, "share_logo.png").getAbsolutePath();
        }
        return photo;
    }

    private void sendToQQ()
    {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getContent());
        params.putString("targetUrl", shareInfo.getTargetUrl());
        String photo = getQQSharePhoto();
        // A null photo falls back to a fixed web image URL.
        if (photo != null)
        {
            params.putString("imageUrl", photo);
        }
        else
        {
            params.putString("imageUrl", "http://img3.douban.com/lpic/s3635685.jpg?qq-pf-to=pcqq.c2c");
        }

        params.putString("appName", BaseApplication.getInstance().getString(R.string.app_name_china));
        // cflag is sent as 0.
        params.putInt("cflag", 0x00);

        // new Handler() binds to the calling thread's looper, so on the UI thread shareToQQ runs
        // after onClick returns, which is after dismiss().
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
            }
        });
    }

    private void sendMessageToWeixin(int pos)
    {
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled())
        {
            DialogManager.showToast("请安装微信");
        }
        else
        {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getTargetUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getContent();
            // The thumbnail is attached only once the loader thread has produced the bitmap and
            // onDestroy has not cleared it.
            if (resourceBitmap != null)
            {
                msg.thumbData = ImageUtils.bmpToByteArray(resourceBitmap, 32);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The scene comes from the button, either chat session or timeline.
            req.scene = pos;
            api.sendReq(req);
        }
    }

    /**
     * IUiListener qq分享的回调，可以在onActivityResult处更新UI或是某些操作
     */
    IUiListener qqShareListener = new IUiListener()
    {
        @Override
        public void onCancel()
        {
            DialogManager.showToast("onCancel: ");
        }

        @Override
        public void onComplete(Object response)
        {
            DialogManager.showToast("onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e)
        {
            DialogManager.showToast("onError: " + e.errorMessage);
        }
    };

    /**
     * 创建文本消息对象。
     * 
     * @return 文本消息对象。
     */
    private TextObject getTextObj()
    {
        TextObject textObject = new TextObject();
        textObject.text = shareInfo.getTitle();
        return textObject;
    }

    /**
     * 创建图片消息对象。
     * 
     * @return 图片消息对象。
     */
    private ImageObject getImageObj()
    {
        // resourceBitmap may still be null here if the loader has not finished.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(resourceBitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     * 
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj()
    {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID as the webpage identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareInfo.getTitle();
        // The description is only the fixed source suffix, not shareInfo's content.
        mediaObject.description = "(来自天使育苗)";

        // No thumbnail is set until the loader has produced the bitmap.
        if (resourceBitmap != null)
        {
            mediaObject.setThumbImage(resourceBitmap);
        }
        mediaObject.actionUrl = shareInfo.getTargetUrl();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    private String buildTransaction(final String type)
    {
        // A null type yields just the millisecond count; otherwise the type is prefixed, as in
        // "webpage" plus the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 10103: QQ分享请求码
        if (requestCode == 10103)
        {
            // Cancelled results are not passed to the QQ listener.
            if (resultCode == Activity.RESULT_OK)
            {
                // Passes the result data to qqShareListener, which shows the toast.
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        if (mTencent != null)
        {
            mTencent.releaseResource();
        }
        if (resourceBitmap != null && !resourceBitmap.isRecycled())
        {
            resourceBitmap.recycle();
            resourceBitmap = null;
        }
    }

    /**
     * Handles Tencent Weibo post results by reading the integer ret field of the JSON response.
     */
    private class TQQApiListener implements IUiListener
    {
        private String mScope = "all";
        private Boolean mNeedReAuth = false;
        private Activity mActivity = null;

        public TQQApiListener(String scope, boolean needReAuth, Activity activity)
        {
            mScope = scope;
            mNeedReAuth = needReAuth;
            this.mActivity = activity;
        }

        @Override
        public void onComplete(Object response)
        {

            // The re-auth uses mContext as the activity, not the mActivity passed in.
            final Activity activity = (Activity) mContext;

            try
            {
                // The response must be a JSONObject; a missing ret throws JSONException, which is
                // only logged.
                JSONObject json = (JSONObject) response;
                int ret = json.getInt("ret");

                JSONObject data = null;
                if (json.has("data"))
                {
                    data = json.getJSONObject("data");
                }
                if (ret == 0)
                {
                    // A ret of 0 is the only case that shows a success toast; other values show
                    // nothing.
                    DialogManager.showToast("分享成功");
                }
                else if (ret == 100030)
                {
                    // The only caller in this class passes false, so sendTencenWeiboMessage never
                    // reaches the re-auth.
                    if (mNeedReAuth)
                    {
                        Runnable r = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The re-auth runs on the UI thread with the listener's scope, and
                                // its callbacks are empty.
                                mTencent.reAuth(activity, mScope, new IUiListener()
                                {
                                    @Override
                                    public void onError(UiError error)
                                    {
                                    }

                                    @Override
                                    public void onComplete(Object response)
                                    {
                                    }

                                    @Override
                                    public void onCancel()
                                    {
                                    }
                                });
                            }
                        };
                        ((Activity) mContext).runOnUiThread(r);
                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel()
        {
            DialogManager.showToast("onCancel: ");
        }

        @Override
        public void onError(UiError e)
        {
            DialogManager.showToast("errorMsg:" + e.errorMessage + "errorDetail:" + (e.errorDetail));
        }
    }

    public boolean ready()
    {
        boolean ready = false;
        if (mTencent == null)
        {
            // mTencent is null when initView failed before creating it.
            return ready;
        }
        ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
        {
            // 注销
            mTencent.logout(mContext);
            // A login starts only when the session is still invalid after logout; its result goes
            // to loginListener.
            if (!mTencent.isSessionValid())
            {
                mTencent.login(((Activity) mContext), "all", loginListener);
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Login callback that rejects a null or empty JSON response with a toast and passes anything
     * else to initOpenidAndToken.
     */
    IUiListener loginListener = new IUiListener()
    {
        @Override
        public void onComplete(Object response)
        {
            if (null == response)
            {
                DialogManager.showToast("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0)
            {
                DialogManager.showToast("登录失败");
                return;
            }
            initOpenidAndToken((JSONObject) response);
        }

        @Override
        public void onError(UiError error)
        {
        }

        @Override
        public void onCancel()
        {
        }
    };

    /**
     * Each getString throws on a missing key, and any exception is swallowed here, so a malformed
     * login response ends with no message.
     */
    public void initOpenidAndToken(JSONObject jsonObject)
    {
        try
        {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId))
            {
                // Saving the login lets the next initView restore the session.
                ConfigurationSettings.setQQOauth(new QQOauthInfo(token, expires, openId));
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                // Completes the Tencent Weibo share that the tap on button 06 started before the
                // login.
                sendTencenWeiboMessage();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp)
    {
        // Maps the Weibo client's result codes to toasts: 0 for success, 1 for cancel and 2 for
        // failure with errMsg; any other code is ignored.
        switch (baseResp.errCode)
        {
        case 0:
            DialogManager.showToast("分享成功");
            break;
        case 1:
            DialogManager.showToast("分享取消");
            break;
        case 2:
            DialogManager.showToast("分享失败Error Message: " + baseResp.errMsg);
            break;
        default:
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // The host forwards its new intent here, and handleWeiboResponse passes the result to
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState, Intent intent)
    {
        // 接收微客户端博请求的数据。
        // 当微博客户端唤起当前应用并进行分享时，该方法被调用。
        if (savedInstanceState != null)
        {
            // The response is handled only when savedInstanceState is non-null.
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    public void setFragment(BaseFragment fragment)
    {
        this.fragment = fragment;
    }

}
