/*
 * Adds static helpers that hide or show the soft keyboard for a dialog's focused view, plus a
 * Builder subtype of AlertDialog.Builder. Each helper gets the InputMethodManager from the
 * dialog's context and acts only when some view in the dialog has focus. With no focused view the
 * call does nothing.
 */
package com.valvonia.base.common.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 继承自AlertDialog
 * 
 */
public class BaseAlertDialog extends AlertDialog {

    public BaseAlertDialog(Context context) {
        super(context);
    }

    /**
     * Hides through the focused view's window token with HIDE_NOT_ALWAYS, so a keyboard shown with
     * SHOW_FORCED stays up.
     */
    public static void closeSoftKeyBoard(AlertDialog dia) {
        InputMethodManager imm = (InputMethodManager) dia.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (dia.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dia.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void closeSoftKeyBoard(Dialog dia) {
        InputMethodManager imm = (InputMethodManager) dia.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (dia.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(dia.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftKeyBoard(AlertDialog alertDialog) {
        InputMethodManager imm = (InputMethodManager) alertDialog.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (alertDialog.getCurrentFocus() != null) {
            // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system
            // may choose not to show the keyboard.
            imm.showSoftInput(alertDialog.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }


    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

    }
}
