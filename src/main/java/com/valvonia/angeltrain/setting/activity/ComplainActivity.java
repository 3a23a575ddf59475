/*
 * Complaint form for a doctor order. It shows the order and doctor passed in the "param_info"
 * extra and, when the header's right-hand submit view is tapped, checks both text fields. If both
 * are filled, it posts them with the doctor's ids as a UTF-8 URL-encoded form to the feedback
 * endpoint. On success it shows a toast, registers MyMessageActivity with the screen manager for
 * refresh and closes; a server error code is shown as a toast and the form stays open.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.setting.model.OrderDoctorInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * 功能描述：投诉界面
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = ComplainActivity.class.getSimpleName();
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_right)
    private TextView mRightView;
    @InjectView(R.id.complain_tv_ordercode)
    private TextView mOrderCodeView;
    @InjectView(R.id.complain_iv_avartar)
    private ImageView mHeadAvartar;
    @InjectView(R.id.complain_tv_name)
    private TextView mNameView;
    @InjectView(R.id.complain_tv_position)
    private TextView mPositionView;
    @InjectView(R.id.complain_tv_department)
    private TextView mDepartmentView;
    @InjectView(R.id.complain_tv_hospital)
    private TextView mHospitalView;
    @InjectView(R.id.complain_tv_buytime)
    private TextView mOrderTimeView;
    @InjectView(R.id.complain_et_content)
    private EditText mComplainContent;
    @InjectView(R.id.complain_et_contacts)
    private EditText mContactView;

    /**
     * Set from the intent in initData; setDoctorData and uploadMessageToService read it, the
     * latter for the doctor id and detail id it sends.
     */
    private OrderDoctorInfo doctorInfo;
    /**
     * Rounded avatar options with icon_head_baby as the default image, built in initViews.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity管理堆栈
        BaseApplication.getInstance().getActivityManager()
                .pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_complain);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("投诉");
        mRightView.setText(R.string.submit);
        mRightView.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
        mRightView.setVisibility(View.VISIBLE);
        options = ImageLoaderTools.setRoundImage(this, R.drawable.icon_head_baby, 360);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra may be absent; then setDoctorData skips filling and the header views keep
        // their layout text.
        doctorInfo=(OrderDoctorInfo)getIntent().getSerializableExtra("param_info");
        setDoctorData(doctorInfo);
    }

    private void setDoctorData(OrderDoctorInfo info){
        if(info!=null){
            mOrderCodeView.setText("编号："+info.getOrderNo());
            // The info holds a relative avatar path, which is prefixed with the configured HTTP
            // domain.
            String headUrl= ConfigurationSettings.HTTP_DOMAINNAME+info.getAvatarUrl();
            ImageLoader.getInstance().displayImage(headUrl, mHeadAvartar, options);
            mNameView.setText(info.getDoctorName());
            mPositionView.setText(info.getOfficePositions());
            mDepartmentView.setText(info.getOfficeName());
            mHospitalView.setText(info.getHospitalName());
            mOrderTimeView.setText(" 购买时间："+info.getCreateDate());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_tv_back:
                this.finish();
                break;
            case R.id.head_tv_right:
                // The form is sent only after validation; checkParam shows its own toast when it
                // fails.
                if(checkParam()){
                    uploadMessageToService();
                }
                break;
        }
    }

    /**
     * Content is checked before contact, so only the first empty field is reported; returns true
     * only when StringUtil.isEmpty rejects neither.
     */
    public boolean checkParam(){
        boolean flag=false;
        String content=mComplainContent.getText().toString();
        String contact=mContactView.getText().toString();
        if(StringUtil.isEmpty(content)){
            DialogManager.showToast("投诉内容不能为空");
        } else if(StringUtil.isEmpty(contact)){
            DialogManager.showToast("联系方式不能为空");
        } else{
            flag=true;
        }
        return flag;
    }

    private void uploadMessageToService(){
        // Reads the fields again at send time, so the posted text is what was checked just before.
        String content=mComplainContent.getText().toString();
        String contact=mContactView.getText().toString();
        HttpEntity httpEntity=null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("toUser.userId",doctorInfo.getDoctorId()));
            params.add(new BasicNameValuePair("type","4"));
            params.add(new BasicNameValuePair("content",content));
            params.add(new BasicNameValuePair("ownerId",doctorInfo.getDetailId()));
            params.add(new BasicNameValuePair("contactPhone",contact));
            // Encoded as UTF-8 to match the content type given to the post call below.
            httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BaseUrlConfig baseInfo=BaseUrlConfig.getInstance();
        // Stores the method name on the BaseUrlConfig singleton before the POST URL is read from
        // it.
        baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_FEEDBACK.getValue());
        String postUrl=baseInfo.getPostHttpUrl();

        // Sends the configured headers with the form entity and declares the matching form content
        // type.
        HttpManager.post(this, postUrl, ConfigurationSettings.getHttpHeader(), httpEntity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO response) {
                super.onSuccessTrans(response);
                String result="提交成功，感谢您对天使育苗的支持";
                DialogManager.showToast(result);
                // Registers MyMessageActivity with the screen manager's refresh list before this
                // screen closes.
                ActivityManager.getScreenManager().addRefreshActivity(MyMessageActivity.class);
                ComplainActivity.this.finish();
            }

            @Override
            public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
                super.onSuccessErrorCode(responseModelVO);
                // The server's message is shown and the screen stays open, so the user can edit
                // and submit again.
                DialogManager.showToast(responseModelVO.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the push from onCreate before the base teardown runs.
        BaseApplication.getInstance().getActivityManager()
                .popActivity(this);
        super.onDestroy();
    }
}
