/*
 * Shows the signed-in user's personal page: a header with avatar, user name, and baby name plus
 * age, and a set of menu rows that each open a settings-area activity. When the base fragment
 * calls initData, getUserInfoData fetches the personal info from the server, fills the header, and
 * writes the name and avatar URL back into the local user record. Returning from the user
 * information screen, matched by INTENT_PARAM_SETTING_REQCODE, triggers the same fetch again. The
 * unread-message badge is driven by the static UserConstants.newMessageNum, which is checked on
 * every resume and reset to 0 when the message row is tapped.
 */
package com.valvonia.angeltrain.setting.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.comm.utils.UserUtils;
import com.valvonia.angeltrain.setting.activity.BabyActivity;
import com.valvonia.angeltrain.setting.activity.MyCollectionsActivity;
import com.valvonia.angeltrain.setting.activity.MyDoctorActivity;
import com.valvonia.angeltrain.setting.activity.MyMessageActivity;
import com.valvonia.angeltrain.setting.activity.MyPostActivity;
import com.valvonia.angeltrain.setting.activity.ReportActivity;
import com.valvonia.angeltrain.setting.activity.SettingActivity;
import com.valvonia.angeltrain.setting.activity.UserInformationActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.ResponsePersonal;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import roboguice.inject.InjectView;

/**
 * 
 * @description宝宝空间
 * 
 */
