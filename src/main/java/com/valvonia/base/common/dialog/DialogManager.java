/*
 * Static helpers for user feedback: a custom toast, info dialogs, confirm/cancel dialogs, factory
 * methods for the widget dialogs, and resource lookups. The many overloads fill in defaults: the
 * dialog_title_info title, the sure/cancel button labels, commonOnClickListener, speechFlag true
 * and a toast duration. They then funnel into showToast(String, int, boolean), the five-argument
 * showInfoDialog or the six-argument showConfirmCancelDialog. The dialog paths share one
 * CustomDialog stored on BaseApplication: initCommonDialog dismisses it and replaces it when
 * needed, then the caller fills its view, sizes it and shows it. Confirm and cancel buttons are
 * told apart by integer view tags, 3 and 5 by default, which CommonOnClickListener switches on.
 */
package com.valvonia.base.common.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.widget.dialog.CancelableProcessDialog;
import com.valvonia.base.widget.dialog.CustomDatePickerDialog;
import com.valvonia.base.widget.dialog.CustomDialog;
import com.valvonia.base.widget.dialog.DataLoadDialog;
import com.valvonia.base.widget.dialog.ProcessDialog;
import com.valvonia.main.R;

/**
 * 弹出框管理器
 *
 */
public class DialogManager {
    /**
     * Log tag used when a button click arrives but no shared dialog is stored.
     */
    private static final String TAG = DialogManager.class.getSimpleName();
    /**
     * A single Toast reused by every showToast call and created lazily on first use. Each call
     * reconfigures and re-shows this same instance instead of building a new one.
     */
    private static Toast mToast = null;
    /**
     * Default listener for dialogs shown without one. It is an empty anonymous subclass, so a
     * tag-3 or tag-5 button only dismisses the shared dialog, because onConfirm and onCancel do
     * nothing.
     */
    private static View.OnClickListener commonOnClickListener = new CommonOnClickListener() {
    };


    /**
     * Every obtain* factory builds a fresh instance on each call and keeps no reference to it,
     * unlike the shared dialog behind showInfoDialog and showConfirmCancelDialog. The caller owns
     * showing and dismissing what it gets back.
     */
    public static CustomDialog obtainCustomDialog(Context context) {
        return new CustomDialog(context);
    }

    public static CustomDialog obtainCustomDialog(Context context, int theme) {
        return new CustomDialog(context, theme);
    }

    public static CancelableProcessDialog obtainCancelableProcessDialog(Context context) {
        return new CancelableProcessDialog(context);
    }

    public static CancelableProcessDialog obtainCancelableProcessDialog(Context context, String initMessage, String unsuccessfulMessage,
            String successfulMessage) {
        return new CancelableProcessDialog(context, initMessage, unsuccessfulMessage, successfulMessage);
    }

