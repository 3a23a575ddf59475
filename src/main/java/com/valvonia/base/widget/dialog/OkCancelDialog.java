/*
 * A confirmation alert with a fixed title and the given message. Its OK button hands the dialog to
 * a registered callback, and its Cancel button just closes it.
 */
package com.valvonia.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.main.R;

/**
 * 确定/取消对话框
 *
 */
public class OkCancelDialog extends AlertDialog {
    
	private TextView mTextView;
	private String mMessage;
	
	public OkCancelDialog(Context context, String message) {
		super(context);
		setTitle("提示");
		mMessage = message;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_ok_cancel, null, false);
		setView(view);
		initView(view);
		
		// The listener field is read at click time, so the callback may be registered after
		// construction; without one, OK only closes the dialog.
		setButton(DialogInterface.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mOnPositiveButtonClickListener != null) {
					mOnPositiveButtonClickListener.onPositiveButtonClickListener(OkCancelDialog.this);
				}
			}
		});
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OkCancelDialog.this.dismiss();
			}
		});
		
	}
	
	private  void initView(View view) {
		mTextView = ViewHelper.toTextView(view.findViewById(R.id.mMessage));
		mTextView.setText(mMessage);
	}
	
	private OnPositiveButtonClickListener mOnPositiveButtonClickListener;
	public interface OnPositiveButtonClickListener {
		public void onPositiveButtonClickListener(OkCancelDialog dialog);
	}
	/**
	 * Replaces any earlier callback; passing null disables it.
	 */
	public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
		this.mOnPositiveButtonClickListener = onPositiveButtonClickListener;
	}
}
