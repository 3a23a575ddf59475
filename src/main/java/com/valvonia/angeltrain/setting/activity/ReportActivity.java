/*
 * Collects feedback text and a contact string, requires both to be non-empty, and posts them as a
 * UTF-8 form to the feedback endpoint with the shared HTTP header. The right header button is the
 * only way to submit, and it always sends the FEEDBACK type. On success a toast is shown and the
 * screen closes. On a server error code the server's message is shown and the screen stays open
 * for another try.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * 反馈，举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = ReportActivity.class.getSimpleName();
    /**
     * Values sent in the "type" form field. The REPORT value also adds a toUser.userId pair to the
     * form.
     */
    private static String REPORT = "1";
    private static String FEEDBACK = "2";

    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_right)
    private TextView mRightView;

    @InjectView(R.id.report_et_content)
    private EditText mReportContent;
    @InjectView(R.id.report_et_contact)
    private EditText mContactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the activity manager, balanced by the pop in onDestroy.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("反馈");
        // Turns the header's right text into a visible white submit button.
        mRightView.setText(R.string.submit);
        mRightView.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
        mRightView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_tv_right:
                if (checkParam()) {
                    // Submissions from this screen always use the FEEDBACK type.
                    uploadMessageToService(FEEDBACK);
                }
                break;
            case R.id.head_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public boolean checkParam() {
        String content = mReportContent.getText().toString();
        String contact = mContactView.getText().toString();

        // Only emptiness is checked for either field. The contact string is not checked for
        // format.
        if (StringUtil.isEmpty(content)) {
            DialogManager.showToast("提交内容不能为空");
            return false;
        } else if (StringUtil.isEmpty(contact)) {
            DialogManager.showToast("联系方式不能为空");
            return false;
        }

        return true;
    }

    /**
     * 反馈，举报
     */
    private void uploadMessageToService(String type) {
        String url = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_SETTING_FEEDBACK.getValue();
        HttpEntity entity = null;

        String content = mReportContent.getText().toString();
        String contact = mContactView.getText().toString();

        try {
            // UrlEncodedFormEntity percent-encodes each pair as UTF-8, so text with "&" or spaces
            // reaches the server intact; for example, "a b" is sent as "a+b".
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (type == REPORT) {
                // For the REPORT type an empty toUser.userId pair is placed ahead of the other
                // fields.
                params.add(new BasicNameValuePair("toUser.userId", ""));
            }
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("content", content));
            params.add(new BasicNameValuePair("contactPhone", contact));
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO response) {
                super.onSuccessTrans(response);
                String message = null;
                if (type == REPORT) {
                    message = "提交成功，感谢您对天使育苗的支持";
                } else {
                    message = "提交成功，感谢您对天使育苗的支持";
                }
                DialogManager.showToast(message);
                // The screen closes only after a successful response.
                ReportActivity.this.finish();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                // Shows the server's error message and keeps the typed text, so the user can edit
                // it and submit again.
                DialogManager.showToast(responseModelVO.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }

}
