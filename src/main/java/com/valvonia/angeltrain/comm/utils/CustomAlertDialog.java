/*
 * Builds and shows AlertDialogs in one shared style. Each dialog is inflated from a layout, and
 * its buttons report to a single OnItemClickListener through a position number: 0 for the first
 * (left) button, 1 for the second (right) one, and 2 on cancel wherever a cancel listener is set.
 * Every factory calls show() before it returns the dialog. Two static fields carry state between
 * calls: the sex dialog's inflated view, which setSelectSex draws on, and the most recent photo
 * dialog. The delete, comm and base variants all reuse one layout and differ only in button
 * labels, button visibility and whether the dialog can be cancelled.
 */
package com.valvonia.angeltrain.comm.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

/**
 * The factories are static and take their listener as a parameter, so an instance only carries the
 * listener field set through setOnItemClickListener.
 */
public class CustomAlertDialog {
	public CustomAlertDialog() {

	}

	/**
	 * Holds the sex layout while its dialog is open; setSelectSex draws on this view, so it must follow
	 * the inflate of the sex layout.
	 */
	private static View view;
	/**
	 * Holds the last photo dialog shown; each handler dismisses its own dialog and clears this field
	 * only while it still points there.
	 */
	private static AlertDialog alertDialog;
	/**
	 * None of the static factories read this field; they use the listener passed to them.
	 */
	public OnItemClickListener onItemClickListener;

	/**
	 * Delegates with an empty title, and the three-argument form only sets the title text when
	 * StringUtil reports the title as non-empty.
	 */
	public static AlertDialog createPhotoDialog(Context context,
			final OnItemClickListener onItemClickListener) {
		return createPhotoDialog(context, onItemClickListener, "");
	}

