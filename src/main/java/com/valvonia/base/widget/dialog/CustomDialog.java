/*
 * Builds its content from one of several layouts: a toast-style title, an info message with one
 * button, or a confirm/cancel pair. Each init method first inflates and sets the layout through
 * initContentView, which stores the root in contentView; the title, message and button helpers
 * then look up views inside that root. Buttons carry a TAG_ value, so a single click listener can
 * tell them apart through getTag. In toast mode, show schedules a message on dialogHandler and
 * dismiss removes it. Window helpers adjust position, dim and size relative to the screen.
 */
package com.valvonia.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends Dialog {
	/**
	 * 定时关闭的消息
	 */
	private static final int TOAST_WATE = 10;
    /**
     * Stored on buttons with setTag; a shared listener reads them back to learn which button was
     * pressed.
     */
    public static final int TAG_CLOSE = 0;
    public static final int TAG_SUBMIT = 1;
    public static final int TAG_EXIT_APP = 2;
    public static final int TAG_CONFIRM = 3;
    public static final int TAG_RETRY = 4;
    public static final int TAG_CANCLE = 5;
    public static final int TAG_BACK = 6;

    private static final String TAG = CustomDialog.class.getSimpleName();
    /**
     * 当前的contentView
     */
    protected View contentView;
    /**
     * Held weakly so the dialog does not keep the context alive; getCurrentContent can return null
     * once it is collected.
     */
    protected WeakReference<Context> currentContentRef;
    
    /**
     * Delay in milliseconds before the toast-mode message is handled.
     */
    private int showTime = 2000;
    /**
     * 是否作为toast使用
     */
    private boolean isToastDialog = false;
    public CustomDialog(Context context) {
        this(context, R.style.ThemeDialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);

        currentContentRef = new WeakReference<Context>(context);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);// 禁止触摸屏幕退出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 输入法默认隐藏，弹出时平移窗口
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Inflates the toast layout with only a title; no buttons are wired.
     */
    public View initInfoDialogToastView(String message) {
        initContentView(R.layout.dialog_toast);
        initTitle(message, R.id.tv_title);
        return contentView;
    }

    /**
     * 显示 信息dialog
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 信息
     * @param strBtn 确定按钮文本
     * @param listener 按钮点击事件
     */
    public View initInfoDialogView(String title, String errorCode, String message, String strBtn,  View.OnClickListener listener) {
        initContentView(R.layout.dialog_message);
        initTitle(title, R.id.tv_title);
        initMessageContent(errorCode, message, R.id.tv_msg);
        initConfirmButton(strBtn, R.id.btn_confirm, listener);
        return contentView;
    }
    /**
     * Shortcut that tags the two buttons TAG_CONFIRM and TAG_CANCLE.
     */
    public View initConfirmCancelDialog(String title, String errorCode, String message, String strBtn1, String strBtn2, View.OnClickListener listener) {
    	return initConfirmCancelDialog(title, errorCode, message,strBtn1 , TAG_CONFIRM, strBtn2, TAG_CANCLE, listener);
    }
    /**
     * 显示 确定/取消dialog
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 信息
     * @param strBtn1 确定按钮文本
     * @param strBtn2 取消按钮文本
     * @param listener 按钮点击事件
     */
    public View initConfirmCancelDialog(String title, String errorCode, String message, String strBtn1, int iTag1, String strBtn2, int iTag2, View.OnClickListener listener) {
        initContentView(R.layout.dialog_confirm_cancel_message);
        initTitle(title, R.id.tv_title);
        initMessageContent(errorCode, message, R.id.tv_msg);
        initConfirmButton(strBtn1, iTag1, R.id.btn_confirm, listener);
        initCancelButton(strBtn2, iTag2, R.id.btn_cancel, listener);
        return contentView;
    }

    /**
     * Must run before any title, message or button helper, since they search contentView.
     */
    public View initContentView(int layoutID) {
        contentView = BaseLayoutInflater.from(getContext()).inflate(layoutID, null);
        setContentView(contentView);
        return contentView;
    }

    private void initConfirmButton(String confirmButtonText, int confirmButtonID, View.OnClickListener listener) {
    	initConfirmButton(confirmButtonText, TAG_CONFIRM, confirmButtonID, listener);
    }

    public void initConfirmButton(String confirmButtonText, int confirmButtonTag, int confirmButtonID, View.OnClickListener listener) {
        Button btnConfirm = (Button) contentView.findViewById(confirmButtonID);
        btnConfirm.setOnClickListener(listener);
        btnConfirm.setText(confirmButtonText);
        btnConfirm.setTag(confirmButtonTag);
    }
    public void initCancelButton(String cancelButtonText, int cancelButtonTag, int cancelButtonID, View.OnClickListener listener) {
    	Button btnCancel = (Button) contentView.findViewById(cancelButtonID);
    	btnCancel.setOnClickListener(listener);
    	btnCancel.setText(cancelButtonText);
    	btnCancel.setTag(cancelButtonTag);
    }

    public void initTitle(String title, int titleViewID) {
        TextView tvTitle = (TextView) contentView.findViewById(titleViewID);
        tvTitle.setText(title);
    }

    private void initMessageContent(String errorCode, String message, int msgViewID) {
        TextView tvMsg = (TextView) contentView.findViewById(msgViewID);
        String strMsgFmt = formatMessageContent(errorCode, message);
        tvMsg.setText(strMsgFmt);
    }

    /**
     * 组合 message + "(" + errorCode + ")"
     * @param errorCode
     * @param message
     */
    private String formatMessageContent(String errorCode, String message) {
        // Appends the code in brackets unless StringUtil.isEmpty reports it empty. For example,
        // message "Timeout" with code "E1" gives "Timeout(E1)", and a null message with that code
        // gives "null(E1)" through String.valueOf.
        if (!StringUtil.isEmpty(errorCode))
            return new StringBuilder(String.valueOf(message)).append("(").append(errorCode).append(")").toString();
        return message;
    }

    @Override
    public void setContentView(View layoutView) {
        super.setContentView(layoutView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After the dialog stops, contentView is null, so an init method must inflate a layout
        // again before the helpers or getContentView are used.
        this.contentView = null;
    }

    @Override
    public void dismiss() {
    	Log.d(TAG, "custom dialog dismiss!");
    	// Window failures from showing or dismissing are logged instead of thrown.
    	try {
    		super.dismiss();
    		if(isToastDialog){
    			// Drops the pending toast message so it does not fire after the dialog was closed
    			// by hand.
    			dialogHandler.removeMessages(TOAST_WATE);
    		}
			
		} catch (Exception e) {
			Log.w(TAG, "custom dialog dismiss error", e);
		}
    }
    @Override
    public void show() {
    	try {
    		super.show();
    		if(isToastDialog){
    			// In toast mode, TOAST_WATE is delivered showTime ms (2000 by default) after
    			// showing.
    			dialogHandler.sendEmptyMessageDelayed(TOAST_WATE, showTime);
    		}
			
		} catch (Exception e) {
			Log.w(TAG, "custom dialog show error", e);
		}
    }

    public Context getCurrentContent() {
        return currentContentRef.get();
    }

    public void onEvent(Object eEvent) {
        Log.v(TAG, "onEvent:" + eEvent);
    }
    /**
     * Created during field initialisation, so BaseApplication must already have a current activity
     * when the dialog is constructed. On TOAST_WATE it dismisses the common dialog held by
     * BaseApplication.
     */
    public Handler dialogHandler = new Handler(BaseApplication.getInstance().getCurrentActivity().getMainLooper()){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == TOAST_WATE){
    			BaseApplication.getInstance().getCommonDialog().dismiss();
    		}
    	}
    };
    
    /**
     * Writes gravity and x/y offsets into the window's layout params object.
     */
    public void setGravityAndXY(int gravity,int x,int y){
    	@SuppressWarnings("static-access")
    	WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

    	wmlp.gravity = gravity;
    	wmlp.x = x;   //x position
    	wmlp.y = y;   //y position
    }
    public void setDimAmount(float amount){
    	@SuppressWarnings("static-access")
    	WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
    	wmlp.dimAmount = amount;
    }
    /**
     * Portrait gets 75% of the width and 33% of the height; landscape gets 50% and 67%.
     */
    public void setDefaultWidthHeight() {
    	setWidthHeight(0.5f,0.67f,0.75f,0.33f);
    }
    /**
     * Uses the v_ factors when the width is smaller than the height, otherwise the h_ factors,
     * truncating to int. With the defaults, 1080x1920 gives 810 wide and 633 high (1920*0.33),
     * while 1920x1080 gives 960 wide and 723 high (1080*0.67). The context in currentContentRef
     * must still be alive.
     */
    public void setWidthHeight(float h_w,float h_h,float v_w,float v_h){
    	WindowManager.LayoutParams lp=  this.getWindow().getAttributes();
    	DisplayMetrics dm = this.getCurrentContent().getResources().getDisplayMetrics();
	    if(dm.widthPixels< dm.heightPixels){//竖屏
	    	lp.width = (int)(dm.widthPixels * v_w);
		    lp.height = (int)(dm.heightPixels * v_h);
	    }else{
		    lp.width = (int)(dm.widthPixels * h_w);
		    lp.height = (int)(dm.heightPixels * h_h);
	    } 
	    this.getWindow().setAttributes(lp);
    }

    public void setToastDialog(boolean isToastDialog) {
        this.isToastDialog = isToastDialog;
    }
}
