/*
 * Shows and edits the signed-in user's profile: nickname, account, gender, phone, email and
 * avatar. Loading data fetches the profile from the server, stores it through UserDAO and fills
 * the views; if the request fails, it falls back to the stored copy. Nickname, email and phone are
 * edited in other activities started with request code 20, and the profile is fetched again when
 * they return. Gender changes and newly cropped avatars are posted at once. The upload reads its
 * values back from the views, including the gender code kept as the sex view's tag, plus the
 * cropped file path in avatarFileUrl.
 */
package com.valvonia.angeltrain.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.ResponseUser;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.FileUtils;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.RegexUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * @Description 个人资料设置页
 */
public class UserInformationActivity extends BaseActivity implements View.OnClickListener {
	
	private String TAG =UserInformationActivity.class.getSimpleName();
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.btn_userinfo_save)
	private Button mSaveBtn;
	@InjectView(R.id.userinfo_iv_head)
	private ImageView mHeadView;
	@InjectView(R.id.userinfo_tv_name)
	private TextView mNickView;
	@InjectView(R.id.userinfo_tv_account)
	private TextView mAccountView;
	@InjectView(R.id.userinfo_tv_sex)
	private TextView mSexView;
	@InjectView(R.id.userinfo_tv_phone)
	private TextView mPhoneView;
	@InjectView(R.id.userinfo_tv_email)
	private TextView mEmailView;

	@InjectView(R.id.userinfo_layout_name)
	private LinearLayout mLayoutUser;
	@InjectView(R.id.userinfo_layout_sex)
	private LinearLayout mLayoutSex;
	@InjectView(R.id.userinfo_layout_phone)
	private LinearLayout mLayoutPhone;
	@InjectView(R.id.userinfo_layout_email)
	private LinearLayout mLayoutEmail;
	
	@InjectView(R.id.userinfo_iv_nexticon)
	private ImageView mNextIcon;
	
	/**
	 * Set by a successful fetch or by the cached fallback, and null until one of them yields a
	 * user; the nickname and email edit cases read it to prefill the edit screen.
	 */
	protected UserInfo userinfo;

	public static final int userinformation_intent_questcode = 100;
	private Dialog dialog;
	/**
	 * Path of the last cropped avatar file, and empty while none exists. Nothing here resets it
	 * after an upload, so every later upload from this screen sends the same image again.
	 */
	private String avatarFileUrl = "";
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy, so the application's activity stack only holds
		// this screen while it is alive.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_userinformation);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void initViews() {
		super.initViews();
		
	}

	@Override
	protected void initData() {
		super.initData();
		mTitleView.setText("个人信息");
		// Built before getUserDataUrl starts the request, because the response callbacks pass
		// these options to displayImage.
		options = ImageLoaderTools.setRoundImage(this,R.drawable.icon_round_head_mornal,360);
		getUserDataUrl();
		initProgressDialog();
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mHeadView.setOnClickListener(this);
		
		mLayoutUser.setOnClickListener(this);
		mLayoutSex.setOnClickListener(this);
		mLayoutEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_iv_head:// 上传头像
			// Position 0 opens the camera and 1 the gallery; other positions do nothing. The image
			// comes back through onActivityResult.
			CustomAlertDialog.createPhotoDialog(this,new CustomAlertDialog.OnItemClickListener() {
				
				@Override
				public void onItemViewClickListener(int position) {
					if (position == 0) {
						ImageUtils.openCamera(UserInformationActivity.this);
					} else if (position == 1) {
						ImageUtils.openPhones(UserInformationActivity.this);
					}
				}
			});
			break;
		case R.id.userinfo_layout_name:// 修改昵称
			Intent intent = new Intent(UserInformationActivity.this,UserEditInformationActivity.class);
			// The edit screen gets the source marker, the field to edit and its current value. The
			// shared request code 20 makes onActivityResult reload the whole profile afterwards.
			intent.putExtra("param_from", UserEditInformationActivity.fromUser);
			intent.putExtra("param_type", UserEditInformationActivity.name);
			intent.putExtra("param_content", userinfo.getName());
			startActivityForResult(intent, 20);
			break;
		case R.id.userinfo_layout_sex:// 修改性别
			// The tag holds the gender code last set by setSexView, and it is handed to the dialog
			// with the listener.
			String gender = (String) mSexView.getTag();
			CustomAlertDialog.createSexDialog(this, new CustomAlertDialog.OnItemClickListener() {
				
				@Override
				public void onItemViewClickListener(int position) {
					if (position == 0) {
						// Position 0 maps to "0" (男) and any other position to "1" (女). The choice
						// is posted at once, without going through checkEditParam.
						setSexView("0"); 
					}else{
						setSexView("1");
					}
					uploaUserInfoUrl();
				}
			}, 0, gender);
			break;
		case R.id.userinfo_layout_email:// 修改邮箱
			intent = new Intent(UserInformationActivity.this,UserEditInformationActivity.class);
			intent.putExtra("param_from", UserEditInformationActivity.fromUser);
			intent.putExtra("param_type", UserEditInformationActivity.email);
			intent.putExtra("param_content", userinfo.getEmail());
			startActivityForResult(intent, 20);
			break;
			
		case R.id.userinfo_layout_phone: //绑定手机号
			// This case only fires when fillUserInfo has registered the phone row's listener,
			// which happens for "cyyz_" accounts.
			intent = new Intent(UserInformationActivity.this,BindPhoneActivity.class);
			intent.putExtra("param_type", "UserInformationActivity");
			startActivityForResult(intent, 20);
			break;
		case R.id.btn_userinfo_save:// 保存个人资料
			// Nothing is sent unless every check in checkEditParam passes; a failed check has
			// already shown its own toast.
			if (checkEditParam()) {
				uploaUserInfoUrl();
			}
			break;
		case R.id.head_tv_back:
			finish();
			break;
		// These three cases react to any view with these ids that uses this activity as its click
		// listener. The cancel case closes the dialog field only when it is showing.
		case R.id.openPhones:
			ImageUtils.openPhones(this);
			break;
		case R.id.openCamera:
			ImageUtils.openCamera(this);
			break; 
		case R.id.cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserDataUrl() {
		// The URL is the base URL plus the GET_USER_INFO path, with the user id as a query
		// parameter, for example base + path + "?userId=42".
		String requestUrl = ConfigurationSettings.HTTP_BASE_URL+ MethodUrlEnum.GET_USER_INFO.getValue()
				+ "?userId=" + ConfigurationSettings.getUserId();
		HttpManager.get(this, requestUrl, null,
				new BaseAsyncHttpResponseHandler2<ResponseUser>() {
					
					@Override
					public void onSuccessTrans(ResponseUser responseUser) {
						super.onSuccessTrans(responseUser);
						 // The failure path below fills the views and this field from the cached
						 // copy.
						 userinfo = responseUser.getData();
						 // A response without data leaves the views and the cache as they were.
						 if (userinfo != null) {
							 UserDAO userdao = new UserDAO();
								userdao.saveOrUpdateUser(userinfo);
								fillUserInfo(userinfo);
							}
					}
					
					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
						UserDAO userdao = new UserDAO();
						// The cached copy replaces the views only when the DAO returns a user;
						// otherwise the fields stay empty and userinfo keeps its old value.
						UserInfo userinfo1=userdao.getUserMeByID();
						if (userinfo1 != null) {
							 userinfo = userinfo1;
							 fillUserInfo(userinfo1); 
						}
					}
				});
	}
	/**
	 * 填充用户数据
	 * @param userinfo
	 */
	protected void fillUserInfo(UserInfo userinfo) {
		mNickView.setText(userinfo.getName());
		mAccountView.setText(userinfo.getAccount());
		mEmailView.setText(userinfo.getEmail());
		mPhoneView.setText(userinfo.getPhone());
		
		// Only accounts with the "cyyz_" prefix get a clickable phone row and a visible arrow;
		// other accounts cannot open BindPhoneActivity from here.
		if (userinfo.getAccount().startsWith("cyyz_")) {
			mLayoutPhone.setOnClickListener(this);
			mNextIcon.setVisibility(View.VISIBLE);
		}
		// The stored avatar URL is used as a path after the domain, so a value such as "/a/1.png"
		// is loaded from the domain plus "/a/1.png".
		String uri = ConfigurationSettings.HTTP_DOMAINNAME + userinfo.getAvatarUrl();
		imgLoader.displayImage(uri,mHeadView,options);
		// Called last so the gender tag is set before any upload reads it.
		setSexView(userinfo.getGender());
	}

	/**
	 * 提交用户个人信息
	 */
	private void uploaUserInfoUrl() {
		// Values come from the displayed views and not from userinfo, so the upload sends whatever
		// the screen currently shows.
		String nick = mNickView.getText().toString();
		String phone = mPhoneView.getText().toString();
		String email = mEmailView.getText().toString();
		String gender = (String) mSexView.getTag();
		
		String requestUrl = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_USER_UPADATE.getValue();
		
		HttpEntity paramsEntity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("name", nick));
			params.add(new BasicNameValuePair("gender", gender));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("phone", phone));
			// The avatar is sent as a Base64 string only when a cropped file path exists.
			if (StringUtil.isNotEmpty(avatarFileUrl)) {
				String imgs = ImageUtils.getBase64Imgfile(avatarFileUrl);
				params.add(new BasicNameValuePair("avatarImg", imgs));
			}
			// The UTF-8 form encoding matches the content type passed to the post below.
			paramsEntity = new UrlEncodedFormEntity(params,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpManager.post(this, requestUrl, ConfigurationSettings.getHttpHeader(), paramsEntity,"application/x-www-form-urlencoded;charset=UTF-8",
				new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
					@Override
					public void onSuccessTrans(BaseResponseJsonModelVO response) {
						super.onSuccessTrans(response);
						// Both accepted replies and error-code replies only show the server
						// message as a toast; the views are not refreshed.
						DialogManager.showToast(response.getMessage());
					}
					
					@Override
					public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);
						DialogManager.showToast(responseModelVO.getMessage());
					}
		});
	}
	/**
	 * 验证修改个人资料
	 * @return
	 */
	private boolean checkEditParam() {
		// Checks run in order and stop at the first failure, which shows one toast. For example,
		// an empty phone with email "x" reports only the empty phone.
		boolean valid = false;
		String nick = mNickView.getText().toString();
		String phone = mPhoneView.getText().toString();
		String email = mEmailView.getText().toString();
		if (StringUtil.isEmpty(nick)) {
			DialogManager.showToast(R.string.setting_userinformation_empty_nick);
		} else if (StringUtil.isEmpty(phone)) {
			DialogManager.showToast(R.string.setting_userinformation_empty_phone);
		} else if (StringUtil.isEmpty(email)) {
			DialogManager.showToast(R.string.setting_userinformation_empty_email);
		} else if (!RegexUtil.isValidMobilePhone(phone)) {
			DialogManager.showToast(R.string.setting_userinformation_fail_phone);
		} else if (!RegexUtil.isValidEmail(email)) {
			DialogManager.showToast(R.string.setting_userinformation_fail_email);
		}else {
			valid = true;
		}
		return valid;
	}


	/**
	 * 
	 * @Title: setSexView 
	 * @Description: 设置用户性别 
	 * @param  sex
	 */
	public void setSexView(String sex) {
		// Any value other than "0", including null, shows 女 and keeps that exact value as the tag,
		// so the upload sends it unchanged.
		if ("0".equals(sex)) {
			mSexView.setTag(sex);
			mSexView.setText("男");
		} else {
			mSexView.setText("女");
			mSexView.setTag(sex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled result skips every case, including the temp-file deletion in the crop case.
		if (resultCode == Activity.RESULT_CANCELED){
			return;
		}
		switch (requestCode) {
		case 20:
			getUserDataUrl();
			break;
		case 0:// 如果是直接从相册获取
			// The picked image's Uri goes straight to the crop step.
			ImageUtils.startPhotoZoom(this,intent.getData());
			break;
		case 1:// 如果是调用相机拍照时
			if (FileUtils.isExitSdcard()) {
				// The camera result is read from the fixed temp file, passed through
				// rotaingImageFile, and then sent to cropping.
				File tempFile = new File(UserConstants.IMGURL
						+ "temp_faceImage.png");
				ImageUtils.rotaingImageFile(tempFile);
				ImageUtils.startPhotoZoom(this, Uri.fromFile(tempFile));
			} else {
				DialogManager.showToast("未找到存储卡,无法存储照片");
			}
			break;
		case 2:// 取得裁剪后的图片
			File tempFile = new File(UserConstants.IMGURL
					+ "temp_faceImage.png");
			// The temp capture is deleted as soon as a crop result arrives, whether or not it
			// holds a bitmap.
			FileUtils.deleteFile(tempFile.toString());
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					String fileDir = UserConstants.IMAGE_FILE_DIR;
					// A millisecond timestamp gives each avatar file its own name, so earlier
					// crops are not overwritten.
					String fileName = System.currentTimeMillis() + ".png";// 文件名以时间区分
					File file = new File(fileDir, fileName);
					ImageUtils.compressBitmapByFile(fileDir,fileName,photo,100,100,200);
					avatarFileUrl = file.toString();
					String uri = "file://" + avatarFileUrl;
					imgLoader.displayImage(uri,mHeadView,options);
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// The upload runs even when the intent or its extras are null; it then sends the
			// previous avatarFileUrl, if any.
			uploaUserInfoUrl();
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the key written by onSaveInstanceState, so the cropped avatar reappears after the
		// activity is recreated.
		String uri = savedInstanceState.getString("url");
		if (StringUtil.isNotEmpty(uri)) {
			imgLoader.displayImage("file://" + uri,mHeadView,options);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", avatarFileUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		// The reference is cleared after cancelling so the destroyed activity's dialog is no
		// longer held.
		dialog = null;
	}

}
