/*
 * Runs a chat screen between the user and a doctor (from 0) or a broadcast question thread (from
 * 1). It combines an HTTP parameter request, a WebSocket for incoming messages, HTTP posts for
 * outgoing ones and a local DAO cache. initData builds the parameter URL and calls
 * getContactUrlData, whose success stores paramInfo, opens the socket through keepConnectSocket
 * and loads history; sending, history and the socket all need paramInfo to be set. Outgoing text
 * and photos appear at once with a sending status, are posted by getReplyResultUrl and are then
 * updated in place by position, while incoming socket frames are parsed, saved and appended. The
 * main handler drives a 30-second heartbeat, parameter retries, photo rows and an order countdown
 * whose Timer steps endTime down a fixed ladder until input is disabled.
 */
package com.valvonia.angeltrain.comm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonia.angeltrain.comm.adapter.MessageListAdapter;
import com.valvonia.angeltrain.comm.dao.IMMessageDAO;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.ConsultParamInfo;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.angeltrain.comm.model.ResponseConsult;
import com.valvonia.angeltrain.comm.model.ResponseHistoryMessage;
import com.valvonia.angeltrain.comm.model.ResponseReplyMessage;
import com.valvonia.angeltrain.comm.model.ResponseSendMessage;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.ModelUtils;
import com.valvonia.angeltrain.comm.utils.NotificationUtils;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.model.ResponseOrder;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.DateUtil;
import com.valvonia.base.common.util.FileUtils;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.base.common.util.LogUtils;
import com.valvonia.base.common.util.NetworkProber;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.xlist.XListView;
import com.valvonia.main.R;
import com.valvonia.main.model.SystemConfigInfo;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * 聊天
 * 
 */
