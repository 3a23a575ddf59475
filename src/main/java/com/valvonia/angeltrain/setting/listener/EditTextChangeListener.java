/*
 * TextWatcher that, after each text edit, sets a button's clickability and background according to
 * isEmptyText.
 */
package com.valvonia.angeltrain.setting.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

public class EditTextChangeListener implements TextWatcher {

    public EditTextChangeListener() {

    }

    public EditTextChangeListener(TextView button) {
        this.mButton = button;
    }

    /**
     * Must be set through the one-argument constructor or setButton before any text changes, since
     * afterTextChanged uses it without a null check.
     */
    private TextView mButton;

    public void setButton(Button button) {
        this.mButton = button;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (isEmptyText()) {
            mButton.setClickable(false);
            mButton.setBackgroundDrawable(BaseApplication.getInstance().getResourceDrawable(R.drawable.bg_btn_green));
        } else {
            mButton.setClickable(true);
            mButton.setBackgroundDrawable(BaseApplication.getInstance().getResourceDrawable(R.drawable.bg_btn_darkgreen));
        }
    }

    /**
     * Returns false here, so afterTextChanged always makes the button clickable with
     * bg_btn_darkgreen unless a subclass overrides this check.
     */
    public boolean isEmptyText() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

}
