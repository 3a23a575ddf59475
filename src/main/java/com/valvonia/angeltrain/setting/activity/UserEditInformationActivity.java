/*
 * Edits one text value, either a user profile field or a family member's name or relation, chosen
 * by the param_type and param_from extras. Extras set the title and prefill the field. Save runs
 * checkParam and then uploadUserInformation, which posts a form built for that source. Back, the
 * back key and a successful save all go through finishActivity, which returns the text as a result
 * only when isChange is set. Adding a family member skips the upload and returns the text
 * directly.
 */
package com.valvonia.angeltrain.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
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
import com.valvonia.base.common.util.RegexUtil;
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
 *@Description:编辑用户信息
 */
public class UserEditInformationActivity extends BaseActivity implements View.OnClickListener  {

	private String TAG = UserEditInformationActivity.class.getSimpleName();
	
	@InjectView(R.id.useredit_et_content)  
	private EditText mContentView;
	
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;//显示标题
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	
	@InjectView(R.id.head_tv_right)
	private TextView mRightView;
	
	
	
	/**
	 * Compared against the param_from and param_type extras to pick the title, the validation and
	 * the form fields.
	 */
	public static String fromUser = "from_user";//来源于基本资料
	public static String fromBaby = "from_baby";//来源于选家人
	public static String name = "name_param";
	public static String email = "email_param";
	public static String phone = "phone_param";
	public static String relation = "relation_param";
	
	/**新增宝宝和编辑宝宝使用**/
	public static  int Add_Type = 0;
	public static  int Edit_Type = 1;
	/**
	 * Falls back to Add_Type when the caller sends no edit_type extra.
	 */
	private int selectType = Add_Type;//类型 0（新增）/1（修改）
	