public class IMActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = IMActivity.class.getSimpleName();
	/** webscoket */
	public WebSocketConnection wsc = null;

	/** webscoket */
	private String uri = "";

	/** 信息发送时间判断 */
	private long currentTime = 0;

	/** 心跳、 网络重连、清除发送消息、更新消息状态 */
	private static final int HANDLER_IM_WHAT_HEART = 10;
	private static final int HANDLER_IM_WHAT_RECONNECT = 20;
	private static final int HANDLER_IM_WHAT_NETWORK = 30;
	private static final int HANDLER_IM_WHAT_PHOTO = 40;
	private static final int HANDLER_IM_WHAT_UPDATE = 50;
	private static final int HANDLER_ORDER_END = 60;

	/** 消息内容类型 */
	public static String PHOTO = "PHOTO";
	/**
	 * PHOTO and TEXT are sent as the messageType form field and stored as each row's content type;
	 * the resend listener and getReplyResultUrl branch on PHOTO to choose between a base64 upload
	 * and plain text.
	 */
	public static String TEXT = "TEXT";

	// 0是专家咨询、 1是广播提问
	private int from;
	// 1是专家医生
	public static int PROFESSOR_DOCTOR = 1;
	/** 聊天服务器地址 */
	private String webSocketUrl = "";

	/** 通过从列表传递过来显示Title **/
	private String doctorId;

	/** 通过从列表传递过来显示Title **/
	private String doctorName;

	/** 查询分页 */
	private int page = 1;
	/**
	 * Page size for both the server history query and the local cache query; loadCacheMessage
	 * treats a shorter page as the last one.
	 */
	private int pagesize = 10;
	/**
	 * Counts messages saved to the database while in cache mode; loadCacheMessage adds it to the
	 * read offset, so with page 1 and 3 saved messages the next cache read starts at row 13
	 * instead of 10.
	 */
	private int addMessageNum = 0;

	/** 是否是订单咨询 */
	private boolean isOrderDoctor;

	/** 离线或在线 */
	private boolean online;

	/** 订单 */
	private String orderId;

	/** 是否加载完成 */
	private boolean isLoadComplete = false;

	/**
	 * Null until the parameter request in getContactUrlData succeeds; the socket, history loading
	 * and sending all check it and do nothing while it is null.
	 */
	private ConsultParamInfo paramInfo;

	/** 是否是缓存模式 */
	private boolean isCacheFlag = false;

	/** 临时消息是否需要更新标记: -1未知 1需要更新 */
	public int tempMessageFlag = -1;

	/**
	 * Heartbeat period in milliseconds; the HEART case reschedules itself with this delay, so the
	 * heartbeat repeats every 30 seconds from initData until onDestroy removes it.
	 */
	private long KEEPLIVETIME = 30 * 1000;

	/** 加载ParamInfo查询次数 */
	private int loadInitParamNum = 0;

	/** 评分 */
	private PopupWindow commentPopWin;

	/** 默认好评 */
	private int commentStatue = 3;

	/** EditText */
	private EditText mCommentContent;

	/** 是否已经评论了 */
	private boolean isCommemt = false;

	/** 头部顶部栏 */
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;

	/** 头部顶部栏 */
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	/** 头部顶部栏 */
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;

	/** post刷新 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity, so every case may touch views; the
			// Timer thread and the photo worker thread reach the UI only by sending messages here.
			switch (msg.what) {
			case HANDLER_IM_WHAT_HEART:

				// With the socket up a keepalive text is sent, and its reply is dropped in
				// onTextMessage; otherwise keepConnectSocket rebuilds the socket, which does
				// nothing until paramInfo holds a message id.
				if (wsc != null && wsc.isConnected()) {
					sendSocketMessage("@keepalive_request@");
				} else {
					keepConnectSocket();// 保持心跳
				}
				// Rescheduled in both branches, so a failed reconnect does not stop the cycle.
				handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_HEART, KEEPLIVETIME);
				break;
			case HANDLER_IM_WHAT_RECONNECT:
				// 重复请求10次不请求了
				loadInitParamNum = loadInitParamNum + 1;
				// Each failed parameter request schedules this case 30 seconds later; the first
				// ten runs retry the request, and the eleventh resets the counter to zero and
				// drops pending retries, so a later failure starts a fresh run of ten.
				if (loadInitParamNum > 10) {
					loadInitParamNum = 0;
					handler.removeMessages(HANDLER_IM_WHAT_RECONNECT);
				} else {
					getContactUrlData(webSocketUrl);// 发送消息前请求webscoket地址
					// Setting the flag makes onOpen send the message id once the socket opens, and
					// makes the next successful send close the socket and fetch parameters again.
					tempMessageFlag = 1;// 发送消息到服务器
				}
				break;
			case HANDLER_IM_WHAT_NETWORK:
				// Hides the network hint shown half a second earlier by an offline send.
				mNetworkHint.setVisibility(View.GONE);
				// 撤消网络提醒
				break;
			case HANDLER_IM_WHAT_PHOTO:
				// 拍照显示
				Uri uri = (Uri) msg.obj;
				// The URI comes from onActivityResult; decoding and upload happen on a background
				// thread started by setBitmapView.
				setBitmapView(uri);
				break;
			case HANDLER_IM_WHAT_UPDATE:
				// 更新
				System.out.println();
				// The row built by IMRunable on the photo thread is added here, so the adapter is
				// changed only on this thread; its send status is later updated by position.
				IMMessageInfo info = (IMMessageInfo) msg.obj;
				mAdapter.addItem(info);
				mAdapter.notifyDataSetChanged();
				moveToEndPosition();
				break;
			case HANDLER_ORDER_END:
				// 结束时间
				if (endTask != null) {
					// The fired task is cancelled and cleared so startTimer builds a fresh one,
					// since a TimerTask instance can be scheduled only once.
					endTask.cancel();
					endTask = null;
				}

				int statue = 1;
				// endTime holds the seconds left that this step announces; the text is built
				// before endTime moves to the next step.
				String content = getEndContent(endTime);
				// Zero means the countdown has run out: the row shows the current time as the end
				// time, input is disabled and the caller will be asked to refresh orders on exit.
				if (endTime == 0) {
					statue = 0;
					content = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
					stopSendMessage();
					hasNeedChangeData = true;
				} else {
					// Each step announces the time left and waits until the next lower step: 1800
					// goes to 900, 900 to 600, 600 to 300, 300 to 60, 60 to 30, 30 to 15 and 15 to
					// 0. The checks are not chained, but each compares the unchanged endTime, so
					// at most one matches; a value off the ladder leaves tempTime 0 and ends after
					// endTime seconds.
					int tempTime = 0;
					if (endTime == 30 * 60) {
						tempTime = 15 * 60;
					}

					if (endTime == 15 * 60) {
						tempTime = 10 * 60;
					}

					if (endTime == 10 * 60) {
						tempTime = 5 * 60;
					}

					if (endTime == 5 * 60) {
						tempTime = 60;
					}

					if (endTime == 60) {
						tempTime = 30;
					}
					if (endTime == 30) {
						tempTime = 15;
					}

					if (endTime == 15) {
						tempTime = 0;
					}

					// Example: with endTime 900 the row says 15 minutes remain, the next tick is
					// scheduled 300 seconds later and endTime becomes 600.
					startTimer(endTime - tempTime);
					endTime = tempTime;
				}
				// Status 1 marks a time-left notice and status 0 the final end row.
				addEndIMToAdapter(statue, content);
				break;
			default:
				break;
			}
		}
	};

	/** 内容View */
	@InjectView(R.id.edit_user_comment)
	private EditText mContent;

	/** 添加更多 */
	@InjectView(R.id.btn_chat_add)
	private Button mAddBtn;

	/** 发送 */
	@InjectView(R.id.btn_chat_send)
	private TextView mSendBtn;

	/** 鼠标显示光标 */
	@InjectView(R.id.edit_user_comment)
	private EditText mContentView;

	/** 照相 */
	@InjectView(R.id.tv_camera)
	private TextView tv_camera;

	/** 图片 */
	@InjectView(R.id.tv_picture)
	private TextView tv_picture;

	/** 列表 */
	@InjectView(R.id.mListView)
	private XListView mListview;

	/** 更多 */
	@InjectView(R.id.layout_more)
	private LinearLayout layout_more;

	/** 更多 */
	@InjectView(R.id.layout_add)
	private LinearLayout layout_add;

	/** 更多 */
	@InjectView(R.id.layout_emo)
	private LinearLayout layout_emo;

	/** 适配器 */
	private MessageListAdapter mAdapter;

	/** 数据库操作 */
	private IMMessageDAO dao;

	/** 网络断开提示 */
	@InjectView(R.id.im_tv_network_hint)
	private TextView mNetworkHint;

	/** 无数据显示 */
	@InjectView(R.id.layout_im_nodata)
	private LinearLayout mNodataLayout;

	/** 无数据提问 */
	@InjectView(R.id.im_tv_nodata_text)
	private TextView mNodataText;

	/**
	 * Anchor for showing the rating popup at the bottom of the screen in initCommentPopWin.
	 */
	@InjectView(R.id.main)
	private LinearLayout mainView;

	/** 是否向服务器请求改变的数据 */
	private boolean hasNeedChangeData = false;

	/** 是否结束订单 */
	private boolean hasEndIM = false;

	/** popupwindow */
	private PopupWindow popWin;

	/** 结束时间的timer */
	private EndTimerTask endTask;

	/** 时间控制类 */
	private Timer endTimer = new Timer("EndIMChat");

	/** 结束时间 */
	private long endTime = 0;

	/** 更新图片 */
	private HandlerThread handlerThread;
	/**
	 * The photo thread's handler and task fields hold only the latest photo; onDestroy uses them
	 * to drop a task that has not started yet.
	 */
	private Handler imHandler;
	private IMRunable imRunable;

	/** 消息生成ID */
	private String MsgIdPrefix = "cx_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application's activity manager here and removed again at the start
		// of onDestroy.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_im);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("");
	}

	@Override
	protected void initData() {
		super.initData();

		// 清楚通知数量
		NotificationUtils.getInstance().cleanNotify();
		Bundle bundle = getIntent().getExtras();

		// from defaults to 1, so a missing extra opens the broadcast question view.
		from = bundle.getInt("param_from", 1);

		if (from == 0) {
			// 专家咨询
			doctorName = bundle.getString("param_name");
			doctorId = bundle.getString("param_ID");
			orderId = bundle.getString("param_Order_ID");
			online = bundle.getBoolean("param_online");
			int type = bundle.getInt("param_type");

			mTitleView.setText(doctorName);
			// Any type other than PROFESSOR_DOCTOR is treated as an order consultation, which
			// shows the more menu for ending the order and viewing the doctor.
			if (PROFESSOR_DOCTOR != type) {
				isOrderDoctor = true;
				mRightView.setImageResource(R.drawable.more_icon);
				mRightView.setVisibility(View.VISIBLE);
			} else {
				isOrderDoctor = false;
				mRightView.setVisibility(View.INVISIBLE);
			}

			// webSocketUrl holds the HTTP address of the chat parameter request; the socket
			// address itself comes back in the response and is assembled in keepConnectSocket.
			webSocketUrl = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_IM_PARAM_S.getValue() + "?doctorId=" + doctorId;

			if (isOrderDoctor) {
				// Order ids are given the cx_ prefix, so 123 becomes cx_123 and is passed as
				// tempMessageId; an id that already has it instead lowers the global new-message
				// count by one, never below zero.
				if (!orderId.contains(MsgIdPrefix)) {
					orderId = MsgIdPrefix + orderId;
				} else {
					if (UserConstants.newMessageNum > 0) {
						UserConstants.newMessageNum = UserConstants.newMessageNum - 1;
					}
				}
				webSocketUrl = webSocketUrl + "&tempMessageId=" + orderId;
			}

		} else {
			mRightView.setVisibility(View.INVISIBLE);
			mTitleView.setText("广播提问");
			webSocketUrl = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_IM_PARAM_G.getValue();
		}

		dao = new IMMessageDAO();

		// 设置适配器
		mAdapter = new MessageListAdapter(this);
		mListview.setAdapter(mAdapter);

		// Offline, the screen switches to cache mode and shows page 0 from the database at once;
		// the parameter request below still runs and retries on failure.
		if (!NetworkProber.isNetworkAvailable(this)) {
			isCacheFlag = true;
			page = 0;
			// 如果网络不通,则直接加载缓存数据
			loadCacheMessage();
		}
		// 先异步获取聊天地址
		getContactUrlData(webSocketUrl);

		// 保持连接 30s
		handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_HEART, KEEPLIVETIME);
	}

	@Override
	@SuppressLint("ShowToast")
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mContentView.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_picture.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		// Only pull-to-refresh is enabled, and it pages older messages.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(true);
		mListview.pullRefreshing();
		mListview.setDividerHeight(0);
		mListview.setVerticalScrollBarEnabled(false);

		mListview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Once isLoadComplete is set by a short cache page or the server's last-page flag,
				// pulling only stops the refresh indicator.
				if (!isLoadComplete) {
					// Cache mode advances page before reading, while server mode lets
					// getContactHitory advance page in its success callback.
					if (isCacheFlag) {
						page = page + 1;
						loadCacheMessage();
					} else {
						getContactHitory();
					}
				}
				mListview.stopRefresh();
			}

			@Override
			public void onLoadMore() {

			}
		});

		// 设置刷新
		mAdapter.setOnIMChatListener(new MessageListAdapter.IMChatListener() {

			@Override
			public void onSendChekListener(IMMessageInfo info, final int position) {
				// Resending follows the rules of a new send: offline marks the row failed and
				// flashes the network hint for half a second, otherwise the row shows as sending
				// while the request runs.
				if (!NetworkProber.isNetworkAvailable(IMActivity.this)) {
					info.setSendStatue(IMMessageInfo.SEND_FAILUE);
					mNetworkHint.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_NETWORK, 500);
				} else {
					info.setSendStatue(IMMessageInfo.SEND_ING);
				}
				mAdapter.updateItemSendStatue(position, info);

				// 重新发送
				String content = "";
				String fileurl = "";
				// 图片转成base64发送, 其余按文本发送
				if (PHOTO.equals(info.getContentType())) {
					fileurl = info.getContent();
					String url = fileurl.substring(7);
					content = ImageUtils.getBase64Imgfile(url);
				} else {
					content = info.getContent();
				}

				getReplyResultUrl(info.getContentType(), content, fileurl, position);
			}

			@Override
			public void onTextClickListener(View view) {
				// The rating popup opens only until a rating row has been added, which sets
				// isCommemt.
				if (!isCommemt) {
					// 没有评论过才能显示
					initCommentPopWin(view);
				}

			}
		});
	}

	/**
	 * 加载缓存数据
	 */
	public void loadCacheMessage() {

		// Reads one page from the database, by user and doctor id for single chats or from the
		// broadcast table, starting at page times pagesize plus addMessageNum; with page 2 and
		// nothing saved, rows 20 to 29 are requested.
		List<IMMessageInfo> list;

		if (from == 0) {
			list = dao.getSingleChatPage(ConfigurationSettings.getUserId(), doctorId, page * pagesize + addMessageNum, pagesize);// 单聊
		} else {
			list = dao.getGroupChatPage(page * pagesize + addMessageNum, pagesize);// 群聊
		}

		// A page shorter than pagesize, for example 7 rows, marks the cache as exhausted so
		// further pulls do nothing.
		if ((list == null) || list.size() == 0 || list.size() < pagesize) {
			// 数据加载完成
			isLoadComplete = true;

		}

		int selectIndex = 0;
		// Page 0 replaces the adapter's items; later pages append only rows the adapter does not
		// already contain, judged by the list's contains and so by IMMessageInfo equality, which
		// keeps rows already shown from appearing twice.
		if (page != 0) {
			List<IMMessageInfo> templist = new ArrayList<IMMessageInfo>();
			for (int i = 0; i < list.size(); i++) {
				IMMessageInfo info = list.get(i);
				if (!mAdapter.getItems().contains(info)) {
					templist.add(info);
				}
			}
			mAdapter.addItems(templist);
			// The selection is moved to the number of rows this page added.
			selectIndex = templist.size();
		} else {
			mAdapter.setItems(list);
			selectIndex = list.size();
		}

		// An empty broadcast view shows the configured broadcast tip; an empty doctor chat instead
		// gets a generated greeting row from the doctor, which is not saved to the database.
		if (1 == from) {
			if (mAdapter.getCount() == 0) {
				SystemConfigInfo sysVo = ConfigurationSettings.getSystemConfig();
				mNodataText.setText(sysVo.getConsulBroTips());
				mNodataLayout.setVisibility(View.VISIBLE);
			} else {
				mNodataLayout.setVisibility(View.GONE);
			}
		} else {
			// 增加默认消息
			if (mAdapter.getCount() == 0) {
				IMMessageInfo vo = saveDoctorDefaultIMMessageInfo();
				mAdapter.addItem(vo);
				mAdapter.notifyDataSetChanged();
			}
		}
		mAdapter.notifyDataSetChanged();
		mListview.setSelection(selectIndex);
	}

	/**
	 * 获得聊天地址
	 */
	private void getContactUrlData(String url) {
		// Fetches the chat parameters for this doctor or the broadcast view; success is where the
		// socket, history and order countdown start, and every failure path schedules a retry
		// through the handler 30 seconds later.
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseConsult>() {

			@Override
			public void onSuccessTrans(ResponseConsult response) {
				super.onSuccessTrans(response);

				paramInfo = response.getData();
				// An empty message id sets the flag; keepConnectSocket below then does nothing,
				// and the next successful send closes the socket and requests the parameters
				// again.
				if (StringUtil.isEmpty(paramInfo.getTempMessageId())) {
					tempMessageFlag = 1;
				}
				keepConnectSocket();
				getContactHitory();// 同步下请求历史消息
				// For orders the service status sets the input state: 3 or higher disables
				// sending, and 2 means the consultation is running, so the countdown starts from
				// the seconds left; a status that fails to parse is only logged.
				if ((paramInfo != null) && isOrderDoctor) {
					try {
						int statue = Integer.parseInt(paramInfo.getOrderServiceStatus());
						if (statue >= 3) {
							stopSendMessage();
						}
						if (statue == 2) {
							// 开始中 需要提示
							long overtime = paramInfo.getEndOverTimeSecond();
							startIMTimer(overtime);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				// Network failure, an error response and a cancel all schedule the same retry, and
				// the RECONNECT case caps it at ten runs.
				super.onFailure(throwable, content);
				handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_RECONNECT, 30 * 1000);
			}

			@Override
			public void onFailureTrans(ResponseConsult responseModelVO) {
				super.onFailureTrans(responseModelVO);
				handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_RECONNECT, 30 * 1000);

			}

			@Override
			public void onCancel() {
				super.onCancel();
				handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_RECONNECT, 30 * 1000);
			}
		});
	}

	/**
	 * 连接socket
	 */
	private void keepConnectSocket() {
		// Any previous connection is disconnected before a new WebSocketConnection replaces it, so
		// the field refers to one socket whose handler delivers incoming messages.
		if ((paramInfo != null) && !StringUtil.isEmpty(paramInfo.getTempMessageId())) {

			if (wsc != null) {
				wsc.disconnect();
			}
			wsc = new WebSocketConnection();
			String domain = ConfigurationSettings.HTTP_DOMAINNAME.replace("http://", "");
			uri = paramInfo.getWebSocketUrl().replace("${domain}", domain);
			uri = uri + "&isApp=1&" + ConfigurationSettings.getCookieUrl();

			// Connection errors are only logged; the heartbeat calls keepConnectSocket again every
			// 30 seconds while the socket is down.
			try {
				wsc.connect(uri, new WebSocketConnectionHandler() {

					@Override
					public void onOpen() {
						// Sends the message id once after the socket opens if a retry asked for
						// it, then clears the flag so later reopenings do not repeat it.
						if ((tempMessageFlag == 1) && (paramInfo != null) && StringUtil.isNotEmpty(paramInfo.getTempMessageId())) {
							tempMessageFlag = -1;
							// 直接发送消息 返回的id
							sendSocketMessage(paramInfo.getTempMessageId());
						}

					}

					@Override
					public void onTextMessage(final String message) {

						try {
							// 收到服务器发来的消息
							LogUtils.d(message);
							// Keepalive replies and empty frames are dropped; any other frame is
							// parsed as a reply, stored, appended and scrolled into view, and a
							// parse error is only logged.
							if (!("@keepalive_response@".equalsIgnoreCase(message) || StringUtil.isEmpty(message))) {
								ResponseReplyMessage response = JsonUtil.fromJson(message, ResponseReplyMessage.class);

								IMMessageInfo info = saveReceiveIMMessageInfo(response.getData());

								saveMessageToDatabase(info);

								mAdapter.addItem(info);
								mAdapter.notifyDataSetChanged();
								moveToEndPosition();

								// 收到消息后
								if ((paramInfo != null) && "1".equalsIgnoreCase(paramInfo.getOrderServiceStatus())) {

									// The first doctor reply moves an order from status 1 to 2 and
									// starts the countdown from the configured minutes; for
									// example 30 minutes gives 1800 seconds, startIMTimer picks
									// the 900-second step and the first notice fires 900 seconds
									// later.
									paramInfo.setOrderServiceStatus("2");
									long overtime = Integer.parseInt(paramInfo.getOverTimeMinute());

									startIMTimer(overtime * 60);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onClose(int code, String reason) {

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得聊天历史记录
	 */
	protected void getContactHitory() {

		if (paramInfo != null) {
			// currPage keeps the page this request was made for, because the success callback
			// increments the shared page field before deciding whether to replace or append.
			final int currPage = page;
			BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
			baseUrl.setMethodName(MethodUrlEnum.GET_IM_PARAM_HISTORY.getValue());

			String param = "tempMessageId=" + paramInfo.getTempMessageId() + "&pageNumber=" + page + "&pageSize=" + pagesize;
			baseUrl.setMethodParam(param);

			HttpManager.get(this, baseUrl.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseHistoryMessage>() {
				private List<IMMessageInfo> messages;

				@Override
				public void onStart() {
					// The base start handling runs only for the first page, so pull-to-refresh
					// pages load without it.
					if (currPage == 1) {
						super.onStart();
					}
				}

				@Override
				public void onSuccessTrans(ResponseHistoryMessage response) {
					super.onSuccessTrans(response);
					ResponseHistoryMessage.HistoryMessage result = response.getData();
					// The server's last-page flag stops further pulls in the refresh listener.
					isLoadComplete = result.isLastPage();
					List<ResponseHistoryMessage.HistoryMessage.HistoryMessageInfo> lists = result.getContentList();
					page = page + 1;
					messages = ModelUtils.getIMMessageInfoFromHistory(lists);
					// The first page replaces whatever the adapter held, including rows loaded
					// from the cache at start-up.
					if (currPage == 1) {
						mAdapter.setItems(messages);
					} else {
						mAdapter.addItems(messages);
					}
					mAdapter.notifyDataSetChanged();

					if (1 == from) {
						if (mAdapter.getCount() == 0) {
							SystemConfigInfo sysVo = ConfigurationSettings.getSystemConfig();
							mNodataText.setText(sysVo.getConsulBroTips());
							mNodataLayout.setVisibility(View.VISIBLE);
						} else {
							mNodataLayout.setVisibility(View.GONE);
						}
					} else {
						// 增加默认消息
						if (mAdapter.getCount() == 0) {
							IMMessageInfo vo = saveDoctorDefaultIMMessageInfo();
							mAdapter.addItem(vo);
							mAdapter.notifyDataSetChanged();
						}
					}

					// The list is positioned on the last row of the loaded batch, index size minus
					// one, or 0 for an empty batch.
					int i = 0;
					if (messages != null) {
						i = messages.size() == 0 ? 0 : messages.size() - 1;
						mListview.setSelection(i);
					}

					// Order status rows, such as time left, the rating prompt or the end time, are
					// appended after every history page that loads.
					addInitCommentBottom();
				}

			});
		}
	}

	/**
	 * 请求结束订单
	 */
	public void getEndOrderUrl() {
		// Posts the end request as a form; the order id is sent without its cx_ prefix.
		String url = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_END_ORDER.getValue();

		HttpEntity entity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
			params.add(new BasicNameValuePair("orderDetail.detailId", subOrderPrefix(orderId)));
			params.add(new BasicNameValuePair("doctorId", doctorId));
			params.add(new BasicNameValuePair("doctorName", doctorName));
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<ResponseOrder>() {

			@Override
			public void onSuccessTrans(ResponseOrder response) {
				super.onSuccessTrans(response);
				// Any successful response marks the order ended and flags the caller for refresh;
				// only non-empty data also adds the rating prompt and disables input.
				hasNeedChangeData = true;
				hasEndIM = true;
				if (!StringUtil.isEmpty(response.getData())) {
					addCommentHintToAdapter("");
					stopSendMessage();
				}
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo response) {
				super.onSuccessErrorCode(response);
				DialogManager.showToast(R.string.im_end_failure);
			}

			@Override
			public void onFailureTrans(ResponseOrder responseModelVO) {
				super.onFailureTrans(responseModelVO);
				DialogManager.showToast(R.string.im_end_failure);
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				DialogManager.showToast(R.string.im_end_failure);
			}
		});
	}

	/**
	 * 点击评价
	 */
	public void getCommentOrderUrl(String content, int level) {
		// Sends the rating text and level, where level is commentStatue: 3, 2 or 1 from the rating
		// popup's three choices.
		String url = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_COMMENT_ORDER.getValue();

		HttpEntity entity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
			params.add(new BasicNameValuePair("orderDetail.detailId", subOrderPrefix(orderId)));
			params.add(new BasicNameValuePair("doctorId", doctorId));
			params.add(new BasicNameValuePair("doctorName", doctorName));
			params.add(new BasicNameValuePair("estimateContent", content));
			params.add(new BasicNameValuePair("level", level + ""));

			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<ResponseOrder>() {

			@Override
			public void onSuccessTrans(ResponseOrder response) {
				super.onSuccessTrans(response);
				hasNeedChangeData = true;
				// The last adapter row is the rating row that onClick added just before this
				// request, so its status follows the outcome; on success an end row with the
				// current time is appended after it.
				updateMessageStatue(mAdapter.getCount() - 1, true);
				String showtime = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
				addEndIMToAdapter(0, showtime);
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				DialogManager.showToast(responseModelVO.getMessage());
				updateMessageStatue(mAdapter.getCount() - 1, false);
			}

			@Override
			public void onFailureTrans(ResponseOrder responseModelVO) {
				super.onFailureTrans(responseModelVO);
				updateMessageStatue(mAdapter.getCount() - 1, false);
			}
		});
	}

	/**
	 * 发送消息
	 */
	private void getReplyResultUrl(final String messageType, final String content, final String fileurl, final int position) {

		// Without paramInfo nothing is posted and the row keeps the status the caller gave it;
		// position is the adapter index of the row to update when the response arrives.
		if (paramInfo != null) {
			String url = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_IM_SEND_MESSAGE.getValue();
			HttpEntity entity = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("message", content));
				params.add(new BasicNameValuePair("messageType", messageType));
				params.add(new BasicNameValuePair("tempMessageId", paramInfo.getTempMessageId()));
				params.add(new BasicNameValuePair("doctorId", paramInfo.getDoctorId()));
				params.add(new BasicNameValuePair("processId", paramInfo.getProcessId()));
				params.add(new BasicNameValuePair("subjectType", paramInfo.getSubjectType()));

				entity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The id is read now so the socket is notified with the id this message was sent
			// under, even if paramInfo is replaced before the response.
			final String id = paramInfo.getTempMessageId();
			HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), entity, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler3<ResponseSendMessage>() {

				@Override
				public void onSuccessTrans(ResponseSendMessage response) {
					super.onSuccessTrans(response);

					// 发送成功后通过TempMessageId通知socket
					sendSocketMessage(id);

					// 如果临时消息ID有变化, 重新建立消息通道
					if (tempMessageFlag == 1) {
						// When the flag asks for it, the socket is closed and the parameters
						// fetched again, which reopens the socket and sends the id from onOpen.
						closeSocket();
						getContactUrlData(webSocketUrl);
					}
					String message = content;
					// For photos the saved record keeps the local file URL rather than the base64
					// body, so the stored row points at the file on disk.
					if (PHOTO.equalsIgnoreCase(messageType)) {
						message = fileurl;
					}
					// The record saved here is a new object built after success; the row already
					// in the list is updated separately by position.
					IMMessageInfo info = saveSendIMMessageInfo(messageType, message);
					// messageType 传入
					saveMessageToDatabase(info);
					moveToEndPosition();
					updateMessageStatue(position, true);

				}

				@Override
				public void onSuccessErrorCode(BaseResponseJsonModelVO response) {
					super.onSuccessErrorCode(response);
					// State 9001 still counts as delivered: the row is marked successful and the
					// server's message is appended to its content; any other error state marks the
					// row failed.
					if (response.getState().equals("9001")) {
						updateMessageStatue(position, true, response.getMessage());
					} else {
						DialogManager.showToast("发送失败");
						updateMessageStatue(position, false);
					}
					moveToEndPosition();
				}

				@Override
				public void onFailureTrans(ResponseSendMessage responseModelVO) {
					super.onFailureTrans(responseModelVO);
					DialogManager.showToast("发送失败");
					updateMessageStatue(position, false);
					moveToEndPosition();
				}

				@Override
				public void onFailure(Throwable throwable, String content) {
					super.onFailure(throwable, content);
					DialogManager.showToast("发送失败");
					updateMessageStatue(position, false);
					moveToEndPosition();
				}

			});
		}
	}

	/**
	 * Status update with no extra text.
	 */
	protected void updateMessageStatue(final int position, boolean statue) {
		updateMessageStatue(position, statue, "");
	}

	/**
	 * Changes the adapter's item directly, then posts the view refresh to handler so it runs on
	 * the UI thread whichever thread called this; a non-empty content is appended after a
	 * separator and a send-failure label, as for the 9001 state.
	 */
	protected void updateMessageStatue(final int position, boolean statue, String content) {

		IMMessageInfo vo = mAdapter.getItem(position);
		if (statue) {
			vo.setSendStatue(IMMessageInfo.SEND_SUCCESS);
		} else {
			vo.setSendStatue(IMMessageInfo.SEND_FAILUE);
		}
		if (!StringUtil.isEmpty(content)) {
			String value = vo.getContent() + "</s-s/>" + "发送失败:" + content;
			vo.setContent(value);
		}

		final IMMessageInfo tempInfo = vo;

		try {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mAdapter.updateItemSendStatue(position, tempInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The scroll is posted so it runs after messages already queued on handler, such as a photo
	 * row being added; setSelection receives the item count, one past the last index.
	 */
	protected void moveToEndPosition() {
		try {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mListview.setSelection(mAdapter.getCount());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向数据库去保存数据
	 * 
	 * @param info
	 */
	protected void saveMessageToDatabase(IMMessageInfo info) {
		// addMessageNum rises only for a successful write in cache mode; a SQLException is logged
		// and leaves the offset unchanged.
		try {
			dao.saveIMMessage(info);
			if (isCacheFlag) {
				addMessageNum++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存接收记录
	 * 
	 * @param data
	 * @return
	 */
	protected IMMessageInfo saveReceiveIMMessageInfo(ResponseReplyMessage.ReplyMessageInfo data) {
		// Builds a received row from a socket reply, tagged with the current message id and this
		// view's category; the doctor's name and avatar are also stored through UserDAO, which
		// saveDoctorDefaultIMMessageInfo reads back by doctor id.
		String messageId = "";
		if (paramInfo != null) {
			messageId = paramInfo.getTempMessageId();
		}

		IMMessageInfo info = new IMMessageInfo();
		info.setMsgCategory(from);
		info.setMsgType(IMMessageInfo.RECEIVER_STATUE);
		info.setMessageId(messageId);
		info.setDoctorId(data.getDoctorId());
		info.setUserId(ConfigurationSettings.getUserId());
		info.setTime(data.getCreateDate());
		info.setDisplayTime(Boolean.toString(data.isDisplayTime()));
		info.setAvartarId(data.getAvatarUrl());
		info.setName(data.getDoctorName());
		info.setContentType(data.getMessageType());
		info.setContent(data.getMessage());

		// 专家头像
		UserInfo item = new UserInfo();
		item.setName(data.getDoctorName());
		item.setUserId(data.getDoctorId());
		item.setAvatarUrl(data.getAvatarUrl());

		UserDAO udao = new UserDAO();
		udao.saveOrUpdateUser(item);
		return info;
	}

	/**
	 * 保存发送记录
	 * 
	 * @return
	 */
	protected IMMessageInfo saveSendIMMessageInfo(String contentType, String content) {
		// Builds an outgoing row.
		return saveSendIMMessageInfo(contentType, content, IMMessageInfo.SEND_STATUE);
	}

	/**
	 * 保存发送记录
	 * 
	 * @return
	 */
	protected IMMessageInfo saveSendIMMessageInfo(String contentType, String content, int messageType) {
		// Builds a row stamped with the current time, the current rating level and the signed-in
		// user's name and avatar; the doctor id comes from paramInfo when loaded, else from the
		// intent.
		IMMessageInfo info = new IMMessageInfo();
		info.setMsgCategory(from);
		info.setMsgType(messageType);
		info.setCommentStatue(commentStatue);
		String messageId = "";
		String did = "";
		if (paramInfo != null) {
			messageId = paramInfo.getTempMessageId();
			did = paramInfo.getDoctorId();
		} else {
			did = doctorId;
		}
		info.setMessageId(messageId);
		info.setDoctorId(did);
		info.setUserId(ConfigurationSettings.getUserId());
		info.setTime(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// 如果大于10分钟显示消息时间
		if (this.currentTime == 0) {
			info.setDisplayTime("true");
			currentTime = System.currentTimeMillis();
		} else {
			// Time labels show on the first row built in this session and then only when more than
			// ten minutes have passed since the last shown one; rows at 0, 4 and 11 minutes label
			// the first and third, and the 11-minute row becomes the new reference.
			long tempTime = System.currentTimeMillis();
			long time = tempTime - currentTime;
			if (time > 1000 * 60 * 10) {
				// 超过10分钟更新时间
				currentTime = System.currentTimeMillis();
				info.setDisplayTime("true");
			} else {
				info.setDisplayTime("False");
			}
		}
		info.setContentType(contentType);
		info.setContent(content);

		// 用户头像
		UserDAO udao = new UserDAO();
		UserInfo u = udao.getUserMeByID();
		info.setAvartarId(u.getAvatarUrl());
		info.setName(u.getName());
		return info;
	}

	/**
	 * 生成医生的默认消息
	 * 
	 * @return
	 */
	protected IMMessageInfo saveDoctorDefaultIMMessageInfo() {

		// Picks the greeting: order chats use the general tip, other doctor chats the online or
		// offline tip from the intent flag, and broadcast chats none; an empty choice falls back
		// to the built-in text.
		String content = "";
		SystemConfigInfo sysVo = ConfigurationSettings.getSystemConfig();
		if (from == 0) {
			if (isOrderDoctor) {
				// 显示系统默认自定义消息
				content = sysVo.getConsulGeneralTips();
			} else {
				if (online) {
					// 在线
					content = sysVo.getConsulExpertOnTips();
				} else {
					// 不在线
					content = sysVo.getConsulExpertOffTips();
				}
			}

		}

		if (StringUtil.isEmpty(content)) {
			// 取不到默认值
			content = "亲爱的家长朋友，欢迎您来到天使育苗，我现在暂时不在线，请您留言给我。" + "您发起提问时可以将您宝宝的【年龄】【性别】【具体问题】简要说明，多种情况分多次提问。看到后我会详尽回复您，祝您和宝宝健康快乐！";
		}

		// Message id and doctor come from paramInfo once loaded, else from the intent, since this
		// row can be built from the cache before parameters arrive.
		String messageId = "";
		String did = "";
		String dname = "";
		if (paramInfo != null) {
			messageId = paramInfo.getTempMessageId();
			did = paramInfo.getDoctorId();
			dname = paramInfo.getDoctorName();

		} else {
			did = doctorId;
			dname = doctorName;
		}

		UserDAO udao = new UserDAO();
		// The avatar comes from the profile that saveReceiveIMMessageInfo stored for this doctor
		// id.
		UserInfo du = udao.getUserByID(did);

		IMMessageInfo info = new IMMessageInfo();
		info.setMsgCategory(from);
		info.setMsgType(IMMessageInfo.RECEIVER_STATUE);
		info.setMessageId(messageId);
		info.setDoctorId(did);
		info.setUserId(ConfigurationSettings.getUserId());
		info.setTime(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		info.setDisplayTime("false");
		info.setContent(content);

		info.setAvartarId(du.getAvatarUrl());
		info.setName(dname);
		return info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_right:
			// 更多
			initRightPopWindow();
			break;
		case R.id.head_tv_back:
			finishActivity();
			break;
		case R.id.tv_picture:
			// 相册
			ImageUtils.openPhones(this);
			break;
		case R.id.tv_camera:
			// 相机
			ImageUtils.openCamera(this);
			break;
		// The add button cycles the panel: hidden opens it on the add section and closes the
		// keyboard, an open emoji section switches to add, and an open add section closes the
		// panel.
		case R.id.btn_chat_add:
			// 如果隐藏显示，如果表情显示，隐藏显示添加
			if (layout_more.getVisibility() == View.GONE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_add.setVisibility(View.VISIBLE);
				layout_emo.setVisibility(View.GONE);
				closeSoftKeyBoard();
			} else {
				if (layout_emo.getVisibility() == View.VISIBLE) {
					layout_emo.setVisibility(View.GONE);
					layout_add.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}
			break;
		// Tapping the input scrolls to the last row and closes any open panel.
		case R.id.edit_user_comment:
			// 定位到最后一个
			mListview.setSelection(mListview.getCount() - 1);
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_add.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_chat_send:
			// A missing socket is rebuilt and a dropped one reconnected before sending, while the
			// text itself goes over HTTP below.
			if (wsc == null || !wsc.isConnected()) {
				if (wsc == null) {
					keepConnectSocket();
				} else {
					wsc.reconnect();
				}
			}

			String content = mContent.getText().toString();
			if (StringUtil.isNotEmpty(content)) {
				// Text over 500 characters is rejected with a toast and stays in the box.
				if (content.length() > 500) {
					Toast.makeText(IMActivity.this, "发送消息字数不能超过500", Toast.LENGTH_SHORT).show();
				} else {
					// The row is shown before the request, as failed when offline or sending
					// otherwise, and the box is cleared.
					IMMessageInfo info = saveSendIMMessageInfo(IMActivity.TEXT, content);
					if (!NetworkProber.isNetworkAvailable(IMActivity.this)) {
						info.setSendStatue(IMMessageInfo.SEND_FAILUE);
						mNetworkHint.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(HANDLER_IM_WHAT_NETWORK, 500);
					} else {
						info.setSendStatue(IMMessageInfo.SEND_ING);
					}
					mAdapter.addItem(info);
					mAdapter.notifyDataSetChanged();
					mContent.setText("");

					// position is the new row's index; the request is skipped when the row before
					// it has the same text, so the same word sent twice in a row is posted once,
					// while a first row at index 0 is always posted.
					int position = mAdapter.getCount() - 1;
					if (position > 0) {
						IMMessageInfo tempInfo = mAdapter.getItem(position - 1);
						if (!tempInfo.getContent().equals(content)) {
							getReplyResultUrl("TEXT", content, "", position);
						}
					} else {
						getReplyResultUrl("TEXT", content, "", 0);
					}
					// A sent broadcast question hides the empty-view tip.
					if (1 == from) {
						mNodataLayout.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.pop_im_tv_cancel:
			cancelPopwin();
			break;
		// Submitting needs a network and non-empty text; the popup is then dropped so the next
		// opening builds a fresh one with the default rating of 3, and the rating row is added
		// before the request so getCommentOrderUrl finds it as the last row.
		case R.id.pop_im_tv_sure:
			// 判断网络
			if (!NetworkProber.isNetworkAvailable(this)) {
				DialogManager.showToast("网络不通,请检查网络");
				return;
			}
			String rsult = mCommentContent.getText().toString();
			if (StringUtil.isEmpty(rsult)) {
				DialogManager.showToast("评价不能为空");
				return;
			}
			cancelPopwin();
			commentPopWin = null;
			addCommentMsgToAdapter(rsult);
			getCommentOrderUrl(rsult, commentStatue);
			break;
		// If the only row is a received one, such as the generated greeting, the user is told the
		// consultation has not started; statuses 1 and 2 open a confirmation dialog unless the
		// order was already ended here, and any other status reports that it has ended.
		case R.id.pop_im_layout_item_01:
			if (paramInfo != null) {
				String statue = paramInfo.getOrderServiceStatus();
				try {
					if (mAdapter != null && mAdapter.getCount() == 1) {
						if (IMMessageInfo.RECEIVER_STATUE == mAdapter.getItem(0).getMsgType()) {
							// 有且只有一条默认消息
							DialogManager.showToast("您还没开始咨询");
							cancelPopwin();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("2".equals(statue) || ("1".equalsIgnoreCase(statue))) {
					cancelPopwin();
					if (!hasEndIM) {
						addCommentDialog();
					} else {
						DialogManager.showToast("咨询已经结束");
					}
				} else {
					DialogManager.showToast("咨询已经结束");
					cancelPopwin();
				}

			}
			break;
		// Opens the doctor's detail screen with the id and name this chat was opened with.
		case R.id.pop_im_layout_item_02:
			cancelPopwin();
			// 查看详情
			Intent intent = new Intent(this, DoctorDetailActivity.class);
			intent.putExtra("param_ID", doctorId);
			intent.putExtra("param_name", doctorName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the add button, input and send button once the order has ended or its time has run
	 * out.
	 */
	public void stopSendMessage() {
		mAddBtn.setEnabled(false);
		mContent.setEnabled(false);
		mSendBtn.setEnabled(false);
		mSendBtn.setBackgroundResource(R.drawable.bg_btn_green);
	}

	public void resumeSendMessage() {
		mAddBtn.setEnabled(true);
		mContent.setEnabled(true);
		mSendBtn.setEnabled(true);
		mSendBtn.setBackgroundResource(R.drawable.bg_btn_darkgreen);
	}

	/**
	 * Schedules a one-shot HANDLER_ORDER_END after endSecond seconds; the handler cancels the
	 * fired task and calls this again for the next step.
	 */
	public void startTimer(long endSecond) {
		if (endTask == null) {
			endTask = new EndTimerTask();
		}
		endTimer.schedule(endTask, endSecond * 1000);// 一次即可

	}

	/**
	 * Adds order status rows after history loads; it reads paramInfo without a check and is called
	 * only from the history callback, which runs only when paramInfo is set.
	 */
	public void addInitCommentBottom() {

		// 更新整个界面
		if (isOrderDoctor) {
			// Status 2 adds the time left, 3 the rating prompt, and 4 or 5 the stored rating and
			// the end time.
			if ("2".equals(paramInfo.getOrderServiceStatus())) {
				// 开始服务
				String content = getFirstEndContent(paramInfo.getEndOverTimeSecond());
				if (StringUtil.isNotEmpty(content)) {
					addEndIMToAdapter(1, content);
				}
			}
			if ("3".equals(paramInfo.getOrderServiceStatus())) {
				addCommentHintToAdapter("");
			}
			if ("4".equals(paramInfo.getOrderServiceStatus()) || ("5".equals(paramInfo.getOrderServiceStatus()))) {
				// 已经结束
				if (paramInfo.getEstimate() != null) {
					// A stored level that is not a number keeps the current commentStatue.
					try {
						commentStatue = Integer.parseInt(paramInfo.getEstimate().getLevel());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					addCommentMsgToAdapter(paramInfo.getEstimate().getEstimateContent(), IMMessageInfo.SEND_SUCCESS);
				}

				String time = "";
				if (StringUtil.isNotEmpty(paramInfo.getEndDate())) {
					time = DateUtil.formatDateString(paramInfo.getEndDate(), "yyyy-MM-dd HH:mm:ss");
				}
				addEndIMToAdapter(0, time);
			}
		}

	}

	public void addCommentDialog() {
		CustomAlertDialog.createCommDialog(this, new CustomAlertDialog.OnItemClickListener() {
			@Override
			public void onItemViewClickListener(int position) {
				// Only the dialog item at position 1 sends the end request.
				if (position == 1) {
					getEndOrderUrl();
				}
			}
		}, "确定要结束订单？");
	}

	/**
	 * Empty content takes the rating template from system config; either way the full-width-brace
	 * name placeholder is replaced by the doctor's name, and a failed replace returns the text
	 * unchanged.
	 */
	public String replaceNameStr(String content) {

		if (StringUtil.isEmpty(content)) {
			String str = ConfigurationSettings.getSystemConfig().getEstimateTemplate();
			String result = str;
			try {
				if (str.contains("｛name｝")) {
					result = str.replace("｛name｝", doctorName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		} else {
			String str = content;
			try {
				if (str.contains("｛name｝")) {
					str = str.replace("｛name｝", doctorName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return str;
		}
	}

	/**
	 * Appends the rating prompt row without saving it to the database.
	 */
	public void addCommentHintToAdapter(String content) {
		IMMessageInfo info = new IMMessageInfo();
		info.setMsgType(IMMessageInfo.COMMENT_STATUE);
		info.setContent(replaceNameStr(content));
		mAdapter.addItem(info);
		mAdapter.notifyDataSetChanged();
	}

	public void addCommentMsgToAdapter(String content) {
		addCommentMsgToAdapter(content, IMMessageInfo.SEND_ING);
	}

	/**
	 * Builds the rating as an outgoing text row, retypes it as a rating result with the chosen
	 * level and given send status, and sets isCommemt so the rating popup no longer opens.
	 */
	public void addCommentMsgToAdapter(String content, int sendstatue) {
		try {
			IMMessageInfo info = saveSendIMMessageInfo(IMActivity.TEXT, content);
			info.setMsgType(IMMessageInfo.COMMENTRESULT_STATUE);
			info.setCommentStatue(commentStatue);
			info.setSendStatue(sendstatue);
			mAdapter.addItem(info);
			mAdapter.notifyDataSetChanged();
			isCommemt = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends an order-end row: status 1 carries a time-left text and status 0 the end time.
	 */
	public void addEndIMToAdapter(int statue, String content) {
		IMMessageInfo info = new IMMessageInfo();
		info.setMsgType(IMMessageInfo.ORDER_END);
		info.setOrderEndStatue(statue);
		info.setContent(content);
		mAdapter.addItem(info);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the Timer thread and only sends a message, so the countdown step itself runs on the
	 * handler's thread.
	 */
	private class EndTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(HANDLER_ORDER_END);
		}
	}

	/**
	 * Text for the first notice, with minutes and leftover seconds: 125 gives 2 minutes 5 seconds
	 * and 60 gives 60 seconds; 0 gives an empty string, which addInitCommentBottom skips.
	 */
	public String getFirstEndContent(long time) {
		String content = "本次咨询将于";
		if (time == 0) {
			content = "";
		} else if (time > 60) {
			long endSecond = time % 60;
			content += (time / 60) + "分钟";
			if (endSecond > 0) {
				content = content + endSecond + "秒";
			}
			content += "内结束";
		} else if (time <= 60) {
			content += time + "秒内结束";
		}
		return content;
	}

	/**
	 * Text for later steps, minutes only above 60 seconds: 900 gives 15 minutes, 125 gives 2
	 * minutes and 30 gives 30 seconds.
	 */
	public String getEndContent(long time) {
		String content = "本次咨询将于";
		if (time == 0) {
			content = "";
		} else if (time > 60) {
			content += (time / 60) + "分钟内结束";
		} else if (time <= 60) {
			content += time + "秒内结束";
		}
		return content;
	}

	/**
	 * Func_t:更多
	 * 
	 **/
	private void initRightPopWindow() {
		// The menu is built once and then toggled; its two items route their clicks to onClick.
		if (popWin == null) {
			View view = getLayoutInflater().inflate(R.layout.popwin_im_right, null);
			popWin = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popWin.setBackgroundDrawable(new ColorDrawable(0));
			popWin.setOutsideTouchable(true);
			view.findViewById(R.id.pop_im_layout_item_01).setOnClickListener(this);
			view.findViewById(R.id.pop_im_layout_item_02).setOnClickListener(this);
		}
		if (popWin.isShowing()) {
			popWin.dismiss();
		} else {
			popWin.showAsDropDown(mRightView);
		}
	}

	/**
	 * 设置评论
	 * 
	 * @param v
	 */
	private void initCommentPopWin(View v) {
		// Built once and kept until a rating is submitted; commentStatue is reset to 3 only when a
		// new popup is built, so closing and reopening keeps the last choice.
		if (commentPopWin == null) {
			commentStatue = 3;
			View view = getLayoutInflater().inflate(R.layout.popwin_im_bottom, null);
			commentPopWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			commentPopWin.setBackgroundDrawable(new ColorDrawable(0));
			commentPopWin.setOutsideTouchable(true);
			commentPopWin.setFocusable(true);
			commentPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			commentPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			mCommentContent = (EditText) view.findViewById(R.id.pop_im_et_content);
			RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.pop_im_rg_container);
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The three choices map to levels 3, 2 and 1 in that order, with 3 the
					// default.
					switch (group.getCheckedRadioButtonId()) {
					case R.id.pop_im_tv_statue_01:
						commentStatue = 3;
						break;
					case R.id.pop_im_tv_statue_02:
						commentStatue = 2;
						break;
					case R.id.pop_im_tv_statue_03:
						commentStatue = 1;
						break;
					default:
						break;
					}

				}
			});
			view.findViewById(R.id.pop_im_tv_cancel).setOnClickListener(this);
			view.findViewById(R.id.pop_im_tv_sure).setOnClickListener(this);
		}
		if (commentPopWin.isShowing()) {
			commentPopWin.dismiss();// 关闭
		} else {
			// 显示在底部, 第一个0是向右偏移的数量, 第二个0是向下偏移的数量
			commentPopWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 消除popuwindow
	 */
	public void cancelPopwin() {
		// Either popup may not have been built yet, hence the null checks.
		if ((popWin != null) && popWin.isShowing()) {
			popWin.dismiss();
		}
		if ((commentPopWin != null) && commentPopWin.isShowing()) {
			commentPopWin.dismiss();
		}
	}

	/**
	 * 处理相册和拍照返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 carries a picked image's URI in the result data, 1 a camera shot in a
		// fixed temp file that is rotated in place first; both go to the handler's photo case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 手动选择图片
			case 0:
				Uri uri = data.getData();

				handler.obtainMessage(HANDLER_IM_WHAT_PHOTO, uri).sendToTarget();

				break;

			// 拍照获取图片
			case 1:
				if (FileUtils.isExitSdcard()) {
					File tempFile = new File(UserConstants.IMGURL + "temp_faceImage.png");
					ImageUtils.rotaingImageFile(tempFile);

					// 从文件中创建uri
					uri = Uri.fromFile(tempFile);
					handler.obtainMessage(HANDLER_IM_WHAT_PHOTO, uri).sendToTarget();
				} else {
					DialogManager.showToast("未找到存储卡,无法存储照片");
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * setBitmapView
	 */
	public void setBitmapView(Uri uri) {

		// Each photo gets its own HandlerThread named after the URI, and IMRunable quits that
		// thread's looper when done; the fields keep only the latest, which onDestroy stops.
		handlerThread = new HandlerThread("upadate" + uri);
		handlerThread.start();
		imHandler = new Handler(handlerThread.getLooper());

		imRunable = new IMRunable(uri);
		imHandler.post(imRunable);
	}

	private class IMRunable implements Runnable {
		private Uri uri;

		public IMRunable(Uri uri) {
			this.uri = uri;
		}

		@Override
		public void run() {
			Bitmap photo = null;
			InputStream stream = null;
			try {
				// Decodes the image, compresses it through ImageUtils and writes it under a
				// millisecond-timestamp name, so each photo gets its own file.
				stream = getContentResolver().openInputStream(uri);
				photo = BitmapFactory.decodeStream(stream);

				byte[] photoByte = ImageUtils.compressImageByScaleToByte(photo, 500);

				String fileDir = UserConstants.IMAGE_MESSAGE_FILE_DIR;
				String fileName = System.currentTimeMillis() + ".png";
				File file = new File(fileDir, fileName);
				// A photo that could not be written is not sent.
				if (!ImageUtils.copyByteToFile(fileDir, fileName, photoByte)) {
					return;
				}

				String url = "file://" + file.toString();
				IMMessageInfo info = saveSendIMMessageInfo(PHOTO, url);
				info.setSendStatue(IMMessageInfo.SEND_ING);
				// position is read before the UPDATE message adds the row, so it equals the row's
				// index if nothing else is added first.
				int position = mAdapter.getCount();
				handler.obtainMessage(HANDLER_IM_WHAT_UPDATE, info).sendToTarget();

				// The upload body is the base64 of the written file, posted from this background
				// thread; response handling reaches the UI through handler.
				String content = ImageUtils.getBase64Imgfile(file.toString());

				getReplyResultUrl(PHOTO, content, url, position);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The bitmap is recycled and the stream closed on every path, including the early
				// return when writing fails.
				if (photo != null && !photo.isRecycled()) {
					photo.recycle();
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Quits this HandlerThread's looper, so the thread ends after one photo.
				Looper.myLooper().quit();
			}
		}
	}

	/**
	 * Strips the cx_ prefix added in initData, so cx_123 becomes 123; ids without it pass through.
	 */
	public String subOrderPrefix(String str) {
		String value = str;
		if (str.contains(MsgIdPrefix)) {
			value = value.substring(MsgIdPrefix.length(), value.length());
		}
		return value;
	}

	/**
	 * sendSocketMessage
	 *
	 */
	public void sendSocketMessage(String msg) {
		// Does nothing while no socket exists, as after closeSocket or before the parameters
		// arrive.
		if (wsc != null) {
			wsc.sendTextMessage(msg);
		}
	}

	/**
	 * 关闭socket
	 */
	public void closeSocket() {
		// The field is cleared even when the socket was not connected, so the send button and
		// heartbeat build a new connection.
		if (wsc != null && wsc.isConnected()) {
			wsc.disconnect();
		}
		this.wsc = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishActivity so the refresh result is set; the key event is reported
		// as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return false;
	}

	/**
	 * finish Activity
	 */
	public void finishActivity() {
		// After an order ended or was rated, order lists are flagged for refresh and RESULT_OK is
		// returned to the caller.
		if (hasNeedChangeData) {
			// 刷新数据
			ConfigurationSettings.setOrderRefresh();
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();

		// Pending handler messages, the photo thread, the countdown Timer and the socket are
		// stopped so no step runs against the destroyed screen.
		if (handler.hasMessages(HANDLER_IM_WHAT_HEART)) {
			handler.removeMessages(HANDLER_IM_WHAT_HEART);
		}
		if (handler.hasMessages(HANDLER_IM_WHAT_RECONNECT)) {
			handler.removeMessages(HANDLER_IM_WHAT_RECONNECT);
		}

		if (handler.hasMessages(HANDLER_IM_WHAT_NETWORK)) {
			handler.removeMessages(HANDLER_IM_WHAT_NETWORK);
		}

		if (handler.hasMessages(HANDLER_IM_WHAT_PHOTO)) {
			handler.removeMessages(HANDLER_IM_WHAT_PHOTO);
		}

		if (handler.hasMessages(HANDLER_ORDER_END)) {
			handler.removeMessages(HANDLER_ORDER_END);
		}
		if (imRunable != null && imHandler != null) {
			imHandler.removeCallbacks(imRunable);
		}
		if (handlerThread != null) {
			handlerThread.quit();
		}
		if (endTask != null) {
			endTask.cancel();
		}
		endTimer.cancel();
		closeSocket();

	}

	/**
	 * Starts the countdown from overtime seconds by picking the highest ladder step below it and
	 * waiting for the difference; 1000 seconds picks 900 and waits 100, and zero starts nothing.
	 */
	public void startIMTimer(long overtime) {
		if (overtime != 0) {
			// 30 seconds or less goes straight to the final step: endTime 0 and a single tick
			// after overtime seconds, for example 20.
			if (overtime <= 30) {
				endTime = 0;
				startTimer(overtime);
			} else {
				// Above 1800 seconds the first step is 1800, so 2400 waits 600 seconds before
				// announcing 30 minutes.
				if (overtime > 30 * 60) {
					// 大于30分钟以上
					// 设定时间
					endTime = 30 * 60;
				} else if (overtime <= 30 * 60 && (overtime > 15 * 60)) {
					endTime = 15 * 60;
				} else if (overtime <= 15 * 60 && (overtime > 10 * 60)) {
					endTime = 10 * 60;

				} else if (overtime <= 10 * 60 && (overtime > 5 * 60)) {
					endTime = 5 * 60;

				} else if (overtime <= 5 * 60 && (overtime > 60)) {
					endTime = 60;
				} else if (overtime <= 60 && (overtime > 30)) {
					endTime = 30;
				}
				startTimer(overtime - endTime);
			}
		}
	}
}
