/*
 * Shows a progress dialog while a task runs on a new background thread, then posts the dismissal
 * back through the given handler.
 */
package com.valvonia.base.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class WaitingDialog {
	public static void indeterminateInternal(final Context context,final Handler handler, String message,
			final Runnable runnable, final DialogInterface.OnDismissListener dismissListener, final boolean cancelable) {
		final ProgressDialog dialog = createProgressDialog(context,message);
		// A null context yields no dialog, and in that case the task is not run at all.
		if(dialog!=null){
			dialog.setCancelable(cancelable);
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			dialog.show();
			
			// The runnable runs off the caller's thread. The dismissal is posted to handler, so it
			// happens on that handler's thread, and with a null handler this code never dismisses
			// the dialog.
			new Thread() {
				public void run() {
					runnable.run();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									// 对话框可能已不在窗口上，忽略
								}
							}
						});
					}

				}
			}.start();
		}
		
	}

	private static ProgressDialog createProgressDialog(final Context context, String message) {
		ProgressDialog dialog = null;
		if (context != null) {
			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(false);
			dialog.setMessage(message);
		}
		return dialog;
	}

}
