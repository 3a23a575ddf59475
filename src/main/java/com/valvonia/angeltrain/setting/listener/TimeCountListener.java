/*
 * CountDownTimer that greys out and disables a verification-code view while it runs, showing the
 * seconds left. When time runs out it restores the view's blue label and makes it clickable again.
 */
package com.valvonia.angeltrain.setting.listener;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

public class TimeCountListener extends CountDownTimer {

    /**
     * Optional: both callbacks skip the UI update when it is null, so set it before start().
     */
    private TextView validCodeView;

    public void setValidCodeView(TextView validCodeView) {
        this.validCodeView = validCodeView;
    }

    public TimeCountListener(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish() {
        if (validCodeView != null) {
            validCodeView.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_blue));
            validCodeView.setText("获取验证码");//重新获取验证码
            validCodeView.setClickable(true);//恢复可点击
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (validCodeView != null) {
            validCodeView.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_lightgray));
            validCodeView.setClickable(false);//防止重复点击
            // Integer division floors the seconds, so 59500 ms left shows 59s.
            validCodeView.setText("重发验证码" + millisUntilFinished / 1000 + "s");
        }
    }

}