public class BabySpaceFragment extends BaseFragment implements
		View.OnClickListener,MainActivity.OnFragmentRefresh {
	private String TAG = BabySpaceFragment.class.getSimpleName();
	/**
	 * Request code for the user information screen; onActivityResult compares against it to decide
	 * whether to reload the header.
	 */
	private static int INTENT_PARAM_SETTING_REQCODE = 0x0B;
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;

	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;

	@InjectView(R.id.setting_layout_user)
	private LinearLayout mUserLayout;
	@InjectView(R.id.setting_layout_baby)
	private LinearLayout mBabyLayout;
	@InjectView(R.id.setting_layout_post)
	private LinearLayout mPostLayout;
	@InjectView(R.id.setting_layout_feedback)
	private LinearLayout mFeedBackLayout;
	@InjectView(R.id.setting_layout_message)
	private LinearLayout mMessageLayout;

	@InjectView(R.id.setting_layout_collection)
	private LinearLayout mCollectionLayout;
	
	@InjectView(R.id.setting_layout_focus)
	private LinearLayout mFocusLayout;


	@InjectView(R.id.space_iv_user_head)
	private ImageView mHeadPhoto;

	@InjectView(R.id.setting_tv_user_name)
	private TextView mUserName;

	@InjectView(R.id.setting_tv_user_baby)
	private TextView mUserBaby;

	@InjectView(R.id.im_unread_icon)
	private ImageView mUnreadMsg;

	private Context mContext;

	private DisplayImageOptions options;

	/**
	 * Last personal info received from the server; it is null until the first successful fetch.
	 */
	protected ResponsePersonal.PersonalInfo personalInfo;

	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused, so recreating this fragment's view
		// does not inflate the layout a second time.
		if (rootView == null) {
			rootView = baseLayoutInflater.inflate(
					R.layout.fragment_babyspace, container);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Round-image display options are built once here and reused for every avatar load in
		// getUserInfoData.
		options = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_round_head_mornal, 360);
		
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("我的");
		mBackView.setVisibility(View.VISIBLE);
		mRightView.setImageResource(R.drawable.icon_setting);
		// Doctor accounts get no message or followed-doctors row; the views are hidden, but their
		// click listeners are still attached in initViewEvents.
		if(UserLevelManager.isDoctorUser()){
			mMessageLayout.setVisibility(View.GONE);
		    mFocusLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mUserLayout.setOnClickListener(this);
		mFocusLayout.setOnClickListener(this);
		mBabyLayout.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mMessageLayout.setOnClickListener(this);
		mCollectionLayout.setOnClickListener(this);
		mPostLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		getUserInfoData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on each resume, so the badge clears after returning from the message screen,
		// where the counter was zeroed.
		messageReadStatue();
	}

	/**
	 * Refresh callback from the host activity; nothing is reloaded for this tab.
	 */
	@Override
	public void onRefreshTable(int index) {
	}

	public void messageReadStatue() {
		if (UserConstants.newMessageNum > 0) {
			mUnreadMsg.setVisibility(View.VISIBLE);
		} else {
			mUnreadMsg.setVisibility(View.GONE);
		}
	}

	private void getUserInfoData() {

		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_PERSONAL_INFO
				.getValue());
		String url = baseInfo.getHttpUrl();
		// GET with no request parameters; the result arrives asynchronously in the handler below,
		// so the header keeps its layout defaults until then.
		HttpManager.get(
				mContext,
				url,
				null,
				new BaseAsyncHttpResponseHandler2<ResponsePersonal>() {

					@Override
					public void onStart() {
					}

					@Override
					public void progressStart() {
						progressStart(false);
					}

					@Override
					public void onSuccessTrans(ResponsePersonal response) {
						super.onSuccessTrans(response);
						personalInfo = response.getData();
						// A response with no data leaves both the header and the local user record
						// unchanged.
						if (null != personalInfo) {
							String url = personalInfo.getUserAvatarUrl();
							if (StringUtil.isNotEmpty(url)) {
								// The avatar path is joined to the configured domain before
								// loading, giving the domain followed by the path; an empty path
								// skips the load and leaves the image view as it was.
								url = ConfigurationSettings.HTTP_DOMAINNAME
										+ url;
								// 头像
								imgLoader.displayImage(url, mHeadPhoto,
										options);
							}
							mUserName.setText(personalInfo.getUserName());
							String age = UserUtils.getBabyAge(personalInfo
									.getBabyBirthday());
							// Without a baby name, name stays empty, so the line reads as a single
							// leading space followed by the age text.
							String name = "";
							if (StringUtil.isNotEmpty(personalInfo
									.getBabyName())) {
								name = personalInfo.getBabyName();
							}
							mUserBaby.setText(name + " " + age);
							// Copies only the user name and avatar URL into the stored user
							// record, so that record matches what the server just returned.
							UserDAO dao = new UserDAO();
							UserInfo u = dao.getUserMeByID();
							u.setName(personalInfo.getUserName());
							u.setAvatarUrl(personalInfo.getUserAvatarUrl());
							dao.saveOrUpdateUser(u);
							
						}
					}

					@Override
					public void onSuccessErrorCode(
							BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_right: // 设置
			Intent setting = new Intent(getActivity(), SettingActivity.class);
			startActivity(setting);
			break;
		case R.id.setting_layout_user: // 个人信息
			Intent info = new Intent(getActivity(),
					UserInformationActivity.class);
			// Started for a result so the header can be refreshed when the user comes back.
			startActivityForResult(info, INTENT_PARAM_SETTING_REQCODE);
			break;
		case R.id.setting_layout_baby: // 宝宝信息
			Intent baby = new Intent(getActivity(), BabyActivity.class);
			startActivity(baby);
			break;
		case R.id.setting_layout_message: // 消息
			// Zeroed before launching, so messageReadStatue hides the badge when this fragment
			// resumes.
			UserConstants.newMessageNum = 0; // 点击按钮后，已读消息
			Intent message = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(message);
			break;
		case R.id.setting_layout_post: // 我的帖子列表
			Intent post = new Intent(getActivity(), MyPostActivity.class);
			startActivity(post);
			break;
		case R.id.setting_layout_collection: // 我的收藏
			Intent collection = new Intent(getActivity(),
					MyCollectionsActivity.class);
			startActivity(collection);
			break;
			case R.id.setting_layout_focus://我的关注(医生)
				Intent myFocus = new Intent(getActivity(), MyDoctorActivity.class);
				startActivity(myFocus);
			break;
		case R.id.setting_layout_feedback: // 意见反馈
			Intent report = new Intent(getActivity(), ReportActivity.class);
			startActivity(report);
			break;
		case R.id.head_tv_back: // 返回
			// Closes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从个人信息页返回后重新载入信息
		if (INTENT_PARAM_SETTING_REQCODE == requestCode) {
			getUserInfoData();
		}
	}

	/**
	 * The two-argument refresh variant is likewise ignored.
	 */
	@Override
	public void onRefreshTable(int index, int total) {

	}
}
