/*
 * Shows a form for one baby's profile and either adds a new baby or edits an existing one on the
 * server. initData picks the mode: a BabyInfo in the intent means edit mode, and its absence means
 * add mode with a default gender and relation. In edit mode, sex, birthday, avatar and
 * default-flag changes are uploaded at once through uploaUserInfoUrl; in add mode the values only
 * collect in the views until the header save button is confirmed. Name and relation are edited on
 * a separate screen and come back through onActivityResult with request codes 20 and 30. The
 * avatar passes through pick, crop and compress steps there too, and each upload reads most fields
 * from the current view text rather than from babyInfo.
 */
package com.valvonia.angeltrain.setting.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.DateUtil;
import com.valvonia.base.common.util.FileUtils;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class BabyInformationActivity extends BaseActivity implements View.OnClickListener {
	private String TAG=BabyInformationActivity.class.getSimpleName();
	/**
	 * Intent extra key for a Serializable BabyInfo; whether this extra is present decides between
	 * edit mode and add mode in initData.
	 */
	public static String INTENT_PARAM_BABYINFO="baby_info";
	/***顶部控件*/
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.head_tv_right)
	private TextView mRightView;
	/***右侧控件*/
	/**头像控件*/
	@InjectView(R.id.babyinfo_iv_head)
	private ImageView mHeadView;
	/**昵称控件**/
	@InjectView(R.id.babyinfo_tv_name)
	private TextView mNickView;
	/**性别**/
	@InjectView(R.id.babyinfo_layout_sex)
	private LinearLayout mLayoutSex;
	@InjectView(R.id.babyinfo_tv_sex)
	private TextView mSexView;
	/**出生日期**/
	@InjectView(R.id.babyinfo_layout_birthday)
	private LinearLayout mLayoutBirthday;
	@InjectView(R.id.babyinfo_tv_birthday)
	private TextView mBirthView;
	/***预产期**/
	@InjectView(R.id.babyinfo_layout_edd)
	private LinearLayout mLayoutBabyEDD;
	@InjectView(R.id.babyinfo_tv_edd)
	private TextView mBabyEDD;
	
	/**
	 * Extra hint line in the EDD row; initData shows it in edit mode, but fillBabyInfo hides it
	 * again right after, so it ends up gone.
	 */
	@InjectView(R.id.babyinfo_tv_eddtime)
	private TextView mBabyInfoEDDtime;
	@InjectView(R.id.babyinfo_layout_relation)
	private LinearLayout mLayoutBabyRelate;
	@InjectView(R.id.babyinfo_tv_relation)
	private TextView mBabyRelate;
	
	/**
	 * Hint labels for the name, gender, birthday and EDD rows, in that order from 01 to 04;
	 * setAddBabyHintStatue hides each one once its field has text.
	 */
	@InjectView(R.id.babyinfo_tv_item_01)
	private TextView mBabyInfoItem01;
	@InjectView(R.id.babyinfo_tv_item_02)
	private TextView mBabyInfoItem02;
	@InjectView(R.id.babyinfo_tv_item_03)
	private TextView mBabyInfoItem03;
	@InjectView(R.id.babyinfo_tv_item_04)
	private TextView mBabyInfoItem04;
	/**
	 * Arrow icons on the rows, hidden in edit mode because sex, birthday and EDD are not clickable
	 * there.
	 */
	@InjectView(R.id.babyinfo_iv_right_item01)
	private ImageView mBabyRightItem01;
	@InjectView(R.id.babyinfo_iv_right_item02)
	private ImageView mBabyRightItem02;
	@InjectView(R.id.babyinfo_iv_right_item03)
	private ImageView mBabyRightItem03;
	/**昵称控件*/
	@InjectView(R.id.babyinfo_layout_name)
	private LinearLayout mLayoutUser;
	@InjectView(R.id.btn_babyinfo_set_default)
	private Button mSetDefaultButton;


	private Dialog dialog;
	/**
	 * Local path of the cropped avatar file, empty until one is picked; when non-empty, the upload
	 * adds the image as base64 and the path is kept across instance-state saves.
	 */
	private String avatarFileUrl="";
	/**
	 * Intent action, checked in finishActivity to decide whether every refreshable activity should
	 * reload.
	 */
	private String fromAction;
	/**
	 * Set after a successful upload or a local name or relation change, so that finishActivity
	 * reports RESULT_OK to the caller.
	 */
	private boolean isChangeFlag=false;
	/**
	 * True from initData until the first successful upload; it switches between immediate uploads
	 * (false) and deferred saving via the header button (true).
	 */
	private boolean isAddBaby=false;
	protected BabyInfo babyInfo;
	/**
	 * Holds the EDD warning dialog while it is shown, so repeated out-of-range picks do not stack
	 * dialogs; it is cleared in the dialog's item callback.
	 */
	private AlertDialog EDDDialog;
	private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's activity manager; onDestroy pops it, so the
        // two calls must stay paired.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
    }

	@Override
	protected void initContentView() {
		super.initContentView();
		super.setContentView(R.layout.activity_babyinformation);
		// Starts with the keyboard hidden and pans the window instead of resizing the layout when
		// the keyboard appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initData() {
		super.initData();
		mRightView.setText("保存");
		// Round-image display options with a placeholder drawable, reused for both remote and
		// local avatar loads.
		options=ImageLoaderTools.setRoundImage(this,R.drawable.icon_round_head_mornal,360);
		babyInfo= (BabyInfo) getIntent().getSerializableExtra(INTENT_PARAM_BABYINFO);
		fromAction=getIntent().getAction();
		if(babyInfo!=null) {
			mTitleView.setText("宝宝信息");
			// Edit mode has no save button because each change is uploaded as it is made.
			mRightView.setVisibility(View.INVISIBLE);
			mBabyInfoEDDtime.setVisibility(View.VISIBLE);
			fillBabyInfo(babyInfo);
			mBabyRightItem01.setVisibility(View.INVISIBLE);
			mBabyRightItem02.setVisibility(View.INVISIBLE);
			mBabyRightItem03.setVisibility(View.INVISIBLE);
		}else{
			mTitleView.setText("添加宝宝");
			mRightView.setVisibility(View.VISIBLE);
			isAddBaby=true;
			mBabyInfoItem01.setVisibility(View.VISIBLE);
			mBabyInfoItem03.setVisibility(View.VISIBLE);
			mBabyInfoItem04.setVisibility(View.VISIBLE);
			// Add mode starts from an empty model with gender "0" and relation 妈妈. setSexView then
			// recomputes all hints, so only the name, birthday and EDD hints remain visible.
			babyInfo=new BabyInfo();
			babyInfo.setGender("0");
			babyInfo.setYouBaby("妈妈");
			setSexView("0");
			mBabyRelate.setText("妈妈");
		}
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mSetDefaultButton.setOnClickListener(this);
		mHeadView.setOnClickListener(this);
		mLayoutUser.setOnClickListener(this);
		mLayoutBabyRelate.setOnClickListener(this);
		// Reads isAddBaby, which initData sets, so the sex, birthday and EDD rows only react to
		// taps when adding a baby; an existing baby's values there stay fixed.
		if(isAddBaby){
			mBirthView.setOnClickListener(this);
			mLayoutBabyEDD.setOnClickListener(this);
			mLayoutBirthday.setOnClickListener(this);
			mLayoutSex.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.babyinfo_iv_head:
			// 底部弹出框 
			CustomAlertDialog.createPhotoDialog(this, new CustomAlertDialog.OnItemClickListener() {
				@Override
				public void onItemViewClickListener(int position) {
					if (position == 0) {
						ImageUtils.openCamera(BabyInformationActivity.this);
					} else if (position == 1) {
						ImageUtils.openPhones(BabyInformationActivity.this);
					}
				}
			});
			break;
		// Request code 20 matches the name case in onActivityResult; edit_type tells the editor
		// whether the baby already exists, and its current name and ID are passed along.
		case R.id.babyinfo_layout_name:  //编辑昵称
			Intent intent=new Intent(this,UserEditInformationActivity.class);
			intent.putExtra("param_from",UserEditInformationActivity.fromBaby);
			intent.putExtra("param_type", UserEditInformationActivity.name);
			int edit_type=UserEditInformationActivity.Edit_Type;
			if(isAddBaby){
				edit_type=UserEditInformationActivity.Add_Type;
			}

			intent.putExtra("edit_type",edit_type);
			if(babyInfo!=null){
				intent.putExtra("param_content",babyInfo.getName());
				intent.putExtra("param_ID",babyInfo.getBabyId());
			}
			startActivityForResult(intent, 20);
			break;
		// Same flow as the name row but with request code 30, which onActivityResult treats as the
		// relation result.
		case R.id.babyinfo_layout_relation:  //亲属关系
			intent=new Intent(this,UserEditInformationActivity.class);
			intent.putExtra("param_from",UserEditInformationActivity.fromBaby);
			intent.putExtra("param_type", UserEditInformationActivity.relation);
			int edit_type1=UserEditInformationActivity.Edit_Type;
			if(isAddBaby){
				edit_type1=UserEditInformationActivity.Add_Type;
			}
			intent.putExtra("edit_type",edit_type1);
			if(babyInfo!=null){
				intent.putExtra("param_content",babyInfo.getYouBaby());
				intent.putExtra("param_ID",babyInfo.getBabyId());
			}
			
			startActivityForResult(intent, 30);
			break;
		case R.id.babyinfo_layout_birthday:
		case R.id.babyinfo_tv_birthday:
			setBabyDateTime(1);
			break;
		case R.id.babyinfo_layout_edd:
			setBabyDateTime(0);
			break;
		// The current tag preselects the dialog, and an empty tag falls back to "0". Position 0
		// maps to "0" and any other position to "1"; in edit mode the change is uploaded only if
		// name and birthday pass checkEditParam.
		case R.id.babyinfo_layout_sex:  //性别
			String sex=(String) mSexView.getTag();
			if(StringUtil.isEmpty(sex)){
				sex="0";
			}
			CustomAlertDialog.createSexDialog(this,new CustomAlertDialog.OnItemClickListener() {
				@Override
				public void onItemViewClickListener(int position) {
					if(position==0){
						setSexView("0");
					}else{
						setSexView("1");
					}
					if(!isAddBaby){
						if(checkEditParam()){
							uploaUserInfoUrl();
						}
					}
				}
			},1,sex);
			break;
		case R.id.btn_babyinfo_set_default:
			// The flag is stored on the model either way; in add mode it goes out with the later
			// save instead of here.
			babyInfo.setDefaultBaby(1);
			if(!isAddBaby) {
				uploaUserInfoUrl();
			}
			break;
		case R.id.head_tv_right: //保存按钮
			// Validates name and birthday before asking for confirmation. Confirming with position
			// 1 disables the button to block a second submit until a response handler re-enables
			// it.
			if(checkEditParam()) {
				CustomAlertDialog.createBabyCheckInformationDialog(this, new CustomAlertDialog.OnItemClickListener() {
					@Override
				public void onItemViewClickListener(int position) {
					if(position==1){
						mRightView.setEnabled(false);
					    uploaUserInfoUrl();
					}
				}
			});
			}
			break;
		case R.id.head_tv_back:
			finishActivity();
			break;
		case R.id.openPhones:
			ImageUtils.openPhones(this);
			break;
		case R.id.openCamera:
			ImageUtils.openCamera(this);
			break;
		case R.id.cancel:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a date picker for the birthday when index is 1 and for the EDD when it is 0. The
	 * initial date is taken from the row's text, then from the model's birthday (birthday only),
	 * and otherwise from today. Parsing and formatting both use yyyy-MM-dd, so a picked date can
	 * be read back on the next open.
	 */
	public  void setBabyDateTime(final int index) {
		Calendar calender = Calendar.getInstance();
		Date date;
		if(index==1) {
			String textTime=mBirthView.getText().toString();
			if(StringUtil.isEmpty(textTime)){
				if(babyInfo!=null&&babyInfo.getBirthday()!=null){
					date = DateUtil.strConvertToDate(babyInfo.getBirthday(),"yyyy-MM-dd");
				}else {
					date = DateUtil.getCurrentTiemWithDate();
				}
			}else{
				date = DateUtil.strConvertToDate(textTime,"yyyy-MM-dd");
			}
		}else{
			String edd=mBabyEDD.getText().toString();
			if(StringUtil.isEmpty(edd)){
				date = DateUtil.getCurrentTiemWithDate();
			}else{
				date = DateUtil.strConvertToDate(edd,"yyyy-MM-dd");
			}
		}
		// 设置当前日期
		calender.setTime(date);
		// 创建一个日期选择框
		DatePickerDialog datePickerDialog = DialogManager.obtainCustomDatePickerDialog(BabyInformationActivity.this,// 传入Activity作为参数
				new DatePickerDialog.OnDateSetListener() {// 创建一个日期选择事件

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// DatePicker months are zero-based, the same as Calendar's, so monthOfYear
						// is passed through unchanged.
						c.set(year, monthOfYear, dayOfMonth);// 设置日历的年月日
						String time=DateUtil.formatDate(c.getTime(),"yyyy-MM-dd");

					   setAddBabyHintStatue();
						if(index==1) {
							mBirthView.setText(time);
							// checkBirth clears the text and returns false when the baby is more
							// than 12 years old; only a valid birthday is uploaded, and only in
							// edit mode.
							if(checkBirth()){
								if(!isAddBaby){
									if(checkEditParam()) {
										uploaUserInfoUrl();
									}
								}
							}
						}else{
							mBabyEDD.setText(time);
							// A true result means the EDD is out of range, so the just-picked date
							// is removed again.
							if(checkEDDTime()){
								mBabyEDD.setText("");
							}
						}
					}
				}, calender.get(Calendar.YEAR), // 传入年份
				calender.get(Calendar.MONTH), // 传入月份
				calender.get(Calendar.DAY_OF_MONTH) // 传入天数
		);
		datePickerDialog.show();
		}

	/**
	 * Returns true when both dates are set and the implied gestational week falls outside 22 to
	 * 45. The week is 40 minus the rounded number of weeks from birth to EDD. For example, an EDD
	 * 14 days after birth gives 40-2=38 (accepted); 140 days after gives 40-20=20 (too early); an
	 * EDD 42 days before birth gives 40+6=46 (too late).
	 */
	protected boolean checkEDDTime() {
		String birth=mBirthView.getText().toString();
		String edd=mBabyEDD.getText().toString();
		if (StringUtil.isNotEmpty(birth)&&StringUtil.isNotEmpty(edd)){
			float time=getEDDTime(edd,birth);
			int week=40-Math.round(time/7);
			 if (week <22||week>45){
				 if(EDDDialog==null) {
					 String content;
					 if(week<22){
						 content=BaseApplication.getInstance().getResourceString(R.string.baby_dlg_edd_hint);
					 }else{
						 content=BaseApplication.getInstance().getResourceString(R.string.baby_dlg_edd_hint2);
					 }

					 EDDDialog= CustomAlertDialog.createEDDCheckDialog(this, content, new CustomAlertDialog.OnItemClickListener() {

						 @Override
						 public void onItemViewClickListener(int position) {
							 EDDDialog = null;
						 }
					 });

				 }
				
				return true;
			}
		}
			 
		return false;
	}
	/**
	 * Whole days from the birthday to the EDD, negative when the EDD is earlier. The millisecond
	 * difference is divided by 86,400,000 with integer division, which truncates toward zero.
	 */
	private int getEDDTime(String eddStr,String birthStr) {
		Date start = DateUtil.strConvertToDate(eddStr,"yyyy-MM-dd");
		Date end=DateUtil.strConvertToDate(birthStr,"yyyy-MM-dd");
		Calendar  objCalendar   =   Calendar.getInstance();
		objCalendar.setTime(start);
		long time1   =   objCalendar.getTimeInMillis();                 
		objCalendar.setTime(end);
		long time2   =   objCalendar.getTimeInMillis();                     
		long between_days=(time1-time2)/(1000*3600*24);
		return Integer.parseInt(String.valueOf(between_days)); 
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key goes through finishActivity, so the result is reported the same
        // way as with the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	/**
	 * When nothing changed, no result is set and the caller receives the default canceled result.
	 * With changes, the global refresh happens only when this screen was started with that
	 * specific action.
	 */
	public void finishActivity() {
		if(isChangeFlag) {
			if("com.valvonia.angle.baby.change".equals(fromAction)) {
				ActivityManager.getScreenManager().updateAllRefreshActivity();
			}
			setResult(RESULT_OK);
		}
		this.finish();
	}

	protected void fillBabyInfo(BabyInfo babyInfo){
	    mNickView.setText(babyInfo.getName());
		mBirthView.setText(DateUtil.formatDateString(babyInfo.getBirthday()));//Date转换成String字符串
	    // The model holds a relative avatar path, so the configured domain is put in front of it
	    // before loading.
	    String uri=ConfigurationSettings.HTTP_DOMAINNAME+babyInfo.getAvatarUrl();
		imgLoader.displayImage(uri,mHeadView,options);
		setSexView(babyInfo.getGender());
		mBabyRelate.setText(babyInfo.getYouBaby());
		mBabyEDD.setText(babyInfo.getPreBirthday());
		mBabyInfoEDDtime.setVisibility(View.GONE);
	}
	/**
	 * Only runs in add mode; it shows or hides each of the four hint labels based on whether its
	 * row currently has text. Note that the sex row is judged by its text, not its tag.
	 */
	public void setAddBabyHintStatue(){
		if(isAddBaby){
			String name=mNickView.getText().toString();
			String gender=mSexView.getText().toString();
			String birth=mBirthView.getText().toString();
			String edd=mBabyEDD.getText().toString();
			if(StringUtil.isNotEmpty(name)){
				mBabyInfoItem01.setVisibility(View.GONE);
			}else{
				mBabyInfoItem01.setVisibility(View.VISIBLE);
			}
			if(StringUtil.isNotEmpty(gender)){
				mBabyInfoItem02.setVisibility(View.GONE);
			}else{
				mBabyInfoItem02.setVisibility(View.VISIBLE);
			}
			if(StringUtil.isNotEmpty(birth)){
				mBabyInfoItem03.setVisibility(View.GONE);
			}else{
				mBabyInfoItem03.setVisibility(View.VISIBLE);
			}
			if(StringUtil.isNotEmpty(edd)){
				mBabyInfoItem04.setVisibility(View.GONE);
			}else{
				mBabyInfoItem04.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Builds a URL-encoded UTF-8 form from the current views plus babyId and defaultBaby from the
	 * model, then posts it to the baby-edit method. An empty relation is sent as 妈妈 and an empty
	 * gender as "0". The avatar is included only after one was picked on this screen.
	 */
	private void uploaUserInfoUrl() {
		String nick=mNickView.getText().toString();
		String birthday=mBirthView.getText().toString();
		String eddBirth=mBabyEDD.getText().toString();
		String gender=(String) mSexView.getTag();
		String relation=mBabyRelate.getText().toString();
		String url;
		HttpEntity httpEntity =null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			if(babyInfo!=null)
			postParams.add(new BasicNameValuePair("babyId", babyInfo.getBabyId()));
			if(StringUtil.isEmpty(relation)){
				relation="妈妈";
			}
			if(StringUtil.isEmpty(gender)){
				gender="0";
			}
			postParams.add(new BasicNameValuePair("relatedId", ConfigurationSettings.getUserOppenId()));
			postParams.add(new BasicNameValuePair("name",nick));
			postParams.add(new BasicNameValuePair("gender", gender));
			postParams.add(new BasicNameValuePair("preBirthday",eddBirth));
			postParams.add(new BasicNameValuePair("birthday", birthday));
			postParams.add(new BasicNameValuePair("youBaby",relation));
			postParams.add(new BasicNameValuePair("defaultBaby",babyInfo.getDefaultBaby()+""));
			if(StringUtil.isNotEmpty(avatarFileUrl)) {
				String imgs = ImageUtils.getBase64Imgfile(avatarFileUrl);
				postParams.add(new BasicNameValuePair("avatarImg", imgs));
			}
			httpEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BaseUrlConfig baseInfo= BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_BABY_EDIT.getValue());
		url = baseInfo.getPostHttpUrl();
		HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), httpEntity, "application/x-www-form-urlencoded;charset=UTF-8",
				new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

					@Override
					public void onSuccessTrans(BaseResponseJsonModelVO responseModelVO) {
						super.onSuccessTrans(responseModelVO);
						// isChangeFlag must be set before finishActivity so that a newly added
						// baby returns RESULT_OK. After that, add mode closes the screen, while
						// edit mode stays open.
						isChangeFlag=true;
						if(isAddBaby){
							mRightView.setEnabled(true);
							isAddBaby=false;
							finishActivity();
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);


						DialogManager.showToast(responseModelVO.getMessage());
						// The save button is disabled only in the add-mode confirm path, so each
						// failure handler re-enables it only in add mode.
						if(isAddBaby){
							mRightView.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						if(isAddBaby){
							mRightView.setEnabled(true);
						}
					}

					@Override
					public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
						super.onFailureTrans(responseModelVO);
						if(isAddBaby){
							mRightView.setEnabled(true);
						}
					}
				});
	}

	
	/***判断昵称、生日、性别、头像是否都为空**/
	public boolean isEmptyParam() {
		// True only when name and birthday are both empty, the sex tag is null, and no avatar was
		// picked; any one filled field makes it false.
		boolean result=false;
		String nick=mNickView.getText().toString();
		if(!StringUtil.isNotEmpty(nick)) {
			String birthday = mBirthView.getText().toString();
			if (!StringUtil.isNotEmpty(birthday)){
				if(mSexView.getTag()==null){
					if (!StringUtil.isNotEmpty(avatarFileUrl)) {
						result = true;
					}
				}
			}
		}
		return result;

	}
	/***检查昵称、生日是否为空及生日是否有效**/
	private boolean checkEditParam() {
		// Checks in a fixed order (name, then birthday, then the age limit) and shows one toast
		// for the first failure only.
		boolean result=false;
		String nick=mNickView.getText().toString();
		String birthday=mBirthView.getText().toString();
		if(StringUtil.isEmpty(nick)){
			DialogManager.showToast(R.string.setting_userinformation_empty_name);	
		}else if(StringUtil.isEmpty(birthday)){
			DialogManager.showToast(R.string.setting_userinformation_empty_birthday);
		}else {
			result = checkBirth();
		}
		return result;

	}
	/**
	 * Rejects a birthday more than 12 years before now: the current time minus 12 years is the
	 * cutoff, and an earlier date shows a toast and empties the birthday row as a side effect.
	 */
	public boolean checkBirth(){
		boolean result=true;
		String birthday=mBirthView.getText().toString();
		Date bdate= DateUtil.convertToDate(birthday);
		Date cdate=new Date();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(cdate);
		calendar.add(Calendar.YEAR, -12);
		if(bdate.before(calendar.getTime())){
			DialogManager.showToast(R.string.setting_userinformation_birthday_age);
			mBirthView.setText("");
			result=false;
		}
		return result;
	}
	public void setSexView(String sex){
		// "0" shows 小王子; any other value shows 小公主. The raw value is stored as the tag, which the
		// upload and the sex dialog read back.
		if("0".equals(sex)){
			mSexView.setTag(sex);
			mSexView.setText("小王子");
		}else{
			mSexView.setText("小公主");
			mSexView.setTag(sex);

		}
		setAddBabyHintStatue();
	}
	/***回调函数**/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-canceled result is handled. Request code 0 crops the Uri carried in data, 1
		// crops the temp_faceImage.png file after rotating it, and 2 is the crop result.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				ImageUtils.startPhotoZoom(this,data.getData());
				break;
			case 1:
				if(FileUtils.isExitSdcard()) {
					File tempFile = new File(UserConstants.IMGURL+ "temp_faceImage.png");
					ImageUtils.rotaingImageFile(tempFile);
					ImageUtils.startPhotoZoom(this, Uri.fromFile(tempFile));
				}else{
					DialogManager.showToast("未找到存储卡,无法存储照片");
				}
				break;
			case 2:
				File tempFile = new File(UserConstants.IMGURL
						+ "temp_faceImage.png");
				// The temporary capture is deleted once the crop has returned. The cropped bitmap
				// is then written as a millisecond-timestamped PNG, and that path becomes
				// avatarFileUrl.
				FileUtils.deleteFile(tempFile.toString());
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						String fileDir = UserConstants.IMAGE_FILE_DIR;
						String fileName = System.currentTimeMillis() + ".png";
						File file=new File(fileDir, fileName);
						ImageUtils.compressBitmapByFile(fileDir,fileName,photo,100,100,200);
						avatarFileUrl= file.toString();
						String uri= "file://"+avatarFileUrl;
						imgLoader.displayImage(uri,mHeadView,options);
					}
			    }
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// The avatar is uploaded immediately in edit mode; in add mode it waits for the
				// save button.
				if(!isAddBaby) {
					uploaUserInfoUrl();
				}
				break;
			case 20:
				String name=data.getStringExtra("param_content");
				if(!isAddBaby) {
					// In edit mode the returned name only updates the model and the views here;
					// isChangeFlag ensures the caller is told about the change on finish.
					isChangeFlag=true;
					babyInfo.setName(name);
					fillBabyInfo(babyInfo);
				}else{
					if(babyInfo==null){
						babyInfo=new BabyInfo();
					}
					babyInfo.setName(name);
					mNickView.setText(name);
					setAddBabyHintStatue();
				}
				break;
			case 30:
				String babyrelate=data.getStringExtra("param_content");
				if(!isAddBaby) {
					isChangeFlag=true;
					babyInfo.setYouBaby(babyrelate);
					fillBabyInfo(babyInfo);
				}else{
					if(babyInfo==null){
						babyInfo=new BabyInfo();
					}
					babyInfo.setYouBaby(babyrelate);
					mBabyRelate.setText(babyrelate);
				}
				break;
			default:
				break;
			}
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			String  uri=savedInstanceState.getString("url");
			if(uri.length()>0){
				avatarFileUrl=uri.substring("file://".length(),uri.length());
				imgLoader.displayImage(uri,mHeadView,options);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 以 file:// 形式保存，与恢复时的解析保持一致
		outState.putString("url",StringUtil.isEmpty(avatarFileUrl)?"":"file://"+avatarFileUrl);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the activity manager before the base teardown, matching the push in
		// onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

}
