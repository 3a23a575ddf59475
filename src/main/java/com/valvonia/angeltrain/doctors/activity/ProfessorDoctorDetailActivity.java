/*
 * Shows one doctor's detail screen. It reads an id and a name from the launching intent, fetches
 * the doctor's record over HTTP, and fills the header, the intro texts, an online colour and a
 * list of consultation dates from it. Taps open a chat screen, toggle follow status through a
 * second request, or search the doctor's articles. The fetched record lives in doctorInfo, which
 * the click handlers and the follow callback read and update, and the message, follow and article
 * handlers do nothing while it is null. Leaving after a follow change sets RESULT_OK for the
 * caller.
 */
package com.valvonia.angeltrain.doctors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.SearchResultActivity;
import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.ResponseDoctorDetail;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import roboguice.inject.InjectView;

public class ProfessorDoctorDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.doctordetail_iv_head)
	private ImageView mHeadView;
	@InjectView(R.id.doctordetail_tv_name)
	private TextView mNameView;
	@InjectView(R.id.doctordetail_tv_job)
	private TextView mPostionView;
	@InjectView(R.id.doctordetail_tv_doc_intro)
	private TextView mDocIntroView;
	@InjectView(R.id.doctordetail_tv_doc_resume)
	private TextView mDocResumeView;
	@InjectView(R.id.doctordetail_tv_focus)
	private TextView mFocusView;
	@InjectView(R.id.doctordetail_tv_article)
	private TextView mArticleView;
	@InjectView(R.id.doctordetail_tv_honor)
	private TextView mHonorView;
	@InjectView(R.id.doctordetail_tv_goodat)
	private TextView mGoodatView;
	@InjectView(R.id.doctordetail_tv_imnums)
	private TextView mIMView;
	@InjectView(R.id.doctordetail_tv_loves)
	private TextView mLovesView;
	@InjectView(R.id.doctordetail_tv_message)
	private TextView mMessageView;
	@InjectView(R.id.doctordetail_tv_departname)
	private TextView mDepartNameView;
	@InjectView(R.id.doctordetail_layout_time_container)
	private LinearLayout mTimeLayout;
	@InjectView(R.id.doctordetail_layout_hospital_intro)
	private LinearLayout mDocHosIntroView;
	@InjectView(R.id.doctordetail_tv_hospital_intro)
	private TextView mHosIntroView;

	private String doctorId;
	private String doctorName;
	protected DoctorsInfo doctorInfo;
	private Context mContext;
	private DisplayImageOptions options;
	private String TAG = ProfessorDoctorDetailActivity.class.getSimpleName();
	/**
	 * Set only after a follow toggle succeeds; finishActivity reads it to decide whether to report
	 * RESULT_OK.
	 */
	private boolean isChangeFlag = false;// 是否有关注数据修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pushed here and popped in onDestroy, so the activity manager holds this screen for
		// exactly its lifetime.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		// Built once here and reused when fillDetailInfoView loads the avatar.
		options = ImageLoaderTools.setRoundImage(this,
				R.drawable.icon_round_head_mornal, 360);
		mContext = this;
	}

	@Override
	protected void initContentView() {
		super.initContentView();

		setContentView(R.layout.activity_professordoctordetail);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Doctor users can neither follow nor message; INVISIBLE keeps the follow view's space in
		// the layout, while GONE removes the message view entirely.
		if (UserLevelManager.isDoctorUser()) {
			mFocusView.setVisibility(View.INVISIBLE);
			mMessageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();

		mBackView.setOnClickListener(this);
		mMessageView.setOnClickListener(this);
		mFocusView.setOnClickListener(this);
		mArticleView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		// The title comes from the intent before the fetch returns; a missing id extra is
		// concatenated as the text "null" into the query.
		doctorId = getIntent().getStringExtra("param_ID");
		doctorName = getIntent().getStringExtra("param_name");
		mTitleView.setText(doctorName);
		getDoctorDetailUrl();
	}

	/**
	 * 异步获取医生详细信息
	 */
	private void getDoctorDetailUrl() {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		// The instance is configured and then read straight away by getHttpUserUrl; for tourists
		// the guest method name replaces the default before the URL is built.
		baseUrl.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_INFO.getValue());
		if (ConfigurationSettings.isTouristUser()) {
			baseUrl.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_GUEST_INFO
					.getValue());
		}
		baseUrl.setMethodParam("doctorId=" + doctorId);

		HttpManager.get(this, baseUrl.getHttpUserUrl(), null,
				new BaseAsyncHttpResponseHandler2<ResponseDoctorDetail>() {
					@Override
					public void progressStart() {
						progressStart(true);
					}

					@Override
					public void onSuccessTrans(ResponseDoctorDetail response) {
						super.onSuccessTrans(response);

						// A response whose data is null leaves every field but the title empty and
						// keeps the click handlers inert.
						doctorInfo = response.getData();
						if (doctorInfo != null) {
							fillDetailInfoView();
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);

						DialogManager.showToast(responseModelVO.getMessage());
					}
				});
	}

	/**
	 * 填充数据
	 */
	public void fillDetailInfoView() {
		if (StringUtil.isNotEmpty(doctorInfo.getAvatarUrl())) {
			// The avatar path is relative and is appended to the configured domain to form the
			// full image URL.
			String url = new StringBuilder(String.valueOf(ConfigurationSettings.HTTP_DOMAINNAME))
					.append(doctorInfo.getAvatarUrl()).toString();
			imgLoader.displayImage(url, mHeadView, options);
		}
		mNameView.setText(doctorInfo.getName());
		mPostionView.setText(doctorInfo.getPosition());
		setFocusView(doctorInfo.getFocus());
		// Shows the count followed by a unit, e.g. 12 becomes "12 篇  ".
		mArticleView.setText(new StringBuilder(String.valueOf(doctorInfo.getArticleCount()))
				.append(" 篇  ").toString());

		mDocIntroView.setText(StringUtil.changeToHtml(doctorInfo.getIntro()));
		mDocResumeView.setText(StringUtil.changeToHtml(doctorInfo.getResume()));
		if (StringUtil.isNotEmpty(doctorInfo.getHospitalIntro())) {
			mDocHosIntroView.setVisibility(View.VISIBLE);
			// Two full-width spaces act as a first-line indent for the hospital intro.
			mHosIntroView.setText("　　"
					+ StringUtil.changeToHtml(doctorInfo.getHospitalIntro()));
		} else {
			mDocHosIntroView.setVisibility(View.GONE);
		}
		// 使用不同颜色背景区分在线离线
		if (doctorInfo.getOnline()
				|| "1".equals(doctorInfo.getStatusKey())) {
			// Green when either the online flag is true or the status key is "1"; otherwise gray.
			mMessageView.setBackgroundColor(getResources().getColor(
					R.color.text_green));
		} else {
			mMessageView.setBackgroundColor(getResources().getColor(
					R.color.border_gray));
		}
		mHonorView.setText(doctorInfo.getHonor());
		mGoodatView.setText(doctorInfo.getSkills());
		mDepartNameView.setText(doctorInfo.getDepartName());
		// These counts are set as text, so they are strings; the follow callback later parses the
		// focus count back into an int.
		mIMView.setText(doctorInfo.getConsultingCount());
		mLovesView.setText(doctorInfo.getFocusCount());

		// The date list must be non-null here; each entry inflates one row that is appended to
		// mTimeLayout.
		int size = doctorInfo.getDiagnoseDates().size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				DoctorsInfo.diagnoseDates timeInfo = (DoctorsInfo.diagnoseDates) doctorInfo
						.getDiagnoseDates().get(i);
				View view = getLayoutInflater().inflate(
						R.layout.include_item_treattime, null);
				((TextView) view.findViewById(R.id.include_tv_date))
						.setText(timeInfo.getStartOnlineDate());
				((TextView) view.findViewById(R.id.include_tv_time))
						.setText(timeInfo.getTimes());
				mTimeLayout.addView(view);
			}
		}
	}

	/**
	 * 设置关注按钮状态
	 * 
	 * @param focus
	 */
	protected void setFocusView(Boolean focus) {
		// The Boolean is unboxed, so a null focus value would throw a NullPointerException.
		if (focus) {
			mFocusView.setText(R.string.doctor_focus_cancel);
		} else {
			mFocusView.setText(R.string.doctor_focus);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finishActivity();
			break;
		case R.id.doctordetail_tv_message:
			// Tourists are stopped before any other check, for both messaging and following.
			if (UserLevelManager.isTouristUser(mContext)) {
				return;
			}
			if (doctorInfo == null)
				return;
			Intent intent = new Intent(this, IMActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("param_name", doctorInfo.getName());
			// The chat screen gets the doctor's name, id, the professor-doctor type, a from value
			// of 0 and the current online flag.
			bundle.putString("param_ID", doctorInfo.getDoctorId());
			bundle.putInt("param_type",
					IMActivity.PROFESSOR_DOCTOR);
			bundle.putInt("param_from", 0);
			bundle.putBoolean("param_online", doctorInfo.getOnline());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.doctordetail_tv_focus:
			if (UserLevelManager.isTouristUser(mContext)) {
				return;
			}
			// A doctor whose record marks the user as a patient cannot be followed or unfollowed
			// here; a null isPatient counts as false.
			if (doctorInfo == null
					|| (doctorInfo.getIsPatient() != null && doctorInfo
							.getIsPatient())) {
				return;
			}
			// Disabled until the request finishes, and both the success and failure callbacks
			// re-enable it, so a second toggle cannot start while one is in flight.
			mFocusView.setClickable(false);
			setFocusUrlData(doctorInfo.getFocus());
			break;
		case R.id.doctordetail_tv_article:
			if (doctorInfo != null) {
				Intent intentArt = new Intent(this,
						SearchResultActivity.class);
				intentArt.putExtra("param_name", doctorInfo.getName());
				// The search screen is opened with the doctor's name and a custom action string.
				intentArt.setAction("com.valvonia.angle.doctor.article");
				startActivity(intentArt);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishActivity so the follow-change result is applied; the key is then
		// reported as not handled by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 退出
	 */
	public void finishActivity() {
		// The caller sees RESULT_OK only if the follow state changed at least once; otherwise the
		// result is left at its default.
		if (isChangeFlag) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * 设置关注状态
	 * 
	 * @param focus
	 *            true：已关注，
	 */
	private void setFocusUrlData(boolean focus) {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_FOCUS.getValue());

		// The flag asks for the opposite of the current state: when the doctor is already
		// followed, focus is true and the request sends "isFocus=0&doctorOpenId=…" to unfollow.
		int isFocus = focus ? 0 : 1;
		String param = new StringBuilder("isFocus=").append(isFocus)
				.append("&doctorOpenId=").append(doctorInfo.getDoctorOpenId())
				.toString();
		baseUrl.setMethodParam(param);

		HttpManager.get(this, baseUrl.getHttpUserUrl(), null,
				new BaseAsyncHttpResponseHandler3<BaseResponseJsonModelVO>() {

					// Overridden with an empty body, so whatever the base handler does on start is
					// skipped for this request.
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccessTrans(
							BaseResponseJsonModelVO response) {
						super.onSuccessTrans(response);
						mFocusView.setClickable(true);
						// The new count is derived from the stored string, e.g. "12" becomes 11 on
						// unfollow or 13 on follow; a non-numeric value would throw
						// NumberFormatException.
						int count = Integer.parseInt(doctorInfo
								.getFocusCount());
						if (doctorInfo.getFocus()) {
							// 已关注
							count--;
							DialogManager.showToast("取消关注成功");
						} else {
							DialogManager.showToast("关注成功");
							count++;
						}
						doctorInfo.setFocusCount(count + "");
						mLovesView.setText(doctorInfo.getFocusCount());
						// The flag is flipped only after the count branch above, because that
						// branch reads the old state.
						doctorInfo.setFocus(!doctorInfo.getFocus());
						setFocusView(doctorInfo.getFocus());
						isChangeFlag = true;
					}

					@Override
					public void onFailureTrans(
							BaseResponseJsonModelVO responseModelVO) {
						super.onFailureTrans(responseModelVO);

						// On failure only the view is re-enabled; the count and follow state stay
						// as they were.
						mFocusView.setClickable(true);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removed from the activity manager before the base class tears the activity down.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

}
