/*
 * Shows the outcome of a service purchase and lets the user pay again through the WeChat or the
 * Alipay SDK. A result reaches it in one of three ways: a PayResultInfo intent extra, a WeChat
 * callback to onResp, or an Alipay result posted to mHandler. Each path sets isBuySuccess and
 * draws one of three screen states. The retry button posts an order request to the server. By
 * UserConstants.tempPayWay, the returned order goes to handler, which starts the WeChat or the
 * Alipay payment. The activity adds itself to the application's activity manager in onCreate and
 * removes itself in onDestroy.
 */
package com.valvonia.main.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.OrderServiceInfo;
import com.valvonia.angeltrain.doctors.model.PayResult;
import com.valvonia.angeltrain.doctors.model.PayResultInfo;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.main.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {
	
	/**
	 * Log tag, used only for the WeChat callback trace in onResp.
	 */
	private String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI api;
	private DoctorsInfo doctorInfo;
	/**
	 * Read by processPayResult. It comes from the intent extra or is rebuilt in mHandler from an
	 * Alipay result; statuses 1, 0 and -1 mean success, pending and failed.
	 */
	private PayResultInfo payResultInfo;
	@InjectView(R.id.head_tv_title)private TextView mTitleView;
	@InjectView(R.id.head_tv_back)private TextView mBackView;
	@InjectView(R.id.payresult_iv_statue)private ImageView mEmotionView;
	@InjectView(R.id.payresult_tv_statue)private TextView mReslutView;
	@InjectView(R.id.payresult_tv_success_hint)private TextView mSuccessView;
	@InjectView(R.id.payresult_tv_failue_hint)private TextView mFailueView;
	@InjectView(R.id.payresult_tv_goto)private TextView mGoToView;
	/**
	 * Decides what the bottom button does: true opens the chat, false requests a new order. It is
	 * set true for both success and pending.
	 */
	private boolean isBuySuccess = false;
	/**
	 * Created on the thread that builds the activity and dispatches orders returned by the server:
	 * what 10 goes to WeChat and 20 goes to Alipay. getOrderServiceUrl picks the code from
	 * tempPayWay "3" or "2".
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				OrderServiceInfo wxvo = (OrderServiceInfo) msg.obj;
				weixinPayMethod(wxvo);
				break;
			case 20:
				OrderServiceInfo zfbvo = (OrderServiceInfo) msg.obj;
				zhifubaoPayMethod(zfbvo);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		// The WeChat API object has to exist before handleIntent here and in onNewIntent, and
		// before weixinPayMethod sends a request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		// The SDK checks whether this launch carries a WeChat response and, if it does, calls
		// onResp on this activity.
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void initContentView() {
		super.initContentView();
		
		setContentView(R.layout.activity_im_payresult);
		mTitleView.setText("购买服务");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// Both extras are optional. Without param_info2, payResultInfo stays null and
		// processPayResult leaves the screen unchanged.
		doctorInfo = (DoctorsInfo) getIntent().getSerializableExtra("param_info");
		payResultInfo = (PayResultInfo)getIntent().getSerializableExtra("param_info2");
	}
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		
		mBackView.setOnClickListener(this);
		mGoToView.setOnClickListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent comes first so that the getIntent calls below read this intent's extras rather
		// than the launch ones.
		setIntent(intent);
		api.handleIntent(intent, this);
		
		if(intent != null){
			// These lines run after handleIntent, so a doctorInfo set by onResp is replaced by
			// this intent's param_info extra.
			doctorInfo = (DoctorsInfo) getIntent().getSerializableExtra("param_info");
			payResultInfo = (PayResultInfo)getIntent().getSerializableExtra("param_info2");
			processPayResult();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		
		processPayResult();
	}
	/**
	 * 处理支付结果
	 */
	public void processPayResult(){
		// Pending (0) counts as success for isBuySuccess and the static isPaySuccess flag. Any
		// other status leaves the screen as it is.
		if(payResultInfo != null){
			if(1 == payResultInfo.getStatue()){
				isBuySuccess = true;
				UserConstants.isPaySuccess = true;
				setPaySuccessStatue();
			}else if(payResultInfo.getStatue() == 0){//0,待支付
				isBuySuccess = true;
				UserConstants.isPaySuccess = true;
				setPayWaitStatue("");
			}else if(-1 == payResultInfo.getStatue()){//-1，支付失败
				isBuySuccess = false;
				setPayFailueStatue("");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payresult_tv_goto:
			//0,待支付，-1，支付失败 （点击重新支付）
			if(isBuySuccess){//支付成功或者待支付
				goToIM();
			}else{
				getOrderServiceUrl();//重新支付
			}
			break;
		case R.id.head_tv_back:
			finish();
			break;
		}
	}
	/**
	 * 跳转到即时问诊
	 */
	public void goToIM(){
		// With no doctor known, nothing happens and the activity stays open.
		if(doctorInfo != null){
			Intent intent = new Intent(WXPayEntryActivity.this,IMActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("param_name", doctorInfo.getName());
			bundle.putString("param_ID", doctorInfo.getDoctorId());
			bundle.putInt("param_from", 0);
			bundle.putString("param_Order_ID", doctorInfo.getLastOrderId());
			// The chat screen receives the doctor's name, id and last order id. This activity then
			// finishes, so pressing back does not return here.
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	public void setPaySuccessStatue(){
		ConfigurationSettings.setOrderRefresh();
		mEmotionView.setImageResource(R.drawable.pay_success);
		mReslutView.setText("恭喜你，购买成功!");
		mReslutView.setTextColor(getResources().getColor(R.color.text_green));
		// doctorInfo must be set here; the WeChat path assigns it from
		// UserConstants.tempDoctorInfo just before calling this method.
		mSuccessView.setText("您现在可以对"+doctorInfo.getName()+"医生发起询问啦！");
		mSuccessView.setVisibility(View.VISIBLE);
		mFailueView.setVisibility(View.GONE);
		mGoToView.setText("立即咨询");
		mGoToView.setVisibility(View.VISIBLE);
	}
	public void setPayFailueStatue(String result){
		mEmotionView.setImageResource(R.drawable.pay_failue);
		mReslutView.setText("支付失败");
		mReslutView.setTextColor(getResources().getColor(R.color.text_lightred));
		// The reason is written into mFailueView, but this state leaves that view GONE. What the
		// user sees is the red title and the retry button.
		mFailueView.setText("失败原因："+result);
		mSuccessView.setVisibility(View.GONE);
		mFailueView.setVisibility(View.GONE);
		mGoToView.setText("重新支付");
		mGoToView.setVisibility(View.VISIBLE);
	}
	public void setPayWaitStatue(String result){
		mEmotionView.setImageResource(R.drawable.pay_failue);
		mReslutView.setText("支付中");
		mReslutView.setTextColor(getResources().getColor(R.color.text_lightred));
		mFailueView.setText("支付宝正支付中,请等待一段时间查询支付结果");
		mSuccessView.setVisibility(View.GONE);
		mFailueView.setVisibility(View.GONE);
		mGoToView.setText("重新支付");
		// In the pending state the retry button is hidden, so the header back button is the only
		// action left.
		mGoToView.setVisibility(View.GONE);
	}
	/**
	 * Copies the server-signed order fields one-to-one into a WeChat PayReq. registerApp runs
	 * before sendReq, and the outcome comes back later through handleIntent and onResp.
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
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(request);
	}
	public void zhifubaoPayMethod(OrderServiceInfo vo) {
		// Appends the signature and sign type to the server's order string as quoted pairs; for
		// example, order "a=1", sign "s" and type "t" give a=1&sign="s"&sign_type="t".
		final String payInfo = vo.getOrderInfo() + "&sign=\"" + vo.getSign()
				+ "\"&" + "sign_type=\"" + vo.getSignType() + "\"";// 完整的符合支付宝参数规范的订单信息
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The raw
		// result string is handed back to mHandler, which handles it on the thread that created
		// it.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	public void getOrderServiceUrl(){
		if(doctorInfo != null){
			String serviceTypeId = "";
			// With no service types, nothing is requested. Otherwise UserConstants.tempPosition
			// picks the entry, so it must be a valid index into that list.
			if(doctorInfo.getServiceTypeUsers().size() == 0){
			}else{
				serviceTypeId = doctorInfo.getServiceTypeUsers().get(UserConstants.tempPosition).getUserServiceTypeId();
				
				String url = ConfigurationSettings.HTTP_BASE_URL
						+ MethodUrlEnum.GET_ORDER_SERVICE.getValue();

				HttpEntity entity = null;
				try {
					// The form carries the user, the chosen service type, the payment way, the
					// platform and the order detail id, all read from static state.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId",
							ConfigurationSettings.getUserId()));
					params.add(new BasicNameValuePair("userServiceTypeId",
							serviceTypeId));
					params.add(new BasicNameValuePair("paidWay",
							UserConstants.tempPayWay));
					params.add(new BasicNameValuePair("appType", "ANDROID"));
					params.add(new BasicNameValuePair("orderDetailId",
							UserConstants.tempOrderId));

					entity = new UrlEncodedFormEntity(params, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, so this catch is not expected to run.
					e.printStackTrace();
				}

				HttpManager.post(
						WXPayEntryActivity.this,
						url,
						ConfigurationSettings.getHttpHeader(),
						entity,
						"application/x-www-form-urlencoded;charset=UTF-8",
						new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {
							@Override
							public void onSuccessTrans(
									ResponseOrderService response) {
								super.onSuccessTrans(response);
								OrderServiceInfo vo = response.getData();
								// The order is handed to handler rather than paid inline. A
								// missing data object, or a pay way other than "3" or "2", does
								// nothing.
								if (vo != null) {
									if ("3".equals(UserConstants.tempPayWay)) {
										handler.obtainMessage(10, vo).sendToTarget();
									} else if ("2".equals(UserConstants.tempPayWay)) {
										handler.obtainMessage(20, vo).sendToTarget();
									}
								}
							}

							@Override
							public void onSuccessErrorCode(
									BaseErrorVo responseModelVO) {
								super.onSuccessErrorCode(responseModelVO);
								// A server error code only shows its message as a toast; the
								// screen state stays as it was.
								DialogManager.showToast(responseModelVO.getMessage());
							}
						});
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the push in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Tags Alipay results. It belongs to mHandler, separate from handler's codes 10 and 20.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				// The three branches build PayResultInfo with 1, 0 or -1 as the second argument,
				// the same statuses processPayResult tests. For example, a user cancel returns a
				// code other than "9000" or "8000" and lands on the failure screen with retry.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					payResultInfo = new PayResultInfo(1, 1, "");
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
					// 最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						payResultInfo = new PayResultInfo(1, 0, "");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						payResultInfo = new PayResultInfo(1, -1, "");
					}
				}
				// Redraws the screen from the new payResultInfo on this handler's thread, because
				// the views cannot be touched from the pay thread.
				processPayResult();
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Left empty: requests from WeChat change nothing here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			doctorInfo = UserConstants.tempDoctorInfo;
			if(resp.errCode==BaseResp.ErrCode.ERR_OK){
				isBuySuccess = true;
				UserConstants.isPaySuccess = true;
				setPaySuccessStatue();
			}else if(resp.errCode==BaseResp.ErrCode.ERR_COMM){
				isBuySuccess = false;
				// errStr is concatenated into a string, so a null value shows as "null".
				setPayFailueStatue("" + resp.errStr);
			}else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
				isBuySuccess = false;
				setPayFailueStatue("用户取消支付");
			}
		}
	}
}
