/*
 * A progress dialog on the dialog_process layout that starts with a message and a spinner. It then
 * switches to success, failure or one of two fixed workflow-withdrawal messages, and closes 3000
 * ms after dismissDelayed. The success methods set the accept drawable on the image; the failure
 * and withdrawal ones only make the image visible. The listener overload of dismissDelayed
 * installs a wrapper that forwards to the stored listener.
 */
package com.valvonia.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvonia.base.common.base.dialog.BaseAlertDialog;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.main.R;

/**
 * 进度对话框
 */
public class ProcessDialog extends BaseAlertDialog {
    
	private ProgressBar mProgressBar;
	private TextView mMessage;
	private ImageView mImageView;
	/**
	 * Bound to the thread that creates the dialog; both delayed dismissals run there.
	 */
	Handler mHandler = new Handler();
	private String mInitMessage, mUnsuccessfulMessage, mSuccessfulMessage;
	private DialogInterface.OnDismissListener mOnDismissListener;

	
	public ProcessDialog(Context context, String initMessage, String unsuccessfulMessage, String successfulMessage) {
		super(context);
		this.mInitMessage = initMessage;
		this.mUnsuccessfulMessage = unsuccessfulMessage;
		this.mSuccessfulMessage = successfulMessage;
		View view = BaseLayoutInflater.from(context).inflate(R.layout.dialog_process, null, false);
		setView(view);
		inintView(view);
	}
	
	public void dismissDelayed() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ProcessDialog.this.dismiss();
			}
		}, 3000);
	}

	/**
	 * The wrapper reads mOnDismissListener at dismissal, so storing the listener afterwards still
	 * takes effect 3000 ms later. A null listener forwards nothing, and any dismiss listener set
	 * earlier is replaced.
	 */
	public void dismissDelayed(OnDismissListener listener) {
		
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDismissListener!=null) {
					mOnDismissListener.onDismiss(dialog);
				}
			}
		});
		mOnDismissListener = listener;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ProcessDialog.this.dismiss();
			}
		}, 3000);
	}

	/**
	 * Fixed texts used by setUndoDissatify and setUndoFail; no method changes them.
	 */
	private String undoDissatifyMessage="工作流单据撤回不满足条件";
	private String  undoFailMessage="工作流撤回失败";
	
	public ProcessDialog(Context context) {
		this (context,"正在处理，请稍候...","处理失败!","处理成功!");
	}
	
	public void setMessage(String msg) {
		mMessage.setText(msg);
	}
	private  void inintView(View view) {
		mImageView = (ImageView) ViewHelper.findById(view, R.id.mImageView);
		mProgressBar = (ProgressBar) ViewHelper.findById(view, R.id.mProgressBar);
		mMessage = (TextView) ViewHelper.findById(view, R.id.mMessage);
		mMessage.setText(mInitMessage);
	}
	
	public void setProcessSuccessful() {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setBackgroundResource(R.drawable.btn_action_menu_accept_big);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(mSuccessfulMessage);
	}
	
	/**
	 * Same as the no-argument version, but shows the given text instead of the stored success
	 * message.
	 */
	public void setProcessSuccessful(String message) {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setBackgroundResource(R.drawable.btn_action_menu_accept_big);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}
	
	public void setProcessUnsuccessful() {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(mUnsuccessfulMessage);
	}
	
	
	public void setProcessUnsuccessful(String message) {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(message);
	}
	/**
	 * Ends the progress state like a failure, but with the fixed withdrawal-condition text.
	 */
	public void setUndoDissatify() {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(undoDissatifyMessage);
	}
	public void setUndoFail() {
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(undoFailMessage);
	}

}
