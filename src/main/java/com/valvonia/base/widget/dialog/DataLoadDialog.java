/*
 * A loading dialog on the dialog_process layout that starts with a message and a spinner. The
 * caller switches it to a success or failure state, then closes it through one of the delayed
 * dismiss methods, which post to mHandler. Unlike the cancelable variant, it has no buttons and
 * keeps the default cancelable setting.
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

public class DataLoadDialog extends BaseAlertDialog {
    
	private ProgressBar progressBar;
	private TextView message;
	private ImageView imageView;
	/**
	 * Created on the constructing thread; delayed dismissals run there.
	 */
	Handler mHandler = new Handler();
	private String initMessage, unsuccessfulMessage, successfulMessage;
	
	public DataLoadDialog (Context context,String initMessage,String unsuccessfulMessage,String successfulMessage) {
		super(context);
		this.initMessage = initMessage;
		this.unsuccessfulMessage = unsuccessfulMessage;
		this.successfulMessage = successfulMessage;
		View view = BaseLayoutInflater.from(context).inflate(R.layout.dialog_process, null, false);
		setView(view);
		inintView(view);
	}
	

	
	public void dismissDelayed() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				DataLoadDialog.this.dismiss();
			}
		}, 1000);
	}
	/**
	 * Dismisses after the given number of milliseconds; zero or a negative value runs on the next
	 * pass of the message queue.
	 */
	public void dismissDelayed(int millis) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				DataLoadDialog.this.dismiss();
			}
		}, millis);
	}
	
	/**
	 * A null listener leaves any earlier dismiss listener in place; the dismissal still follows
	 * after 1000 ms.
	 */
	public void dismissDelayed(DialogInterface.OnDismissListener listener) {
		if(listener!=null){
			setOnDismissListener(listener);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				DataLoadDialog.this.dismiss();
			}
		}, 1000);
	}
	
	public DataLoadDialog(Context context) {
		this (context,"正在加载，请稍候...","加载失败!","加载成功!");
	}

	private  void inintView(View view) {
		imageView = (ImageView) ViewHelper.findById(view, R.id.mImageView);
		progressBar = (ProgressBar) ViewHelper.findById(view, R.id.mProgressBar);
		message = (TextView) ViewHelper.findById(view, R.id.mMessage);
		message.setText(initMessage);
	}
	
	public void setProcessSuccessful() {
		progressBar.setVisibility(View.GONE);
		imageView.setBackgroundResource(R.drawable.btn_action_menu_accept_big);
		imageView.setVisibility(View.VISIBLE);
		message.setText(successfulMessage);
	}
	
	/**
	 * No drawable is set here, so the image keeps whatever background it already had.
	 */
	public void setProcessUnsuccessful() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		message.setText(unsuccessfulMessage);
	}
	
}