	public static AlertDialog createPhotoDialog(Context context,
			final OnItemClickListener onItemClickListener, String title) {
		final AlertDialog photoDialog = new AlertDialog.Builder(context,
				R.style.MyDialogStyle).create();
		// The field is assigned before the handlers are built because each handler compares the
		// field against photoDialog before clearing it.
		alertDialog = photoDialog;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_photo, null);
		if (!StringUtil.isEmpty(title)) {
			((TextView) view.findViewById(R.id.dlg_selector_title))
					.setText(title);
		}
		view.findViewById(R.id.dlg_selector_item1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						photoDialog.dismiss();
						// A newer photo dialog may have replaced the field by now; clearing it
						// only on a match keeps that newer reference intact when an older dialog's
						// button fires.
						if (alertDialog == photoDialog) {
							alertDialog = null;
						}
					}
				});
		view.findViewById(R.id.dlg_selector_item2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						photoDialog.dismiss();
						if (alertDialog == photoDialog) {
							alertDialog = null;
						}
					}
				});
		alertDialog.setView(view);
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		// The listener is attached after show(), but it still runs on a later back press or
		// outside touch, because both are enabled above; it reports position 2.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemViewClickListener(2);
				}
				photoDialog.dismiss();
				if (alertDialog == photoDialog) {
					alertDialog = null;
				}
			}
		});
		// No handler can have run yet, so the field still holds photoDialog here.
		return alertDialog;
	}

	/**
	 * from == 1 swaps in different hint texts. tag picks the preselected side ("0" for boy, any
	 * other string for girl) and must be non-null, because setSelectSex calls equals on it.
	 */
	public static AlertDialog createSexDialog(Context context,
			final OnItemClickListener onItemClickListener,int from,String tag) {
		final AlertDialog dialog = new AlertDialog.Builder(
				context, R.style.MyDialogStyle).create();
		// The static field must be assigned before setSelectSex(tag) runs, because that method
		// reads view rather than taking a parameter.
		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_sex, null);
		
		if(from==1){
			((TextView) view.findViewById(R.id.dlg_tv_girl_hint)).setText("小公主");
			((TextView) view.findViewById(R.id.dlg_tv_boy_hint)).setText("小王子");
		}
		
		setSelectSex(tag);
		// Captures this dialog's own view so its handlers keep working on it even after another
		// sex dialog has replaced the static field.
		final View sexView = view;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the shared field only if it still holds this dialog's view, so a newer
				// sex dialog's view survives this dismiss.
				if (view == sexView) {
					view = null;
				}
			}
		});
		view.findViewById(R.id.dlg_iv_boy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selection is redrawn before dismiss, on this dialog's own view.
						view = sexView;
						setSelectSex("0");
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dlg_iv_girl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same as the boy handler: point the field back at this dialog's view
						// before redrawing, then report 1 and dismiss.
						view = sexView;
						setSelectSex("1");
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
	/**
	 * View.setBackground needs API level 16, and the annotation suppresses lint's new-API warning
	 * for that call.
	 */
	@SuppressLint("NewApi")
	public static void setSelectSex(String tag) {
		Drawable selectD = BaseApplication
				.getInstance()
				.getResourceDrawable(
						R.drawable.bg_overl_b_green_s_lightgreen);

		Drawable unselectD = BaseApplication
				.getInstance()
				.getResourceDrawable(
						R.drawable.bg_overl_b_lightgreen_s_lightgreen);
		if(tag.equals("0")){
			view.findViewById(R.id.dlg_tv_boy).setBackground(selectD);

			view.findViewById(R.id.dlg_iv_boychecked).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dlg_tv_girl).setBackground(unselectD);
			view.findViewById(R.id.dlg_iv_girlchecked).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.dlg_tv_boy).setBackground(unselectD);
			view.findViewById(R.id.dlg_iv_boychecked).setVisibility(View.GONE);
			view.findViewById(R.id.dlg_tv_girl).setBackground(selectD);
			view.findViewById(R.id.dlg_iv_girlchecked).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shows content above two buttons (0 and 1). No cancel listener is set, so closing the dialog
	 * by back press or an outside touch reports nothing.
	 */
	public static AlertDialog createIMChatDialog(Context context,
			final OnItemClickListener onItemClickListener, String content) {
		final AlertDialog dialog = new AlertDialog.Builder(
				context, R.style.MyDialogStyle).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_im, null);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setText(content);
		view.findViewById(R.id.dlg_selector_item1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dlg_selector_item2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Cancelable form with the first button shown.
	 */
	public static AlertDialog createCommDialog(Context context,
			final OnItemClickListener onItemClickListener, String content) {
		return createCommDialog(context, true, true, onItemClickListener,
				content);
	}

	/**
	 * With both flags false, the first button is gone and back or an outside touch cannot close
	 * the dialog, so only the confirm button (position 1) dismisses it.
	 */
	public static AlertDialog createTimeOutCommDialog(Context context,
			final OnItemClickListener onItemClickListener, String content) {
		return createCommDialog(context, false, false, onItemClickListener,
				content);
	}

	public static AlertDialog createCommDialog(Context context,
			boolean iscancle, boolean needcanclebtun,
			final OnItemClickListener onItemClickListener, String content) {
		final AlertDialog dialog = new AlertDialog.Builder(
				context, R.style.MyDialogStyle).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_im, null);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setText(content);
		// The first button is hidden only when both flags are false. iscancle decides whether back
		// or an outside touch may close the dialog; no cancel listener is set, so a cancel reports
		// no position.
		if (!iscancle && !needcanclebtun) {
			view.findViewById(R.id.dlg_selector_item1).setVisibility(
					View.GONE);
		}
		((TextView) view.findViewById(R.id.dlg_selector_item2)).setText("确定");
		// The listener is wired even when the button is hidden; a GONE view receives no clicks.
		view.findViewById(R.id.dlg_selector_item1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dlg_selector_item2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.setCancelable(iscancle);
		dialog.setCanceledOnTouchOutside(iscancle);
		dialog.show();
		return dialog;
	}

	/**
	 * Each label keeps its default unless its hint is non-empty. For example, righthint "Delete"
	 * with an empty lefthint gives a default left label and a right label of "Delete". The content
	 * is left-aligned, and cancelling reports nothing because no cancel listener is set.
	 */
	public static AlertDialog createDeleteDialog(Context context,
			final OnItemClickListener onItemClickListener, String lefthint,
			String righthint, String content) {
		String leftText = "取消";
		String rightText = "确定";
		if (StringUtil.isNotEmpty(lefthint)) {
			leftText = lefthint;
		}
		if (StringUtil.isNotEmpty(righthint)) {
			rightText = righthint;
		}
		final AlertDialog dialog = new AlertDialog.Builder(
				context, R.style.MyDialogStyle).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_im, null);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setText(content);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setGravity(Gravity.LEFT);
		((TextView) view.findViewById(R.id.dlg_selector_item1))
				.setText(leftText);
		((TextView) view.findViewById(R.id.dlg_selector_item2))
				.setText(rightText);
		view.findViewById(R.id.dlg_selector_item1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dlg_selector_item2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 添加宝宝提示
	 * @param context
	 * @param onItemClickListener
	 * @return
	 */
	public static AlertDialog createAddHomeBaby(Context context,
			OnItemClickListener onItemClickListener) {
		// Loads the message from a string resource before building the dialog.
		String content = BaseApplication.getInstance().getResourceString(
				R.string.baby_dlg_add_hint);
		// Both labels are given, the left button stays visible and the dialog is cancelable, so
		// the listener may receive 0, 1 or 2.
		return createBaseDialog(context, onItemClickListener, "添加宝宝", false,
				"随便逛逛", content, true);
	}

	/**
	 * 确认预产期的提示，只有确定按钮
	 * 
	 * @param context
	 * @param onItemClickListener
	 * @return
	 */
	public static AlertDialog createEDDCheckDialog(Context context,
			String content, OnItemClickListener onItemClickListener) {
		// Empty hints keep the default labels and leftHidden is true, so the listener sees 1 from
		// the button or 2 from a cancel.
		return createBaseDialog(context, onItemClickListener, "", true, "",
				content, true);
	}

	/**
	 * Uses the default labels on both visible buttons, and the dialog is cancelable, so all three
	 * positions can be reported.
	 */
	public static AlertDialog createBabyCheckInformationDialog(Context context,
			OnItemClickListener onItemClickListener) {

		String content = BaseApplication.getInstance().getResourceString(
				R.string.baby_dlg_information_save_hint);

		return createBaseDialog(context, onItemClickListener, "", false, "",
				content, true);
	}

	/**
	 * Shared builder behind the three dialogs above. leftHidden removes the left button, and
	 * cancel decides both whether back or an outside touch closes the dialog and whether position
	 * 2 can ever be reported.
	 */
	public static AlertDialog createBaseDialog(Context context,
			final OnItemClickListener onItemClickListener, String lefthint,
			boolean leftHidden, String righthint, String content,
			boolean cancel) {
		String leftText = "取消";
		String rightText = "确定";
		if (StringUtil.isNotEmpty(lefthint)) {
			leftText = lefthint;
		}
		if (StringUtil.isNotEmpty(righthint)) {
			rightText = righthint;
		}
		final AlertDialog dialog = new AlertDialog.Builder(
				context, R.style.MyDialogStyle).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_selector_im, null);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setText(content);
		((TextView) view.findViewById(R.id.dlg_selector_content))
				.setGravity(Gravity.LEFT);
		((TextView) view.findViewById(R.id.dlg_selector_item1))
				.setText(leftText);
		((TextView) view.findViewById(R.id.dlg_selector_item2))
				.setText(rightText);
		if (leftHidden) {
			view.findViewById(R.id.dlg_selector_item1).setVisibility(
					View.GONE);
		}
		view.findViewById(R.id.dlg_selector_item1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(0);
						}
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.dlg_selector_item2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemViewClickListener(1);
						}
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.setCancelable(cancel);
		dialog.setCanceledOnTouchOutside(cancel);
		// The listener's parameter shadows the outer dialog, so dismiss() acts on the
		// DialogInterface handed to onCancel.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemViewClickListener(2);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * The only instance method; it sets the field that the static factories do not read.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The positions the factories report are 0 for the first button, 1 for the second, and 2 for a
	 * cancel when a cancel listener is attached.
	 */
	public interface OnItemClickListener {
		/**
		 * 
		 * @param position
		 *            点击位
		 */
		public void onItemViewClickListener(int position);
	}
}