	private String babyId;
	private String mParamType;
	private String mParamFrom;
	private String mParamContent;
	/**
	 * Set by a successful upload or by the add-family-member path; only then does finishActivity
	 * set RESULT_OK.
	 */
	private boolean isChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_edit_userinformation);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setText("保存");
	}
	
	@Override
	protected void initData() {
		super.initData();
		// These extra keys must match the ones the calling screen puts in its intent;
		// param_content is also the key used for the returned text.
		babyId = getIntent().getStringExtra("param_ID");
		mParamType = getIntent().getStringExtra("param_type");
		mParamFrom = getIntent().getStringExtra("param_from");
		mParamContent = getIntent().getStringExtra("param_content");
		selectType = getIntent().getIntExtra("edit_type", Add_Type);
		// Each if is separate, but the type constants differ, so at most one title is set; an
		// unknown type leaves the title as the layout defines it.
		if (name.equalsIgnoreCase(mParamType) ) {
			mTitleView.setText("昵称");
		}
		if (email.equalsIgnoreCase(mParamType) ) {
			mTitleView.setText("电子邮件");
		} 
		if (phone.equalsIgnoreCase(mParamType) ) {
			mTitleView.setText("手机号码");
		}
		if (relation.equalsIgnoreCase(mParamType) ) {
			mTitleView.setText("您是宝宝的");
		}
		
		mContentView.setText(mParamContent);
		// Moves the cursor after the prefilled text, for example to position 5 for "Alice".
		Editable etext = mContentView.getText(); //编辑框内容
        int position = etext.length();  //文本末尾位置
        Selection.setSelection(etext, position);  //光标移到末尾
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
		case R.id.head_tv_right://保存
			if (checkParam()) {
				uploadUserInformation();
			}
			break;
		case R.id.head_tv_back:
			finishActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用户编辑信息上传
	 */
	private void uploadUserInformation() {
		//新增家庭成员时不上传，直接结束当前页面并返回内容
		if (selectType == Add_Type && fromBaby.equals(mParamFrom) ) {
			finishActivity();
			return;
			
		} 
		
		String risert_value = mContentView.getText().toString();
		// The method path is appended according to the source; if param_from matches neither, the
		// form posts to the bare base URL with no fields.
		String  uploadUrl = ConfigurationSettings.HTTP_BASE_URL;
		HttpEntity entity = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		try {
			if (fromUser.equals(mParamFrom)) {
				uploadUrl += MethodUrlEnum.GET_USER_UPADATE.getValue();
				if (name.equalsIgnoreCase(mParamType) ) {
					nameValuePairs.add(new BasicNameValuePair("name", risert_value));
				}
				if (email.equalsIgnoreCase(mParamType) ) {
					nameValuePairs.add(new BasicNameValuePair("email", risert_value));
				} 
				if (phone.equalsIgnoreCase(mParamType)) {
					nameValuePairs.add(new BasicNameValuePair("phone", risert_value));
				} 
				
			} else if (fromBaby.equals(mParamFrom)) {
				uploadUrl += MethodUrlEnum.GET_SETTING_BABY_EDIT.getValue();
				// babyId is sent only when present, while relatedId always carries the logged-in
				// user's open id.
				if (!StringUtil.isEmpty(babyId)) {
					nameValuePairs.add(new BasicNameValuePair("babyId", babyId));
				}
				nameValuePairs.add(new BasicNameValuePair("relatedId", ConfigurationSettings.getUserOppenId()));
				if (name.equalsIgnoreCase(mParamType) ) {
					nameValuePairs.add(new BasicNameValuePair("name", risert_value));
				}
				if (relation.equalsIgnoreCase(mParamType) ) {
					nameValuePairs.add(new BasicNameValuePair("youBaby", risert_value));
				}
				
			}
			// Encodes the pairs as a UTF-8 form body, for example name=Tom when a nickname of Tom
			// is edited.
			entity = new UrlEncodedFormEntity(nameValuePairs,  "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// On success the server message is shown, isChange is set and the screen closes, returning
		// the text. On an error code only the message is shown, so the user stays and can retry.
		HttpManager.post(this, uploadUrl, ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO responseModelVO) {
				super.onSuccessTrans(responseModelVO);
				DialogManager.showToast(responseModelVO.getMessage());
				//跳转页面
				isChange = true;
				finishActivity();
				
			}
			
			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				DialogManager.showToast(responseModelVO.getMessage());
			}
		});
	}
	
	/**
	 * 校验数据
	 * @return
	 */
	private boolean checkParam() {
		// The first failing check shows its toast and returns false. For a phone type with "123",
		// the value is non-empty, the nickname check is skipped and the mobile regex fails, giving
		// the phone error; a relation value is only checked for emptiness.
		boolean ischeck = false;
		String risert_value = mContentView.getText().toString();
		if (StringUtil.isEmpty(risert_value)) {
			DialogManager.showToast("内容不能为空");
		} else if (name.equalsIgnoreCase(mParamType) && StringUtil.isIncludeSpecailSign(risert_value) ) {
			DialogManager.showToast("昵称中不能有特殊字符");
		} else if (phone.equalsIgnoreCase(mParamType) && !RegexUtil.isValidMobilePhone(risert_value) ) {
			DialogManager.showToast(R.string.setting_userinformation_fail_phone);
		} else if (email.equalsIgnoreCase(mParamType) && !RegexUtil.isValidEmail(risert_value) ) {
			DialogManager.showToast(R.string.setting_userinformation_fail_email);
		} else {
			ischeck = true;
		}
		return ischeck;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back-key press goes through finishActivity so a result can be returned; repeated
		// key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	private void finishActivity() {
		// Adding a family member always counts as a change, so the typed text is returned without
		// any server call.
		if (selectType == Add_Type  && fromBaby.equals(mParamFrom)) {
			isChange = true;
		}
		
		if (isChange) {
			// Returns whatever the field holds now, under the same param_content key used for the
			// incoming text.
			String textparam = mContentView.getText().toString();
			Intent data = new Intent();
			data.putExtra("param_content", textparam);
			//返回页面
	        setResult(Activity.RESULT_OK, data);
		}
		finish();
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Removes this screen from the activity stack that onCreate added it to.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
	
	
}
