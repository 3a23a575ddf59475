/*
 * Shows the doctor passed in the intent, lets the user pick one of three payment methods, and pays
 * for the doctor's photo-consult service. Tapping submit runs getOrderServiceUrl, which posts an
 * order form to the server. On success it sends message 10 or 20 to handler, which starts WeChat
 * or Alipay. WeChat sends a PayReq and closes this screen; Alipay runs PayTask on a worker thread,
 * and mHandler turns the result into a PayResultInfo before opening the result screen. The field
 * checkedIndex, set by the radio listeners, decides both the paidWay code sent to the server and
 * which SDK is used. Static fields in UserConstants carry the order data past this activity's
 * lifetime.
 */
package com.valvonia.angeltrain.doctors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.OrderServiceInfo;
import com.valvonia.angeltrain.doctors.model.PayResult;
import com.valvonia.angeltrain.doctors.model.PayResultInfo;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * One instance serves as both the click and the checked-change listener, and dispatches on the
 * view id.
 */
public class PayActivity extends  BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.pay_rb_weixin)
	private RadioButton mWeixinView;
	@InjectView(R.id.pay_rb_zhifubao)
	private RadioButton mZhifubaoView;
	@InjectView(R.id.pay_rb_networkbank)
	private RadioButton mNetBankView;
	@InjectView(R.id.pay_item_01)
	private LinearLayout mItem01;
	@InjectView(R.id.pay_item_02)
	private LinearLayout mItem02;
	@InjectView(R.id.pay_item_03)
	private LinearLayout mItem03;
	@InjectView(R.id.pay_tv_submit)
	private TextView mPaySubmitView;
	@InjectView(R.id.doc_personal_iv_head)
	private ImageView mAvartarView;
	@InjectView(R.id.doc_personal_tv_name)
	private TextView mNameView;
	@InjectView(R.id.doc_personal_tv_position)
	private TextView mPostionView;
	@InjectView(R.id.doc_personal_tv_departname)
	private TextView mDepartNameView;

	@InjectView(R.id.doc_personal_tv_hospital)
	private TextView mHospitalView;

	@InjectView(R.id.doc_consult_money_01)
	private TextView mMoneyIMView;

	/**
	 * Read from the "param_info" extra in initData and forwarded unchanged to the result screen.
	 * Its photo-service entry supplies both the shown price and the service type id sent when
	 * ordering.
	 */
	private DoctorsInfo doctorInfo;
	/**
	 * Rounded-image options with radius 360 and a default head drawable, built in onCreate and
	 * used for the avatar.
	 */
	private DisplayImageOptions options2;
	/**
	 * Written only by mHandler after an Alipay result and read by goToPayResult, so it stays null
	 * on the WeChat path.
	 */
	private PayResultInfo payResultInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity stack; popActivity in onDestroy balances it.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		options2 = ImageLoaderTools.setRoundImage(this, R.drawable.icon_round_head_mornal, 360);

		// Registers the app id with the WeChat API, which must happen before weixinPayMethod calls
		// sendReq.
		initWeixin();
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_im_pay);

	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();

		mBackView.setOnClickListener(this);
		mPaySubmitView.setOnClickListener(this);

		// Tapping a whole row checks its radio button, which in turn runs onCheckedChanged and
		// updates checkedIndex.
		mItem01.setOnClickListener(this);
		mItem02.setOnClickListener(this);
		mItem03.setOnClickListener(this);
		mWeixinView.setOnCheckedChangeListener(this);
		mZhifubaoView.setOnCheckedChangeListener(this);
		mNetBankView.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		doctorInfo = (DoctorsInfo) getIntent().getSerializableExtra("param_info");

		// The posted Runnable runs on the main looper after initData returns. The avatar loads
		// only for a non-empty path, prefixed with the configured domain.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (StringUtil.isNotEmpty(doctorInfo.getAvatarUrl())) {
					String url = ConfigurationSettings.HTTP_DOMAINNAME + doctorInfo.getAvatarUrl();
					imgLoader.displayImage(url, mAvartarView, options2);
				}
			}
		});

		mTitleView.setText("购买服务");
		mNameView.setText(doctorInfo.getName());
		mPostionView.setText(doctorInfo.getPosition());

		// The price is set only when a photo-service entry exists; otherwise the layout's own text
		// remains.
		if (doctorInfo.getPhotoServiceTypeUserTo() != null) {
			DoctorsInfo.PhotoServiceTypeUserTo ser = doctorInfo.getPhotoServiceTypeUserTo();
			mMoneyIMView.setText(ser.getCurrentPriceStr());
		}

		mDepartNameView.setText(doctorInfo.getOfficeName());
		mHospitalView.setText(doctorInfo.getHospitalName());
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finish();
			break;
		// Submitting only places the order; payment starts once the server answers.
		case R.id.pay_tv_submit:
			getOrderServiceUrl();
			break;
		case R.id.pay_item_01:
			mWeixinView.setChecked(true);
			break;
		case R.id.pay_item_02:
			mZhifubaoView.setChecked(true);
			break;
		case R.id.pay_item_03:
			mNetBankView.setChecked(true);
			break;
		}
	}

	/**
	 * Opens WXPayEntryActivity as the result screen, passing the doctor under "param_info" and the
	 * pay result under "param_info2". Only mHandler calls it, after an Alipay result.
	 */
	public void goToPayResult() {
		Intent intent = new Intent(this, WXPayEntryActivity.class);
		intent.putExtra("param_info", doctorInfo);
		intent.putExtra("param_info2", payResultInfo);
		startActivity(intent);
	}

	// 微信相关 start
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null);

	private void initWeixin() {
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	/**
	 * Copies the seven signed fields of the server's order into a PayReq and hands it to the
	 * WeChat app. The doctor is kept in UserConstants.tempDoctorInfo because this activity
	 * finishes at once and cannot pass it in an intent.
	 */
	public void weixinPayMethod(OrderServiceInfo vo) {
		PayReq request = new PayReq();
		request.appId = vo.getAppid();
		request.partnerId = vo.getPartnerid();
		request.prepayId = vo.getPrepayid();
		request.packageValue = vo.getPackageValue();
		request.nonceStr = vo.getNoncestr();
		request.timeStamp = vo.getTimestamp();
		request.sign = vo.getSign();
		api.sendReq(request);
		UserConstants.tempDoctorInfo = doctorInfo;
		finish();
	}

	// 微信相关 end

	// 支付宝相关 start

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Builds the Alipay order string by appending the quoted sign and sign type to the server's
	 * order info. For example, orderInfo "a=1", sign "S" and type "T" give
	 * a=1&sign="S"&sign_type="T".
	 */
	public void zhifubaoPayMethod(OrderServiceInfo vo) {
		final String payInfo = vo.getOrderInfo() + "&sign=\"" + vo.getSign() + "\"&" + "sign_type=\"" + vo.getSignType() + "\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new
				// thread. Its result goes through mHandler back to the main thread, where the
				// Toast and startActivity can run.
				PayTask alipay = new PayTask(PayActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Maps resultStatus to the second PayResultInfo argument: "9000" gives 1, "8000" gives 0, and
	 * anything else, including null, gives -1. The first argument is always 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					payResultInfo = new PayResultInfo(1, 1, "");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					payResultInfo = new PayResultInfo(1, 0, "");
				} else { // 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					payResultInfo = new PayResultInfo(1, -1, "");
				}

				// The result screen opens for every status, so failures and pending results are
				// shown there too.
				goToPayResult();

				break;
			default:
				break;
			}
		};
	};

	// 支付宝相关 end

	/**
	 * 下单成功后按所选支付方式发起支付
	 */
	private Handler handler = new Handler() {
		// Receives the order from onSuccessTrans: what 10 starts WeChat and 20 starts Alipay, with
		// an OrderServiceInfo in obj. It also runs the avatar Runnable posted in initData.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 微信
				weixinPayMethod((OrderServiceInfo) msg.obj);
				break;
			case 20:// 支付宝
				zhifubaoPayMethod((OrderServiceInfo) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	private String TAG = PayActivity.class.getSimpleName();
	/**
	 * 0 is WeChat, 1 is Alipay and 2 is net bank. Starting at 0 means WeChat is used if the user
	 * never taps a choice.
	 */
	private int checkedIndex = 0;

	/**
	 * Unchecks are ignored. A check records the index, then changeCheckedChange clears the other
	 * two buttons. Those setChecked(false) calls come back here with isChecked false, so the calls
	 * do not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.pay_rb_weixin:
				checkedIndex = 0;
				break;
			case R.id.pay_rb_zhifubao:
				checkedIndex = 1;
				break;
			case R.id.pay_rb_networkbank:
				checkedIndex = 2;
				break;
			default:
				break;
			}

			changeCheckedChange();
		}
	}

	/**
	 * 改变当前选择的checkbox
	 */
	public void changeCheckedChange() {
		if (checkedIndex == 0) {
			mWeixinView.setChecked(true);
			mZhifubaoView.setChecked(false);
			mNetBankView.setChecked(false);
		} else if (checkedIndex == 1) {
			mWeixinView.setChecked(false);
			mZhifubaoView.setChecked(true);
			mNetBankView.setChecked(false);
		} else if (checkedIndex == 2) {
			mWeixinView.setChecked(false);
			mZhifubaoView.setChecked(false);
			mNetBankView.setChecked(true);
		}
	}

	/**
	 * Stored into UserConstants.tempPosition before each order request.
	 */
	private int selectPositon = 0;

	/**
	 * 获取订单信息
	 * userServiceTypeId 服务类型ID paidWay 支付方式 3：微信 2：支付宝 1：网银 appType 操作平台
	 * userId 客户ID resource 终端类型 clientId 客户端ID clientVersion 客户端版本号
	 */
	public void getOrderServiceUrl() {

		// When the doctor or its photo-service entry is missing, submit sends nothing.
		if (doctorInfo != null && doctorInfo.getPhotoServiceTypeUserTo() != null) {
			String paidWay = "";// 支付方式 3：微信 2：支付宝 1：网银
			// The server codes run in reverse of the index: index 0 (WeChat) sends "3", 1 sends
			// "2" and 2 sends "1".
			if (checkedIndex == 0) {
				paidWay = "3";
			} else if (checkedIndex == 1) {
				paidWay = "2";
			} else if (checkedIndex == 2) {
				paidWay = "1";
			}

			String serviceTypeId = doctorInfo.getPhotoServiceTypeUserTo().getUserServiceTypeId();
			BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
			// Sets the method name on the shared singleton, which getPostHttpUrl then reads to
			// form the URL.
			baseUrl.setMethodName(MethodUrlEnum.GET_ORDER_SERVICE.getValue());
			HttpEntity entity = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userServiceTypeId", serviceTypeId));
				params.add(new BasicNameValuePair("paidWay", paidWay));
				params.add(new BasicNameValuePair("appType", "ANDROID"));
				params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
				params.add(new BasicNameValuePair("resource", "ANDROID"));
				params.add(new BasicNameValuePair("clientId", BaseApplication.getInstance().getVID()));
				params.add(new BasicNameValuePair("clientVersion", BaseApplication.getInstance().getAppVersionName()));
				// Encoded as UTF-8 form data, matching the content type passed to
				// HttpManager.post.
				entity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Saved statically before the request so the result screen can read the pay way and
			// position.
			UserConstants.tempPayWay = paidWay;
			UserConstants.tempPosition = selectPositon;
			HttpManager.post(this, baseUrl.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {

				@Override
				public void onSuccessTrans(ResponseOrderService response) {
					super.onSuccessTrans(response);
					OrderServiceInfo vo = response.getData();
					// A null data body does nothing. Otherwise the order id is stored on the
					// doctor, which goes to the result screen, and in UserConstants. Only indices
					// 0 and 1 then post a payment message.
					if (vo != null) {
						doctorInfo.setLastOrderId(vo.getOrderDetailId());
						UserConstants.tempOrderId = vo.getOrderDetailId();
						if (checkedIndex == 0) {// 微信
							handler.obtainMessage(10, vo).sendToTarget();
						} else if (checkedIndex == 1) {// 支付宝
							handler.obtainMessage(20, vo).sendToTarget();
						}
					}
				}

				@Override
				public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
					super.onSuccessErrorCode(responseModelVO);
					// A server error code is shown as a toast and no payment starts.
					DialogManager.showToast(responseModelVO.getMessage());
				}
			});
		}

	}
}
