/*
 * Shows a progress dialog with a message, a spinner, a value progress bar and a cancel button,
 * then lets the caller switch it to a success or failure state and close it after a delay. The
 * cancel button exists from construction, but its real click handler is attached only when the
 * dialog is shown, through the show listener installed by setOnCancelButtonClicked. Callers show
 * it with show(listener), update it while the work runs, and finish with a success or failure call
 * followed by dismissDelayed.
 */
package com.valvonia.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvonia.base.common.base.dialog.BaseAlertDialog;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.main.R;

/**
 * 对话框（可取消）
 * 进度对话框
 */
public class CancelableProcessDialog extends BaseAlertDialog {
    
	private ProgressBar mProgressBar;
	private TextView mMessage;
	private ImageView mImageView;
	/**
	 * Bound to the thread that builds the dialog; the delayed dismissals are posted to it.
	 */
	Handler mHandler = new Handler();
	private String mInitMessage, mUnsuccessfulMessage, mSuccessfulMessage;
	private DialogInterface.OnDismissListener mOnDismissListener;
	private Button cancel;
	private ProgressBar valueProgressBar;
	
	public CancelableProcessDialog (Context context,String initMessage,String unsuccessfulMessage,String successfulMessage) {
		super(context);
		this.mInitMessage = initMessage;
		this.mUnsuccessfulMessage = unsuccessfulMessage;
		this.mSuccessfulMessage = successfulMessage;
		View view = BaseLayoutInflater.from(context).inflate(R.layout.dialog_process, null, false);
		setView(view);
		// The back key cannot close the dialog; only the caller's code ends it.
		setCancelable(false);
		inintView(view);
		// The empty listener only makes the alert dialog create a negative button; its behaviour
		// is replaced in onShow.
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	public void dismissDelayed() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				CancelableProcessDialog.this.dismiss();
			}
		}, 1000);
	}
	
	/**
	 * Dismisses after 2000 ms. The wrapper reads mOnDismissListener when dismissal happens, so the
	 * listener can be stored after the wrapper is installed. A null listener forwards nothing, and
	 * any dismiss listener set earlier is replaced.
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
				CancelableProcessDialog.this.dismiss();
			}
		}, 2000);
	}
	
	public CancelableProcessDialog(Context context) {
		this (context,"正在处理，请稍候...","处理失败!","处理成功!");
	}
	
	/**
	 * 显示
	 * @param onCancelClicked 点击取消事件
	 */
	public void show(View.OnClickListener onCancelClicked) {
		setOnCancelButtonClicked(onCancelClicked);
		super.show();
	}
	
	/**
	 * Must run before show, because getButton only returns the button once the dialog is showing.
	 * It replaces any earlier show listener.
	 */
	public void setOnCancelButtonClicked(final View.OnClickListener onCancelClicked) {
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				cancel = getButton(DialogInterface.BUTTON_NEGATIVE);
	        	// Setting the listener directly on the button bypasses the dialog's own button
	        	// handling, so a click does not dismiss. The dialog stays open with the cancelling
	        	// text until the caller closes it, and the button is hidden so it cannot be
	        	// pressed twice.
	        	cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick( View v) {
						setMessage("正在取消...");
						v.setVisibility(View.GONE);
						onCancelClicked.onClick(v);
					}
				});
			}
		});
	}
	public void setMessage(String msg) {
		mMessage.setText(msg);
	}
	private  void inintView(View view) {
		mImageView = (ImageView) ViewHelper.findById(view, R.id.mImageView);
		mProgressBar = (ProgressBar) ViewHelper.findById(view, R.id.mProgressBar);
		mMessage = (TextView) ViewHelper.findById(view, R.id.mMessage);
		valueProgressBar = (ProgressBar) ViewHelper.findById(view, R.id.value_progress_bar);
		mMessage.setText(mInitMessage);
	}
	
	public void setProcessSuccessful() {
		mProgressBar.setVisibility(View.GONE);
		valueProgressBar.setVisibility(View.GONE);
		mImageView.setBackgroundResource(R.drawable.btn_action_menu_accept_big);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(mSuccessfulMessage);
	}
	
	public void setProcessSuccessful(String msg) {
		mProgressBar.setVisibility(View.GONE);
		valueProgressBar.setVisibility(View.GONE);
		mImageView.setBackgroundResource(R.drawable.btn_action_menu_accept_big);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
	}
	
	/**
	 * Unlike the success path, no drawable is set here, so the image shows whatever background it
	 * already has.
	 */
	public void setProcessUnsuccessful() {
		mProgressBar.setVisibility(View.GONE);
		valueProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(mUnsuccessfulMessage);
	}
	
	public void setProcessUnsuccessful(String msg) {
		mProgressBar.setVisibility(View.GONE);
		valueProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
	}
	public void setProgress(int progress){
		valueProgressBar.setProgress(progress);
	}
	
	public void setProgressBarVisible(boolean show){
		if(show){
			valueProgressBar.setVisibility(View.VISIBLE);
		}else{
			valueProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * cancel is only assigned in the show listener, so call this only after the dialog has been
	 * shown with a cancel handler installed.
	 */
	public void setCancelButtonVisible(boolean show){
		if(show){
			cancel.setVisibility(View.VISIBLE);
		}else{
			cancel.setVisibility(View.GONE);
		}
	}
}