    public static CustomDatePickerDialog obtainCustomDatePickerDialog(Context context, int theme,
            DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        return new CustomDatePickerDialog(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    public static CustomDatePickerDialog obtainCustomDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        return new CustomDatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public static DataLoadDialog obtainDataLoadDialog(Context context) {
        return new DataLoadDialog(context);
    }

    public static DataLoadDialog obtainDataLoadDialog(Context context, String initMessage, String unsuccessfulMessage,
            String successfulMessage) {
        return new DataLoadDialog(context, initMessage, unsuccessfulMessage, successfulMessage);
    }

    public static ProcessDialog obtainProcessDialog(Context context, String initMessage, String unsuccessfulMessage,
            String successfulMessage) {
        return new ProcessDialog(context, initMessage, unsuccessfulMessage, successfulMessage);
    }


    /**
     * 展示长时间通知栏
     * 
     * @param msgResID
     */
    public static void showLongToast(int msgResID) {
        // The int overloads take a string resource id that getResourceString resolves later. Here
        // and in every one-argument toast overload, speechFlag defaults to true.
        showLongToast(msgResID, true);
    }

    /**
     * 展示长时间通知栏
     * 
     * @param msgResID
     */
    public static void showLongToast(int msgResID, boolean speechFlag) {
        showToast(msgResID, Toast.LENGTH_LONG, speechFlag);
    }

    /**
     * 展示长时间通知栏
     * 
     * @param msg
     */
    public static void showLongToast(String msg) {
        showLongToast(msg, true);
    }

    /**
     * 展示长时间通知栏
     * 
     * @param msg
     */
    public static void showLongToast(String msg, boolean speechFlag) {
        showToast(msg, Toast.LENGTH_LONG, speechFlag);
    }

    /**
     * 展示短时间通知栏
     * 
     * @param msgResID
     */
    public static void showShortToast(int msgResID) {
        showShortToast(msgResID, true);
    }

    /**
     * 展示短时间通知栏.<br>
     * 显示消息id对应的资源文件里文字
     * 
     * @param msgResID
     */
    public static void showShortToast(int msgResID, boolean speechFlag) {
        showToast(msgResID, Toast.LENGTH_SHORT, speechFlag);
    }

    /**
     * 展示短时间通知栏
     * 
     * @param msg
     */
    public static void showShortToast(String msg) {
        // Goes through showToast(String, boolean), which uses LENGTH_SHORT.
        showToast(msg, true);
    }

    /**
     * 展示短时间通知栏
     * 
     * @param msg
     */
    public static void showShortToast(String msg, boolean speechFlag) {
        showToast(msg, Toast.LENGTH_SHORT, speechFlag);
    }

    /**
     * 短时间通知栏提示
     * 
     * @param msg
     */
    public static void showToast(String msg) {
        // String-only toast overloads default to LENGTH_SHORT.
        showToast(msg, true);
    }

    /**
     * 短时间通知栏提示
     * 
     * @param msg
     */
    public static void showToast(String msg, boolean speechFlag) {
        showToast(msg, Toast.LENGTH_SHORT, speechFlag);
    }

    /**
     * 展示长时间通知栏.<br>
     * 显示消息id对应的资源文件里文字
     * 
     * @param msgId
     */
    public static void showToast(int msgId) {
        // Unlike showToast(String), the resource-id forms that take no duration default to
        // LENGTH_LONG.
        showToast(msgId, Toast.LENGTH_LONG, true);
    }

    /**
     * 展示长时间通知栏.<br>
     * 显示消息id对应的资源文件里文字
     * 
     * @param msgId
     */
    public static void showToast(int msgId, boolean speechFlag) {
        showToast(msgId, Toast.LENGTH_LONG, speechFlag);
    }

    /**
     * 展示通知栏.<br>
     * 显示消息id对应的资源文件里文字
     * 
     * @param msgResID
     * @param duration
     */
    public static void showToast(int msgResID, int duration) {
        showToast(msgResID, duration, true);
    }

    /**
     * 展示通知栏.<br>
     * 显示消息id对应的资源文件里文字
     * 
     * @param msgResID
     * @param duration
     */
    public static void showToast(int msgResID, int duration, boolean speechFlag) {
        // The id is resolved before anything is shown, so an unknown id throws
        // Resources.NotFoundException here and the toast is never touched.
        String strMsg = getResourceString(msgResID);
        showToast(strMsg, duration, speechFlag);
    }

    /**
     * 显示toast
     * 
     * @param msg 显示的内容
     * @param duration 显示时间
     */
    public static void showToast(String msg, int duration) {
        showToast(msg, duration, true);
    }

    /**
     * 展示通知栏
     * 
     * @param msg
     * @param duration
     */
    public static void showToast(String msg, int duration, boolean speechFlag) {
        // Built from the application rather than an activity, so no activity reference is needed
        // to create or show it.
        if (mToast == null) {
            mToast = new Toast(getBaseApplication());
        }
        mToast.setDuration(duration);
        // A new layout is inflated on every call and set as the view, so nothing from the previous
        // message carries over except the Toast object itself.
        View toastlayout = BaseLayoutInflater.from(getBaseApplication()).inflate(R.layout.common_toast_layout, null);
        TextView toastTv = (TextView) toastlayout.findViewById(R.id.tv_common_toast_text);
        mToast.setView(toastlayout);
        // Centred with no offset. The gravity is set on each call because the same Toast instance
        // is reused.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        toastTv.setText(msg);
        mToast.show();
    }

    /**
     * 显示信息对话框
     * 
     * @param message
     */
    public static void showInfoDialog(String message) {
        showInfoDialog(message, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param message
     * @param speechFlag 是否支持语音播报
     */
    public static void showInfoDialog(String message, boolean speechFlag) {
        // Delegates to the (String errorCode, String message) overload with a null error code,
        // which then supplies the default listener and title.
        showInfoDialog(null, message);
    }

    /**
     * 显示信息对话框
     * 
     * @param messageResId
     */
    public static void showInfoDialog(int messageResId) {
        showInfoDialog(messageResId, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param messageResId
     * @param speechFlag
     */
    public static void showInfoDialog(int messageResId, boolean speechFlag) {
        String message = getResourceString(messageResId);
        // The null first argument selects the (String, String, boolean) overload, so the title
        // later comes from dialog_title_info and commonOnClickListener is used.
        showInfoDialog(null, message, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param messageResId
     */
    public static void showInfoDialog(String errorCode, int messageResId) {
        showInfoDialog(errorCode, messageResId, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param messageResId
     */
    public static void showInfoDialog(String errorCode, int messageResId, boolean speechFlag) {
        String message = getResourceString(messageResId);
        showInfoDialog(errorCode, message, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String errorCode, String message) {
        showInfoDialog(errorCode, message, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String errorCode, String message, boolean speechFlag) {
        // Uses the default listener, whose confirm and cancel hooks are empty.
        showInfoDialog(errorCode, message, commonOnClickListener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param messageId
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(int messageId, OnClickListener listener) {
        showInfoDialog(messageId, listener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param messageId
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(int messageId, OnClickListener listener, boolean speechFlag) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        String strMessage = getResourceString(messageId);
        // Title from dialog_title_info and no error code; the null is passed on to
        // initInfoDialogView as it is.
        showInfoDialog(strTitle, null, strMessage, listener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param message
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(String message, OnClickListener listener) {
        showInfoDialog(message, listener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param message
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(String message, OnClickListener listener, boolean speechFlag) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        showInfoDialog(strTitle, null, message, listener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param message
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(String errorCode, String message, OnClickListener listener) {
        showInfoDialog(errorCode, message, listener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param errorCode 错误代码
     * @param message
     * @param listener 确定按钮监听器
     */
    public static void showInfoDialog(String errorCode, String message, OnClickListener listener, boolean speechFlag) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        showInfoDialog(strTitle, errorCode, message, listener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param titleResId 标题资源ID
     * @param errorCode 错误代码
     * @param messageId
     */
    public static void showInfoDialog(int titleResId, String errorCode, int messageId) {
        // Both ids are resolved before the shared dialog is touched, so an invalid title or
        // message id throws without dismissing a dialog already on screen.
        showInfoDialog(getResourceString(titleResId), errorCode, getResourceString(messageId), commonOnClickListener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param titleResId 标题资源ID
     * @param errorCode 错误代码
     * @param messageId
     */
    public static void showInfoDialog(int titleResId, String errorCode, int messageId, boolean speechFlag) {
        showInfoDialog(getResourceString(titleResId), errorCode, getResourceString(messageId), commonOnClickListener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param titleResId 标题资源ID
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(int titleResId, String errorCode, String message) {
        showInfoDialog(getResourceString(titleResId), errorCode, message, commonOnClickListener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param titleResId 标题资源ID
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(int titleResId, String errorCode, String message, boolean speechFlag) {
        showInfoDialog(getResourceString(titleResId), errorCode, message, commonOnClickListener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param strTitle 标题
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String strTitle, String errorCode, String message) {
        showInfoDialog(strTitle, errorCode, message, commonOnClickListener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param strTitle 标题
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String strTitle, String errorCode, String message, boolean speechFlag) {
        showInfoDialog(strTitle, errorCode, message, commonOnClickListener, speechFlag);
    }

    /**
     * 显示信息对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String title, String errorCode, String message, OnClickListener listener) {
        showInfoDialog(title, errorCode, message, listener, true);
    }

    /**
     * 显示信息对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message
     */
    public static void showInfoDialog(String title, String errorCode, String message, OnClickListener listener, boolean speechFlag) {
        // Gets the shared dialog, dismissing any one already showing and replacing it if it
        // belongs to another activity, so a dialog opened here takes the place of the previous one
        // opened through this class.
        CustomDialog commonDialog = initCommonDialog();
        String strTitle = title;
        String strContent = message;
        // Info dialogs have a single button, labelled from common_sure.
        String strBtn = getResourceString(R.string.common_sure);
        commonDialog.initInfoDialogView(strTitle, errorCode, strContent, strBtn, listener);
        // Must run after initCommonDialog, because it sizes whatever getCommonDialog() returns,
        // which is the instance initCommonDialog has just reused or stored.
        initCommonDialogWidthHeight();
        commonDialog.show();
    }

    /**
     * 显示信息对话框toast
     * 
     * @param title 标题
     */
    public static void showInfoDialogToast(String title) {
        // The result is stored in the same application slot as ordinary dialogs, so a later
        // showInfoDialog in the same activity reuses this instance instead of creating a new one.
        CustomDialog commonDialog = initCommonDialogToast(R.style.toast_dialog);
        String strTitle = title;
        commonDialog.initInfoDialogToastView(strTitle);
        commonDialog.setToastDialog(true);
        // Bottom-aligned with a y offset of 100. No width and height fractions are applied here,
        // unlike the info and confirm/cancel dialogs.
        commonDialog.setGravityAndXY(Gravity.BOTTOM, 0, 100);
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * 显示确认取消对话框
     * 
     * @param errorCode 错误代码
     * @param messageResId 显示对话框内容ID
     */
    public static void showConfirmCancelDialog(String errorCode, int messageResId) {
        // The message id is resolved to text first; the title later defaults to dialog_title_info.
        String strContent = getResourceString(messageResId);
        showConfirmCancelDialog(errorCode, strContent);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     */
    public static void showConfirmCancelDialog(String errorCode, String message) {
        showConfirmCancelDialog(errorCode, message, commonOnClickListener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     */
    public static void showConfirmCancelDialog(String title, String errorCode, String message) {
        showConfirmCancelDialog(title, errorCode, message, commonOnClickListener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     * @param listener 确认取消按钮通用监听器
     */
    public static void showConfirmCancelDialog(String errorCode, String message, OnClickListener listener) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        showConfirmCancelDialog(strTitle, errorCode, message, listener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param messageID 确认对话框显示主题内容
     * @param listener 确定按钮监听器
     */
    public static void showConfirmCancelDialog(int messageID, OnClickListener listener) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        String strMessage = getResourceString(messageID);
        showConfirmCancelDialog(strTitle, null, strMessage, listener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param message
     * @param listener 确定按钮监听器
     */
    public static void showConfirmCancelDialog(String message, OnClickListener listener) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        showConfirmCancelDialog(strTitle, null, message, listener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     * @param listener 确认取消按钮监听器
     */
    public static void showConfirmCancelDialog(String title, String errorCode, String message, OnClickListener listener) {
        // Default tags are 3 for confirm and 5 for cancel, the values CommonOnClickListener
        // switches on. A subclass that overrides onConfirm or onCancel gets the hook matching the
        // button pressed.
        showConfirmCancelDialog(title, errorCode, message, 3, 5, listener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     */
    public static void showConfirmCancelDialog(String errorCode, String message, int iTag1, int iTag2) {
        String strTitle = getResourceString(R.string.dialog_title_info);
        // Custom tags reach commonOnClickListener as well, but any value other than 3 or 5 falls
        // to its default branch, so such a button neither dismisses the dialog nor runs a hook.
        showConfirmCancelDialog(strTitle, errorCode, message, iTag1, iTag2, commonOnClickListener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     */
    public static void showConfirmCancelDialog(String title, String errorCode, String message, int iTag1, int iTag2) {
        showConfirmCancelDialog(title, errorCode, message, iTag1, iTag2, commonOnClickListener);
    }

    /**
     * 显示确认取消对话框
     * 
     * @param title 标题
     * @param errorCode 错误代码
     * @param message 显示对话框内容
     * @param iTag1 第一个按钮Tag
     * @param iTag2 第二个按钮Tag
     * @param listener 确认取消按钮监听器
     */
    public static void showConfirmCancelDialog(String title, String errorCode, String message, int iTag1, int iTag2, OnClickListener listener) {
        CustomDialog commonDialog = initCommonDialog();
        String strBtnConfirm = getResourceString(R.string.common_sure);
        String strBtnCancel = getResourceString(R.string.common_cancel);
        // iTag1 goes with the common_sure label and iTag2 with the common_cancel label. Swapping
        // the tags swaps which hook each button triggers.
        commonDialog.initConfirmCancelDialog(title, errorCode, message, strBtnConfirm, iTag1, strBtnCancel, iTag2, listener);
        initCommonDialogWidthHeight();
        commonDialog.show();
    }

    /**
     * 初始化对话框
     * 
     * @return
     */
    private static CustomDialog initCommonDialog() {
        // Reads the instance stored on BaseApplication, which may be null before any dialog has
        // been shown through this class.
        CustomDialog commonDialog = getCommonDialog();
        // A dialog still on screen is dismissed before it is refilled, so its old content is not
        // left visible while the new content is set.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        Activity currentAct = getBaseApplication().getCurrentActivity();
        // Compares by reference with the current activity. For example, a dialog built while
        // activity A was current is discarded once B is current, and a new one bound to B is
        // created and stored. Within the same activity the existing instance is reused.
        if (commonDialog == null || commonDialog.getCurrentContent() != currentAct) {
            commonDialog = new CustomDialog(currentAct);
            getBaseApplication().setCommonDialog(commonDialog);
        }
        return commonDialog;
    }

    /**
     * Follows the same flow as initCommonDialog but passes a theme to the constructor. A reused
     * dialog keeps whatever theme it was built with, so the theme only takes effect when a new
     * dialog is created.
     */
    private static CustomDialog initCommonDialogToast(int theme) {
        CustomDialog commonDialog = getCommonDialog();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        Activity currentAct = getBaseApplication().getCurrentActivity();
        if (commonDialog == null || commonDialog.getCurrentContent() != currentAct) {
            commonDialog = new CustomDialog(currentAct, theme);
            getBaseApplication().setCommonDialog(commonDialog);
        }
        return commonDialog;
    }

    /**
     * 初始化对话框高宽
     */
    private static void initCommonDialogWidthHeight() {
        // The four fractions go straight to CustomDialog.setWidthHeight. This call relies on
        // initCommonDialog having stored a dialog, since it does not check for null.
        getCommonDialog().setWidthHeight(0.5f, 0.67f, 0.75f, 0.33f);
    }

    /**
     * Base listener for confirm and cancel buttons: subclass it and override onConfirm or
     * onCancel. The shared dialog is dismissed before either hook runs.
     */
    public static class CommonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            CustomDialog commonDialog = getCommonDialog();
            // Clicks while no dialog is stored are only logged, and neither hook runs.
            if (commonDialog == null) {
                Log.w(TAG, " commonDialog is null!");
            } else {
                // The tag must be an Integer. A missing tag throws NullPointerException on
                // unboxing, and a tag of any other type throws ClassCastException.
                switch ((Integer) view.getTag()) {
                    case 3:
                        if (commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                        // The hook receives the clicked button view, so a subclass can read its
                        // tag again.
                        onConfirm(view);
                        break;
                    case 5:
                        if (commonDialog.isShowing()) {
                            commonDialog.dismiss();
                        }
                        onCancel(view);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * 确定按钮动作
         * 
         * @param view
         */
        protected void onConfirm(View view) {
        };

        /**
         * 取消按钮的动作
         * 
         * @param view
         */
        protected void onCancel(View view) {

        }
    }

    /**
     * 获取通用对话框
     * 
     * @return
     */
    public static CustomDialog getCommonDialog() {
        // Returns whatever the application holds: possibly null, or a dialog bound to an activity
        // that is no longer current.
        return getBaseApplication().getCommonDialog();
    }

    /**
     * Every helper here goes through BaseApplication.getInstance(), so these statics assume that
     * instance is already available.
     */
    private static BaseApplication getBaseApplication() {
        return BaseApplication.getInstance();
    }

    /**
     * The resource lookups below all use the application's resources. An unknown id, or an id of
     * the wrong resource type, throws Resources.NotFoundException.
     */
    public static String getResourceString(int resID) {
        return getBaseApplication().getResources().getString(resID);
    }

    public static int getResourceInteger(int resID) {
        return getBaseApplication().getResources().getInteger(resID);
    }

    public static int getResourceColor(int resID) {
        return getBaseApplication().getResources().getColor(resID);
    }

    public static String[] getResourceStringArray(int resID) {
        return getBaseApplication().getResources().getStringArray(resID);
    }

    public static int[] getResourceIntArray(int resID) {
        return getBaseApplication().getResources().getIntArray(resID);
    }
}
