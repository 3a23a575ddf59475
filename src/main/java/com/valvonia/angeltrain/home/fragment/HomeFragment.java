/*
 * Builds the home screen as a pull-to-refresh list whose visible content sits entirely in two
 * header views: a baby summary card, and a block with doctor pagers plus a books/community list.
 * getViewData fires five HTTP requests (default baby, professor doctors, online doctors, books,
 * community). Every callback path of each request, success or error, posts HANDLER_LOADDATA_WHAT
 * to mHandler, which counts replies in loadDadaNum and on the fifth clears isLoading, ends the
 * refresh and closes the progress dialog. Radio groups pick which doctor pager is shown and which
 * adapter backs the inner list. Clicks open detail activities or ask the host, through TabCheck,
 * to switch tabs. Reloads also run from onResume when the activity manager reports a pending
 * refresh, and after the baby editor returns RESULT_OK.
 */
package com.valvonia.angeltrain.home.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.baby.fragment.BabyFragment;
import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.fragment.HomeTopFragment;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.ModelUtils;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.home.adapter.DoctorViewPagerAdapter;
import com.valvonia.angeltrain.home.adapter.HomeBAdapter;
import com.valvonia.angeltrain.home.adapter.HomeCAdapter;
import com.valvonia.angeltrain.home.inter.TabCheck;
import com.valvonia.angeltrain.home.model.ResponseHomeAD;
import com.valvonia.angeltrain.home.model.ResponseHomeBaby;
import com.valvonia.angeltrain.home.model.ResponseHomeBooks;
import com.valvonia.angeltrain.home.model.ResponseHomeCommunitys;
import com.valvonia.angeltrain.home.model.ResponseOnlineDoctor;
import com.valvonia.angeltrain.setting.activity.BabyActivity;
import com.valvonia.angeltrain.setting.activity.BabyInformationActivity;
import com.valvonia.angeltrain.setting.activity.MessageManagerActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.base.widget.NoSlideListView;
import com.valvonia.base.widget.VerticalMenu;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Hosts the home tab; the host wires tab switching in through setOnTableCheckChanged and must be a
 * MainActivity, because setHomeDefaultBaby casts getActivity() to it.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The hosting activity, captured in onCreate and used for every Intent and HTTP call.
	 */
	private Context mContext;
	private View babyHeadView;
	private View headView;
	@InjectView(R.id.home_iv_head_topleft)
	private ImageView mTopMyView;
	@InjectView(R.id.home_iv_head_top_alarm)
	private ImageView mTopAlarmView;
	@InjectView(R.id.home_tv_head_top_alarm_num)
	private TextView mTopMsgNum;
	private ViewPager mDoctorViewPager, mProfessorViewPager,
			mGoodDoctorViewPager;
	private RadioGroup mRadioGroupDoctor, mRadioGroup;
	private RadioButton mRadioButtonDoctor01, mRadioButtonDoctor02,
			mRadioButton01, mRadioButton02;
	private TextView mBACMore, mBabyText, mBabyBirth, mBabyHeight, mBabyWeight,
			mBabyAdjustAge;
	private ImageView mBabyAvatar, mBabyGoto, mDoctorVPagerLeftNext,
			mDoctorVPagerRightNext, mGoodDocVPagerLeftNext,
			mGoodDocVPagerRightNext;
	private LinearLayout mBabyBodyLayout, mBabyRecordLayout, mBabyHelperLayout;

	@InjectView(R.id.home_layout_top_right_add)
	private VerticalMenu mVerticalMenu;

	/**
	 * Inner list inside headView that shows either books (mBAdapter) or community posts
	 * (mCAdapter), depending on mRadioGroup.
	 */
	private NoSlideListView mNoSlideListView;
	@InjectView(R.id.home_listview)
	private MyListView mListView;

	/**
	 * Last book and community pages received; the adapters read them only through setItems.
	 */
	private List<BooklistContent> booksLists;
	private List<CommunitylistContent> communityLists;

	/**
	 * Callback into the host used to switch tabs; null until setOnTableCheckChanged runs, so every
	 * use is null-checked.
	 */
	private TabCheck onTableCheckChanged;

	/**
	 * Empty adapter for mListView; it only lets the list lay out its header views, and
	 * notifyDataSetChanged on it re-measures them after data arrives.
	 */
	private ArrayAdapter<String> adapter;
	private HomeBAdapter mBAdapter;
	private HomeCAdapter mCAdapter;

	private HomeTopFragment homeADFrame;
	private DoctorViewPagerAdapter doctorAdapter;
	private DoctorViewPagerAdapter professorAdapter;
	/**
	 * Default baby returned by the server, or null when there is none; it decides what the baby
	 * card shows and whether the record entry opens the add-baby flow.
	 */
	protected BabyInfo homeBabyInfo;
	/**
	 * Round-image options built once in onCreate and reused for the baby avatar.
	 */
	private DisplayImageOptions roundOptions;

	/**
	 * Page numbers for the online and professor requests; getViewData resets both to 1.
	 */
	private int onlinePage = 1;
	/**
	 * Set true after the first non-empty page of each column, after which ViewPageChange stops
	 * asking for more pages of that column.
	 */
	private boolean isLastPageOnline = false;
	private boolean isLastPageProfessor = false;
	/**
	 * True while a pull-to-refresh reload is running; it stops a second pull from starting another
	 * reload and makes getViewData skip the progress dialog.
	 */
	private boolean isLoading = false;
	private int professorPage = 1;
	private int goodPage = 1;
	/**
	 * Page size for the online-doctor request; professor requests use a fixed 4 instead.
	 */
	private int pageSize = 8;
	/**
	 * Column ids passed to getDoctorsUrl and ViewPageChange to tell the online pager (0) from the
	 * professor pager (1).
	 */
	private int Doctor_index = 0;
	private int Professor_index = 1;
	private int GoodDctor_index = 2;
	/**
	 * Number of request callbacks received since the last getViewData; mHandler finishes loading
	 * when it reaches 5.
	 */
	private int loadDadaNum = 0;

	/**
	 * Inflates the layout only once and returns the same rootView on later calls, so the views and
	 * headers bound to it survive view recreation.
	 */
	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = baseLayoutInflater.inflate(R.layout.fragment_home,
					container);
		}
		return rootView;
	}

	/**
	 * Grabs the context, marks this class's refresh as complete with the same call onResume uses
	 * after it sees a pending refresh, and builds the avatar image options.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		ActivityManager.getScreenManager().refreshActivityCompelete(
				HomeFragment.class);
		roundOptions = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_round_head_mornal, 360);
	}

	/**
	 * Inflates the two header layouts without a parent and binds their child views;
	 * initHomeHeadListener depends on both bind steps having run first.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		babyHeadView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.item_home_head_baby, null);
		headView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.item_home_head, null);
		mListView.setHeadViewBg();
		initBabyHeadView();
		initHomeHeadView();
		initHomeHeadListener();
	}

	/**
	 * Binds the baby card views that setHomeDefaultBaby fills and onClick listens to.
	 */
	private void initBabyHeadView() {
		mBabyAvatar = (ImageView) babyHeadView
				.findViewById(R.id.home_iv_head_baby_avatar);
		mBabyGoto = (ImageView) babyHeadView
				.findViewById(R.id.home_iv_head_baby_gotolist);
		mBabyText = (TextView) babyHeadView
				.findViewById(R.id.home_tv_head_baby_text);
		mBabyBirth = (TextView) babyHeadView
				.findViewById(R.id.home_tv_head_baby_birth);
		mBabyHeight = (TextView) babyHeadView
				.findViewById(R.id.home_tv_head_baby_bodyheight);
		mBabyWeight = (TextView) babyHeadView
				.findViewById(R.id.home_tv_head_baby_bodyweight);
		mBabyAdjustAge = (TextView) babyHeadView
				.findViewById(R.id.home_tv_head_baby_adjust_age);
		mBabyBodyLayout = (LinearLayout) babyHeadView
				.findViewById(R.id.home_head_baby_layout_body);
		mBabyRecordLayout = (LinearLayout) babyHeadView
				.findViewById(R.id.home_layout_head_babyrecord);
		mBabyHelperLayout = (LinearLayout) babyHeadView
				.findViewById(R.id.home_layout_head_babyhelper);
	}

	/**
	 * Binds the doctor pagers, their arrow buttons, the two radio groups and the books/community
	 * list inside headView.
	 */
	private void initHomeHeadView() {
		mRadioGroupDoctor = (RadioGroup) headView
				.findViewById(R.id.home_head_rgoup_02);
		mRadioButtonDoctor01 = (RadioButton) headView
				.findViewById(R.id.home_head_rb_02_01);
		mRadioButtonDoctor02 = (RadioButton) headView
				.findViewById(R.id.home_head_rb_02_02);
		mBACMore = (TextView) headView
				.findViewById(R.id.home_head_tv_bookandcommunity_more);
		mRadioGroup = (RadioGroup) headView.findViewById(R.id.home_head_rgoup);
		mRadioButton01 = (RadioButton) headView
				.findViewById(R.id.home_head_rb_01);
		mRadioButton02 = (RadioButton) headView
				.findViewById(R.id.home_head_rb_02);
		mNoSlideListView = (NoSlideListView) headView
				.findViewById(R.id.home_head_listview);
		mDoctorVPagerLeftNext = (ImageView) headView
				.findViewById(R.id.home_head_viewpager_01_left_icon);
		mDoctorVPagerRightNext = (ImageView) headView
				.findViewById(R.id.home_head_viewpager_01_right_icon);
		mGoodDocVPagerLeftNext = (ImageView) headView
				.findViewById(R.id.home_head_viewpager_03_left_icon);
		mGoodDocVPagerRightNext = (ImageView) headView
				.findViewById(R.id.home_head_viewpager_03_right_icon);
		mDoctorViewPager = (ViewPager) headView
				.findViewById(R.id.home_head_viewpager_01);
		mProfessorViewPager = (ViewPager) headView
				.findViewById(R.id.home_head_viewpager_02);
		mGoodDoctorViewPager = (ViewPager) headView
				.findViewById(R.id.home_head_viewpager_03);

	}

	/**
	 * Wires menus, list, pagers and adapters, applies the initial radio selections and then starts
	 * the first load.
	 */
	@Override
	protected void initData() {
		super.initData();

		// A menu item asks the host to open tab 3 with sub-index 331, passing the tapped item's
		// position.
		mVerticalMenu
				.setOnMenuItemClickListener(new VerticalMenu.OnmenuItemClickListener() {
					public void onClick(View v, int pos) {
						if (onTableCheckChanged != null) {
							onTableCheckChanged.OnTabChanged(3, 331, pos);
						}
					}
				});

		// Any touch on the menu closes its button; returning false lets the touch continue to the
		// menu's own handling.
		mVerticalMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mVerticalMenu.closeMenuButton();
				return false;
			}
		});

		// No items are ever added to this adapter in this class, so the list rows are only the two
		// headers added below.
		adapter = new ArrayAdapter<String>(getActivity(), 0);

		mListView.setAdapter(adapter);
		// The baby card is added first, so it sits above the doctor and books/community block.
		mListView.addHeaderView(babyHeadView);
		mListView.addHeaderView(headView);

		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a reload is already running is ignored; otherwise isLoading is set
				// here so getViewData does not also show the progress dialog.
				if (!isLoading) {
					isLoading = true;
					getViewData();
					mListView.onRefreshComplete();
				}
			}
		});

		// Only onScroll does work here: it gives the list its first visible index, which the list
		// uses for its refresh header; the scroll-state override has an empty body.
		mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader,
				true, false) {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mListView.setFirstItemIndex(firstVisibleItem);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// Both doctor pagers share DoctorViewPagerAdapter and differ by the second constructor
		// argument and by the column id given to their page-change listener.
		doctorAdapter = new DoctorViewPagerAdapter(this.mContext, 1);
		mDoctorViewPager.setAdapter(doctorAdapter);
		mDoctorViewPager.setOnPageChangeListener(new ViewPageChange(
				Doctor_index));

		professorAdapter = new DoctorViewPagerAdapter(this.mContext, 2);
		mProfessorViewPager.setAdapter(professorAdapter);
		mProfessorViewPager.setOnPageChangeListener(new ViewPageChange(
				Professor_index));

		// Books are the initial content of the inner list; setRadioButtonChecked swaps in
		// mCAdapter when the community button is checked.
		mBAdapter = new HomeBAdapter(this);
		mCAdapter = new HomeCAdapter(this);
		mNoSlideListView.setAdapter(mBAdapter);
		// Picks the target by the checked radio button: books open BookDetailActivity with the
		// book's info id, posts open PostDetailActivity with the forum id, both under "param_ID".
		mNoSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String ids = "";
				Intent intent = null;
				if (mRadioGroup.getCheckedRadioButtonId() == mRadioButton01
						.getId()) {
					ids = mBAdapter.getItem(position)
							.getInfoId();
					intent = new Intent(mContext, BookDetailActivity.class);
				} else if (mRadioGroup.getCheckedRadioButtonId() == mRadioButton02
						.getId()) {
					ids = mCAdapter.getItem(position)
							.getForumId();
					intent = new Intent(mContext, PostDetailActivity.class);
				}
				// With neither button checked no intent is built and the tap does nothing.
				if (intent != null) {
					intent.putExtra("param_ID", ids);
					startActivity(intent);
				}
			}
		});

		// 默认选定项
		setRadioButtonChecked(mRadioGroupDoctor.getCheckedRadioButtonId(), 0);
		// Type 1 means the books/community group and type 0 the doctor group, matching the two
		// calls made by the radio listeners.
		setRadioButtonChecked(mRadioGroup.getCheckedRadioButtonId(), 1);

		// The dialog must exist before getViewData, which shows it when no pull-to-refresh is in
		// progress.
		initProgressDialog();
		getViewData();
	}

	/**
	 * Reloads only when the activity manager reports a pending refresh for this class, and marks
	 * it complete first so a later resume does not reload again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (ActivityManager.getScreenManager().getActivityRefreshStatue(
				HomeFragment.class)) {
			ActivityManager.getScreenManager().refreshActivityCompelete(
					HomeFragment.class);
			getViewData();
		}
	}

	/**
	 * Registers this fragment as click handler for arrows, baby card and top bar, and routes radio
	 * changes to setRadioButtonChecked.
	 */
	private void initHomeHeadListener() {
		mBACMore.setOnClickListener(this);
		mRadioGroupDoctor
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setRadioButtonChecked(checkedId, 0);
					}
				});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setRadioButtonChecked(checkedId, 1);
			}
		});
		mDoctorVPagerLeftNext.setOnClickListener(this);
		mGoodDocVPagerLeftNext.setOnClickListener(this);
		mDoctorVPagerRightNext.setOnClickListener(this);
		mGoodDocVPagerRightNext.setOnClickListener(this);
		mBabyAvatar.setOnClickListener(this);
		mBabyGoto.setOnClickListener(this);
		mBabyRecordLayout.setOnClickListener(this);
		mBabyHelperLayout.setOnClickListener(this);
		mTopMyView.setOnClickListener(this);
		mTopAlarmView.setOnClickListener(this);
	}

	/**
	 * Starts a full reload; the order of the five calls does not matter because each reply only
	 * increments the shared counter.
	 */
	public void getViewData() {
		// During a pull-to-refresh the list shows its own indicator, so the dialog is only for
		// other reloads.
		if (!isLoading) {
			showProgressDialog();
		}
		// Resetting the counter here is what lets mHandler finish after exactly the five replies
		// of this round.
		loadDadaNum = 0;
		getDeaultBaby();
		// Both doctor columns restart from page 1, so their page-1 branches replace the adapter
		// items instead of appending.
		onlinePage = 1;
		professorPage = 1;
		getDoctorsUrl(Professor_index, professorPage);
		getDoctorsUrl(Doctor_index, onlinePage);
		getHomeBookList();
		getHomeCommunityList();
	}

	/**
	 * Fetches the default baby and redraws the baby card from the result.
	 */
	private void getDeaultBaby() {
		// Method name is set and the URL read at once, before the next request sets its own name
		// and params on the instance from getInstance.
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_HOME_TOP_BABY.getValue());
		String url = baseUrl.getHttpUserUrl();
		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler2<ResponseHomeBaby>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccessTrans(ResponseHomeBaby response) {
						super.onSuccessTrans(response);
						// The card is redrawn from response.getData(), which can itself be null
						// and then shows the empty-card state.
						homeBabyInfo = response.getData();
						setHomeDefaultBaby();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					// Only server states "0" and "301" clear the baby and show the empty card; any
					// other error state leaves the current card unchanged, but the reply still
					// counts toward the five.
					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						String statue = response.getState();
						if ("0".equals(statue)
								|| "301".equals(statue)) {
							homeBabyInfo = null;
							setHomeDefaultBaby();
						}
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}
				});
	}

	/**
	 * 主页设置默认宝宝头像
	 */
	public void setHomeDefaultBaby() {
		// Marks on the host that the baby lookup has returned, whatever the result.
		MainActivity.isGetSuccess = true;
		// With a baby, the host's defaultBabyId is set to its id; without one it is set to "" and
		// the card falls back to the default avatar and hint.
		if (homeBabyInfo != null) {
			((MainActivity) getActivity()).defaultBabyId = homeBabyInfo
					.getBabyId();
			mBabyBirth.setVisibility(View.VISIBLE);
			mBabyText.setText(homeBabyInfo.getTodayName());
			mBabyBirth.setText(homeBabyInfo.getTodayAge());
			// The avatar path from the server is relative and is joined onto HTTP_DOMAINNAME; with
			// no avatar path the previous image stays.
			if (homeBabyInfo.getAvatarUrl() != null) {
				String uri = new StringBuilder(
						String.valueOf(ConfigurationSettings.HTTP_DOMAINNAME)).append(
						homeBabyInfo.getAvatarUrl()).toString();

				ImageLoader.getInstance().displayImage(uri, mBabyAvatar,
						roundOptions);

			}
			// The body row appears only when the weight range is non-empty; the height range is
			// shown next to it without its own check.
			if (StringUtil.isNotEmpty(homeBabyInfo.getWeightRange())) {
				mBabyBodyLayout.setVisibility(View.VISIBLE);
				mBabyWeight.setText(homeBabyInfo.getWeightRange());
				mBabyHeight.setText(homeBabyInfo.getHeightRange());
			} else {
				mBabyBodyLayout.setVisibility(View.GONE);
			}
			// For a preterm baby ("yes" in any case) with a correction age, the name gets the
			// after-birth age suffix and the corrected age is shown; otherwise the corrected-age
			// line is hidden.
			mBabyAdjustAge.setVisibility(View.VISIBLE);
			if ("yes".equalsIgnoreCase(homeBabyInfo
					.getPreemineFlag())
					&& StringUtil.isNotEmpty(homeBabyInfo.getCorrectionAge())) {
				mBabyAdjustAge.setVisibility(View.VISIBLE);
				mBabyText
						.setText(new StringBuilder(String.valueOf(homeBabyInfo.getTodayName()))
								.append("出生后年龄").toString());
				mBabyAdjustAge.setText("矫正年龄："
						+ homeBabyInfo.getCorrectionAge());
			} else {
				mBabyAdjustAge.setVisibility(View.GONE);
			}
		} else {
			((MainActivity) getActivity()).defaultBabyId = "";
			// Empty state: default avatar and hint text, with birth, body and corrected-age rows
			// hidden.
			mBabyAvatar.setImageResource(R.drawable.icon_baby_default);
			mBabyText.setText(R.string.baby_home_default_hint);
			mBabyBodyLayout.setVisibility(View.GONE);
			mBabyBirth.setVisibility(View.GONE);
			mBabyAdjustAge.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches banner images, stores their URLs in shared preferences under "babybook_ads" and
	 * places a HomeTopFragment built from them into home_head_fragment.
	 */
	private void getAdvertisingUrl() {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_HOME_TOP_AD.getValue());
		String url = baseUrl.getHttpUserUrl();

		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler2<ResponseHomeAD>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccessTrans(ResponseHomeAD response) {
						super.onSuccessTrans(response);
						// Collects the picture URL of each banner entry in server order.
						List<ResponseHomeAD.ADImage> headAd = response.getData();

						if (headAd != null) {
							List<String> books = new ArrayList<String>();
							for (ResponseHomeAD.ADImage vo : headAd) {
								books.add(vo.getPictureUrl());
							}

							// With an empty list nothing is stored and no banner fragment is
							// added.
							if (books.size() > 0) {
								SharedPreUtil
										.getInstance()
										.addOrModify(
												"babybook_ads",
												ModelUtils
														.getStringByImgs(books));
								homeADFrame = new HomeTopFragment(books);
								addHeadFragment(R.id.home_head_fragment,
										homeADFrame);
							}
							// On success this reply is counted only when the data list is
							// non-null.
							mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}
				});
	}

	/**
	 * Loads the given page with pager position 0, which is only read when appending pages after
	 * the first.
	 */
	private void getDoctorsUrl(int currColumnIndex, int page) {
		getDoctorsUrl(currColumnIndex, page, 0);
	}

	/**
	 * Requests one page of online doctors (pageSize, 8) or professors (4) and fills the matching
	 * pager adapter.
	 */
	private void getDoctorsUrl(final int currColumnIndex, final int page,
			final int position) {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		// Any column id other than Doctor_index requests the professor list.
		if (currColumnIndex == Doctor_index) {
			baseUrl.setMethodName(MethodUrlEnum.GET_HOME_DOCTOR_ONLINE
					.getValue());
			baseUrl.setMethodParam("pageNo=" + page + "&pageSize=" + pageSize);
		} else {
			baseUrl.setMethodName(MethodUrlEnum.GET_HOME_DOCTOR_PROFESSOR
					.getValue());
			baseUrl.setMethodParam("pageNo=" + page + "&pageSize=4");
		}

		String url = baseUrl.getHttpUserUrl();
		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler2<ResponseOnlineDoctor>() {

					private DoctorViewPagerAdapter goodAdapter;

					@Override
					public void onStart() {
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccessTrans(ResponseOnlineDoctor response) {
						super.onSuccessTrans(response);
						List<DoctorsInfo> doctors = response.getData();

						// A null data list skips all adapter updates.
						if (doctors != null) {
							// An empty page leaves both the adapter and isLastPageOnline
							// unchanged.
							if (currColumnIndex == Doctor_index) {
								if (doctors.size() > 0) {
									// Uses the server's total count rather than this page's length
									// for arrow visibility and pager size.
									int size = response.getTotalElements();

									// Arrows only change while the online tab is checked; more
									// than 4 doctors in total shows them, e.g. total 5 shows and
									// total 4 hides.
									if (mRadioGroupDoctor
											.getCheckedRadioButtonId() == mRadioButtonDoctor01
											.getId()) {
										if (size > 4) {
											mDoctorVPagerLeftNext
													.setVisibility(View.VISIBLE);
											mDoctorVPagerRightNext
													.setVisibility(View.VISIBLE);
										} else {
											mDoctorVPagerLeftNext
													.setVisibility(View.GONE);
											mDoctorVPagerRightNext
													.setVisibility(View.GONE);
										}
									}

									// Page 1 replaces the items and caps the pager size at 8, e.g.
									// total 5 gives 5 and total 20 gives 8; later pages append and
									// refresh from the given position.
									if (page == 1) {
										doctorAdapter.setItems(doctors);
										if (size <= 8) {
											doctorAdapter.setViewPagerSize(size);
										} else {
											doctorAdapter.setViewPagerSize(8);
										}
										doctorAdapter.notifyDataSetChanged();

									} else {
										doctorAdapter.addItems(doctors);
										doctorAdapter
												.updateViewpagerData(position);
									}
									// Set after any non-empty page, so ViewPageChange requests no
									// further online pages after this one.
									isLastPageOnline = true;
								}
							} else if (currColumnIndex == Professor_index) {
								if (doctors.size() > 0) {
									// Same flow as the online column but with a cap of 4, e.g.
									// total 3 gives 3 and total 10 gives 4; later pages append and
									// notify.
									int size = response.getTotalElements();
									if (page == 1) {
										professorAdapter.setItems(doctors);
										if (size <= 4) {
											professorAdapter
													.setViewPagerSize(size);
										} else {
											professorAdapter
													.setViewPagerSize(4);
										}
										professorAdapter
												.notifyDataSetChanged();
									} else {
										professorAdapter.addItems(doctors);
										professorAdapter
												.notifyDataSetChanged();
									}
									// Set after any non-empty page, which stops ViewPageChange
									// from requesting more professor pages.
									isLastPageProfessor = true;
								}
							}
							// Re-lays out the list so the header block picks up the new pager
							// content.
							adapter.notifyDataSetChanged();
						}
						// A success with null data counts toward the five as well.
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					// Error, failure and cancel each still count as one of the five replies, so
					// the refresh always ends.
					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}
				});
	}

	/**
	 * Loads the first 5 books into mBAdapter, replacing whatever it held.
	 */
	public void getHomeBookList() {
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_HOME_BOOKS_LIST.getValue());
		baseUrl.setMethodParam("pageNo=1&pageSize=5");
		String url = baseUrl.getHttpUserUrl();
		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler2<ResponseHomeBooks>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccessTrans(ResponseHomeBooks response) {
						super.onSuccessTrans(response);
						// Keeps the received list and hands the same list to the books adapter.
						booksLists = response.getData();
						mBAdapter.setItems(booksLists);
						mBAdapter.notifyDataSetChanged();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}
				});
	}

	/**
	 * Loads the first 5 community posts into mCAdapter, replacing whatever it held.
	 */
	public void getHomeCommunityList() {
		final BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_HOME_COMMUNITY_LIST.getValue());
		baseUrl.setMethodParam("pageNo=1&pageSize=5");
		String url = baseUrl.getHttpUserUrl();
		HttpManager.get(mContext, url, null,
				new BaseAsyncHttpResponseHandler2<ResponseHomeCommunitys>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccessTrans(ResponseHomeCommunitys response) {
						super.onSuccessTrans(response);
						// Keeps the received list and hands the same list to the community
						// adapter.
						communityLists = response.getData();
						mCAdapter.setItems(communityLists);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo response) {
						super.onSuccessErrorCode(response);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}

					@Override
					public void onCancel() {
						super.onCancel();
						mHandler.sendEmptyMessage(HANDLER_LOADDATA_WHAT);
					}
				});
	}

	/**
	 * Dispatches every click registered in initHomeHeadListener by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Tourist users cannot open the personal page, the avatar editor or the baby record; the
		// check runs before any intent is built.
		case R.id.home_iv_head_topleft:
			if (!UserLevelManager.isTouristUser(mContext)) {
				intent = new Intent(mContext, MyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_iv_head_top_alarm:
			intent = new Intent(mContext, MessageManagerActivity.class);
			startActivity(intent);
			break;
		// The first pair of arrows moves whichever of the two doctor pagers matches the checked
		// doctor tab.
		case R.id.home_head_viewpager_01_left_icon:
			if (mRadioGroupDoctor.getCheckedRadioButtonId() == mRadioButtonDoctor01
					.getId()) {
				mDoctorViewPager
						.setCurrentItem(getLeftPosition(mDoctorViewPager));
			} else {
				mProfessorViewPager
						.setCurrentItem(getLeftPosition(mProfessorViewPager));
			}
			break;
		case R.id.home_head_viewpager_01_right_icon:
			if (mRadioGroupDoctor.getCheckedRadioButtonId() == mRadioButtonDoctor01
					.getId()) {
				mDoctorViewPager
						.setCurrentItem(getRightPosition(mDoctorViewPager));
			} else {
				mProfessorViewPager
						.setCurrentItem(getRightPosition(mProfessorViewPager));
			}
			break;
		// Asks the host to open the full books (tab 4) or community (tab 5) list for the checked
		// button, or tab 0 if neither is checked.
		case R.id.home_head_tv_bookandcommunity_more:
			if (onTableCheckChanged != null) {
				int tableIndex = 0;
				if (mRadioGroup.getCheckedRadioButtonId() == mRadioButton01
						.getId()) {
					tableIndex = 4;
				}
				if (mRadioGroup.getCheckedRadioButtonId() == mRadioButton02
						.getId()) {
					tableIndex = 5;
				}
				onTableCheckChanged.OnTabChanged(tableIndex, 0, 0);
			}
			break;
		// Moves the third pager, which has its own pair of arrows.
		case R.id.home_head_viewpager_03_left_icon:
			mGoodDoctorViewPager
					.setCurrentItem(getLeftPosition(mGoodDoctorViewPager));
			break;
		case R.id.home_head_viewpager_03_right_icon:
			mGoodDoctorViewPager
					.setCurrentItem(getRightPosition(mGoodDoctorViewPager));
			break;
		// Opens the baby editor, passing the current baby when there is one.
		case R.id.home_iv_head_baby_avatar:
			if (!UserLevelManager.isTouristUser(mContext)) {
				goToAddBaby();
			}
			break;
		case R.id.home_iv_head_baby_gotolist:
			intent = new Intent(this.mContext, BabyActivity.class);
			startActivity(intent);
			break;
		// With a baby, flags BabyFragment as entered from home and switches to tab 3 with
		// sub-indexes 31 and 11; without one, starts the add-baby flow.
		case R.id.home_layout_head_babyrecord:
			if (!UserLevelManager.isTouristUser(mContext)) {
				if (homeBabyInfo != null) {
					if (onTableCheckChanged != null) {
						int tableIndex = 3;
						BabyFragment.isFromHomeView = true;
						onTableCheckChanged.OnTabChanged(tableIndex, 31, 11);
					}
				} else {
					addBabyAlertDialog();
				}
			}
			break;
		// Same tab switch with sub-index 32; this entry has no tourist check and works without a
		// baby.
		case R.id.home_layout_head_babyhelper:
			if (onTableCheckChanged != null) {
				int tableIndex = 3;
				BabyFragment.isFromHomeView = true;
				onTableCheckChanged.OnTabChanged(tableIndex, 32, 11);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Goes straight to the add-baby screen.
	 */
	public void addBabyAlertDialog() {
		goToAddBaby();
	}

	/**
	 * Starts BabyInformationActivity for result with request code 20, which onActivityResult
	 * answers by reloading on RESULT_OK.
	 */
	public void goToAddBaby() {
		Intent intent = new Intent(mContext, BabyInformationActivity.class);
		// Without a baby the editor gets no baby extra and opens empty.
		if (homeBabyInfo != null) {
			intent.putExtra(BabyInformationActivity.INTENT_PARAM_BABYINFO,
					homeBabyInfo);
		}
		// Sets this action string on the intent sent to the baby editor.
		intent.setAction("com.valvonia.angle.baby.change");
		startActivityForResult(intent, 20);

	}

	/**
	 * One page back, clamped at 0: current 3 gives 2, current 0 stays 0.
	 */
	public int getLeftPosition(ViewPager vpager) {
		int result = 0;
		if (vpager.getCurrentItem() != 0) {
			result = vpager.getCurrentItem() - 1;
		}
		return result;
	}

	/**
	 * One page forward, bounded by the pager's child count: current 1 with 3 children gives 2, and
	 * current equal to the child count returns the count.
	 */
	public int getRightPosition(ViewPager vpager) {
		int result = vpager.getChildCount();
		if (vpager.getCurrentItem() != vpager.getChildCount()) {
			result = vpager.getCurrentItem() + 1;
		}
		return result;
	}

	/**
	 * Type 1 swaps the inner list's adapter; type 0 shows one doctor pager and hides the other.
	 */
	public void setRadioButtonChecked(int checkedId, int type) {
		if (type == 1) {
			if (checkedId == mRadioButton01.getId()) {
				mNoSlideListView.setAdapter(mBAdapter);
			}
			if (checkedId == mRadioButton02.getId()) {
				mNoSlideListView.setAdapter(mCAdapter);
			}
		} else if (type == 0) {
			// Exceptions from this branch are printed and swallowed, so a failed visibility change
			// does not stop the caller.
			try {
				if (checkedId == mRadioButtonDoctor01.getId()) {
					mDoctorViewPager.setVisibility(View.VISIBLE);
					mProfessorViewPager.setVisibility(View.GONE);
					// The online tab shows its arrows only when its pager holds more than 4
					// entries; it does not hide them here, which getDoctorsUrl handles on load.
					if (doctorAdapter.getViewPagerSize() > 4) {
						mDoctorVPagerLeftNext.setVisibility(View.VISIBLE);
						mDoctorVPagerRightNext.setVisibility(View.VISIBLE);
					}
				}
				// The professor tab always hides the arrows.
				if (checkedId == mRadioButtonDoctor02.getId()) {
					mDoctorViewPager.setVisibility(View.GONE);
					mProfessorViewPager.setVisibility(View.VISIBLE);
					mDoctorVPagerLeftNext.setVisibility(View.GONE);
					mDoctorVPagerRightNext.setVisibility(View.GONE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be called by the host for any tab-switching click or menu item to have effect.
	 */
	public void setOnTableCheckChanged(TabCheck onTableCheckChanged) {
		this.onTableCheckChanged = onTableCheckChanged;
	}

	/**
	 * Message codes for mHandler; only HANDLER_LOADDATA_WHAT does any work.
	 */
	public final int HANDLER_LOADDATA_WHAT = 10;
	public final int HANDLER_CIRCLE_ONLINE_WHAT = 20;
	public final int HANDLER_CIRCLE_PROFESSOR_WHAT = 30;

	public final int circleTime = 7000;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// These two codes are received but do nothing.
			case HANDLER_CIRCLE_ONLINE_WHAT:
				break;
			case HANDLER_CIRCLE_PROFESSOR_WHAT:
				break;
			case HANDLER_LOADDATA_WHAT:
				// 五个请求都返回后结束刷新
				loadDadaNum++;
				// Finishes only on exactly the fifth reply; further replies in the same round push
				// the count past 5 and do nothing until getViewData resets it.
				if (loadDadaNum == 5) {
					isLoading = false;
					mListView.onRefreshComplete();
					cancleProgressDialog();
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only request code 20 from goToAddBaby is handled; a successful edit reloads all home data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20:
			// RESULT_OK is a static Activity constant reached through the instance.
			if (resultCode == getActivity().RESULT_OK) {
				getViewData();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Page-change listener that asks for the next page of its pager's column when the scroll value
	 * passed in is two short of the loaded page count.
	 */
	class ViewPageChange implements ViewPager.OnPageChangeListener {
		/**
		 * Column id given at construction: Doctor_index or Professor_index.
		 */
		private int viewpagerIndex = 0;

		public ViewPageChange(int typeIndex) {
			viewpagerIndex = typeIndex;
		}

		/**
		 * Nothing is requested once the column's last-page flag is set, i.e. after its first
		 * non-empty page.
		 */
		@Override
		public void onPageScrollStateChanged(int position) {
			if (viewpagerIndex == Doctor_index) {
				if (!isLastPageOnline) {
					// Online items are counted in groups of 4 by integer division: 12 items gives
					// 3, so a value of 1 requests the next page.
					int currentData = doctorAdapter.getItemsSize() / 4;
					if (position + 2 == currentData) {
						getDoctorsUrl(Doctor_index, onlinePage, position);
					}
				}
			} else if (viewpagerIndex == Professor_index) {
				if (!isLastPageProfessor) {
					// Professor items are compared directly: with 5 items a value of 3 triggers a
					// request.
					int currentData = professorAdapter.getItemsSize();
					if (position + 2 == currentData) {
						getDoctorsUrl(Professor_index, professorPage, position);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * After detach, clears Fragment's private child fragment manager by reflection so a later
	 * attach does not keep the manager from the previous activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Looks the field up on android.app.Fragment, the class this fragment's parent chain
			// extends.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// A missing field or refused access is rethrown unchecked; any other exception is only
			// printed.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
