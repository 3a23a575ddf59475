/*
 * Shows a paged catalogue of books with an ad banner and category tabs above a pull-to-refresh
 * list, and falls back to locally cached data when requests fail. On start, getBookHeadUrl fetches
 * the banner images and book types, caches both, and builds the horizontal tab strip and the
 * dropdown popup. It then requests the first page through getBookListUrl. Tab checks, popup picks,
 * pull-to-refresh, scrolling to the bottom, and search keywords from arguments or activity results
 * all end in getBookListUrl. They share the page counters, isSearchFlag, isLoading and the
 * completion flags, which decide whether a response replaces or extends the adapter's items.
 */
package com.valvonia.angeltrain.book.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.activity.SearchBoxActitity;
import com.valvonia.angeltrain.book.adapter.BabyBookMainAdapter;
import com.valvonia.angeltrain.book.dao.BookDAO;
import com.valvonia.angeltrain.book.dao.BookTypeDAO;
import com.valvonia.angeltrain.book.model.BookHead;
import com.valvonia.angeltrain.book.model.BookList;
import com.valvonia.angeltrain.book.model.BookType;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.book.model.ResponseBookHead;
import com.valvonia.angeltrain.book.model.ResponseBookList;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.angeltrain.comm.popwin.CategoryPopwin;
import com.valvonia.angeltrain.comm.utils.ImageUtils;
import com.valvonia.angeltrain.comm.utils.ModelUtils;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.ViewHelper;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BabyBookFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = BabyBookFragment.class.getSimpleName();
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.book_main_listview)
	private MyListView mListView;
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;
	@InjectView(R.id.layout_nodata)
	private LinearLayout mEmptyDataView;
	@InjectView(R.id.laout_head)
	private LinearLayout layoutHead;

	private Context mContext;
	private BabyBookMainAdapter adapter;
	/**
	 * Empty list handed to the adapter before any response arrives; later responses go straight to
	 * the adapter's setItems/addItems, not into this field.
	 */
	private List<BooklistContent> currBookList = new ArrayList<BooklistContent>();
	private View head;
	private TextView selectLabel;
	private TextView labelTitle;
	private HorizontalScrollView hscrollView;
	private RadioGroup center_rGp_title;

	/**
	 * When true, paging uses searchPage and isSeachLoadingComplete instead of currPage and
	 * isLoadComplete, and results are not written to the book cache.
	 */
	private boolean isSearchFlag = false;
	private String searchKeyword = "";
	private int searchPage = 1;
	private boolean isSeachLoadingComplete = false;
	/**
	 * Row-count threshold compared with mListView.getCount(), which includes header rows; below it
	 * the load-more footer is hidden.
	 */
	private final int mMaxShowItem = 7;
	/**
	 * True while a pull-to-refresh or load-more request is running; it suppresses the progress
	 * dialog, blocks a second load-more, and is cleared by loadingListComplete.
	 */
	private boolean isLoading = false;// 当前加载的行为

	/**
	 * Server's last-page flag for the current non-search list; once true, scrolling to the end
	 * shows the "complete" footer instead of requesting more.
	 */
	private boolean isLoadComplete = false;

	private int pageSize = 16;

	public static final String INTENT_PARAM_CONTENT = "param_content";
	public static final int INTENT_REQUEST_SEARCH_CODE = 100;
	/**
	 * Next non-search page to request; reset to 1 on refresh or tab change and incremented after
	 * each successful non-search response.
	 */
	private int currPage = 1;
	/**
	 * Also equals the checked RadioButton id and indexes both bookTypes and mRadioBtns.
	 */
	private int currTableIndex = 0;// 当前表格的索引

	private CategoryPopwin mPopWin;

	private HomeTopFragment topFragment;
	private List<String> bookImgs;

	private List<BookType> bookTypes;
	/**
	 * Parallel to bookTypes: button i has id i and shows bookTypes.get(i).
	 */
	private List<RadioButton> mRadioBtns = new ArrayList<RadioButton>();
	/**
	 * Kept in a field so it can be detached and re-attached around programmatic tab checks that
	 * must not trigger a category load.
	 */
	private RadioGroup.OnCheckedChangeListener mTabListener;

	@Override
	protected View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused, so a re-created view hierarchy keeps its list and
		// header.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_babybook, container);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		bookImgs = new ArrayList<>();
	}

	@Override
	protected void initViews() {
		super.initViews();

		mTitleView.setText("宝典");
		mBackView.setVisibility(View.INVISIBLE);
		mRightView.setImageResource(R.drawable.icon_search);

		initBabyBookHeadView();
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();

		mRightView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The dialog must be prepared before getBookHeadUrl shows it.
		initProgressDialog();
		getBookHeadUrl();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-empty "param_name" argument starts a keyword search in the first category, but
		// only once types and tabs exist; the argument is removed so later resumes don't repeat
		// it.
		if (getArguments() != null) {
			String name = getArguments().getString("param_name");

			if (StringUtil.isNotEmpty(name) && bookTypes != null && !bookTypes.isEmpty() && !mRadioBtns.isEmpty()) {
				getArguments().remove("param_name");

				searchPage = 1;
				isSearchFlag = true;
				currTableIndex = 0;
				mPopWin.updateCulumnTypeStatues(currTableIndex);
				// check() inside scrollRadioBtn would fire mTabListener, which leaves search mode
				// and starts a plain category load, so the listener is detached for that call.
				center_rGp_title.setOnCheckedChangeListener(null);
				scrollRadioBtn(currTableIndex);
				center_rGp_title.setOnCheckedChangeListener(mTabListener);
				searchKeyword = name;
				getBookListUrl(searchPage, bookTypes.get(currTableIndex).getInfoTypeId(), name);
			}
		}

	}

	/**
	 * 初始化headlist界面上控件信息
	 */
	private void initBabyBookHeadView() {
		// Setup is skipped when the list already has two or more headers, so a reused rootView
		// does not get this head and its listeners added again.
		if (mListView.getHeaderViewsCount() < 2) {
			head = LayoutInflater.from(getActivity()).inflate(R.layout.item_babybook_head, null);

			selectLabel = (TextView) head.findViewById(R.id.community_tv_category_select);
			labelTitle = (TextView) head.findViewById(R.id.community_tv_category_title);
			hscrollView = ((HorizontalScrollView) head.findViewById(R.id.center_hScrollView));
			center_rGp_title = ((RadioGroup) head.findViewById(R.id.center_rGp_title));
			labelTitle.setText("宝典分类");
			selectLabel.setOnClickListener(this);
			mListView.addHeaderView(head);
			mListView.setDividerHeight(1);
			mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Refresh leaves search mode and reloads the head data from page 1; setting
					// isLoading keeps the progress dialog hidden and lets loadingListComplete end
					// the refresh animation.
					isSearchFlag = false;
					isLoading = true;
					currPage = 1;
					getBookHeadUrl();
				}
			});
			// With these arguments, image loading pauses while the user drags the list but not
			// during a fling.
			mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					super.onScrollStateChanged(view, scrollState);
					// Load-more runs when scrolling settles or flings with the last row, the
					// footer, visible.
					if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
							&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
						// In search mode the search completion flag is copied into isLoadComplete,
						// and it stays there until a non-search response overwrites it.
						if (isSearchFlag)
							isLoadComplete = isSeachLoadingComplete;
						if (isLoadComplete) {
							mListView.setFootViewText(R.string.list_loadcomplete);
							if (mListView.getCount() > mMaxShowItem)
								mListView.setFootViewVisible();
							else
								mListView.setFootViewGone();
						} else {
							if (!isLoading) {
								isLoading = true;
								// currPage is passed even for searches; getBookListUrl substitutes
								// searchPage itself when isSearchFlag is set.
								getBookListUrl(currPage, bookTypes.get(currTableIndex).getInfoTypeId(), isSearchFlag ? searchKeyword : "");
								mListView.setFootViewTextVisible(R.string.list_loadmore);
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					mListView.setFirstItemIndex(firstVisibleItem);
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions count the two header rows, so adapter index = position - 2;
					// for example, position 2 is the first book.
					if (adapter.getCount() > position - 2 || position - 2 < 0) {
						BooklistContent info = adapter.getItem(position - 2);
						if (info != null) {
							Intent intent = new Intent(mContext, BookDetailActivity.class);
							intent.putExtra("param_ID", info.getInfoId());
							startActivity(intent);
						}
					}
				}
			});
			adapter = new BabyBookMainAdapter(mContext);
			adapter.setItems(currBookList);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// The popup is created together with the head, so mPopWin exists before any response
			// calls builderTypeColumn.
			initPopwin();

		}

	}

	/**
	 * 构建横向栏目
	 */
	public void buildHorizontalColumn() {
		// Rebuilds every tab from bookTypes; the listener stays detached while buttons are created
		// and checked, so restoring the current selection does not start a load.
		if (bookTypes != null) {
			center_rGp_title.removeAllViews();
			center_rGp_title.setOnCheckedChangeListener(null);
			mRadioBtns.clear();
			for (int i = 0; i < bookTypes.size(); i++) {
				BookType vo = bookTypes.get(i);
				RadioButton rbtn = new RadioButton(mContext);
				rbtn.setId(i);

				if (i == currTableIndex)
					rbtn.setChecked(true);
				else
					rbtn.setChecked(false);

				ColorStateList csl = getResources().getColorStateList(R.drawable.selector_tab_textcolor);
				rbtn.setTextColor(csl);
				// Replaces the default radio circle so only the text and the line background show.
				rbtn.setButtonDrawable(new PaintDrawable());
				rbtn.setText(vo.getCategoryName());
				rbtn.setBackgroundResource(R.drawable.selector_tab_line);
				rbtn.setTextSize(14f);
				rbtn.setPadding(20, 0, 20, 0);
				rbtn.setGravity(Gravity.CENTER);
				rbtn.setMinWidth(ViewHelper.dip2px(mContext, 70));
				rbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mRadioBtns.add(rbtn);
				center_rGp_title.addView(rbtn);
			}
			// A user tab change scrolls the strip to the tab and loads that category from page 1.
			mTabListener = new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					scrollRadioBtn(checkedId);
					// 同时更新下拉框的显示
					checkPopwinCatogory(checkedId);
				}
			};
			center_rGp_title.setOnCheckedChangeListener(mTabListener);
		}
	}

	/**
	 * check() fires mTabListener if it is attached; the strip scrolls only when the tabs are wider
	 * than the visible scroll area.
	 */
	protected void scrollRadioBtn(int position) {
		center_rGp_title.check(position);
		int[] location = new int[2];
		mRadioBtns.get(position).getLocationOnScreen(location);
		float x = location[0];
		float itemWidth = mRadioBtns.get(position).getWidth();
		float radioG_w = center_rGp_title.getWidth();
		float scrollWidth = hscrollView.getWidth();
		if (radioG_w > scrollWidth)
			hscrollView.smoothScrollTo((int) getRadioBtn_x(position), 0);
	}

	/**
	 * Sums the widths of the buttons before position - 1, plus 8px, so the tab before the target
	 * stays in view; with 100px buttons, position 3 gives 8 + 100 + 100 = 208, and positions 0 and
	 * 1 give 8.
	 */
	private float getRadioBtn_x(int position) {
		float position_x = 8.0F;
		for (int i = 0; i < position - 1; i++) {
			position_x += mRadioBtns.get(i).getWidth();
		}
		return position_x;
	}

	public void checkPopwinCatogory(int position) {
		// Leaves search mode and restarts at page 1 of the chosen type, keeping the popup's
		// selection in step with the tab.
		currTableIndex = position;
		String typeId = bookTypes.get(position).getInfoTypeId();
		currPage = 1;
		isSearchFlag = false;
		mPopWin.updateCulumnTypeStatues(position);
		getBookListUrl(currPage, typeId);
	}

	private void initPopwin() {
		mPopWin = new CategoryPopwin(mContext);
		mPopWin.setOnCategoryItemClickListener(new CategoryPopwin.CatogeryListener() {
			@Override
			public void onItemClick(ColumnType type, int position, float y) {
				// Checking the button goes through mTabListener, so a popup pick loads that
				// category as a tab tap would.
				mRadioBtns.get(position).setChecked(true);
			}
		});
		// Reverses what opening the dropdown did in onClick: arrow down, title hidden, tab strip
		// shown.
		mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				ImageUtils.setArrowDirect(true, selectLabel);
				labelTitle.setVisibility(View.GONE);
				hscrollView.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * 获取宝典广告，宝典类型的信息
	 */
	private void getBookHeadUrl() {
		// Loads started by refresh or load-more set isLoading first and so skip the dialog.
		if (!isLoading) {
			showProgressDialog();
		}
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		// BaseUrlConfig is a shared instance, so the method name is set right before the URL is
		// read from it.
		baseUrl.setMethodName(MethodUrlEnum.GET_BOOK_HEAD_INFO.getValue());
		HttpManager.get(mContext, baseUrl.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseBookHead>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccessTrans(ResponseBookHead response) {
				super.onSuccessTrans(response);
				BookHead bookHead = response.getData();
				if (bookHead != null) {
					bookImgs = bookHead.getHeadImgs();
					if (bookImgs.size() > 0) {
						// 添加缓存
						SharedPreUtil.getInstance().addOrModify("babybook_ads", ModelUtils.getStringByImgs(bookImgs));
						topFragment = new HomeTopFragment(bookImgs);
						addHeadFragment(R.id.book_fragment_top, topFragment);
					}

					bookTypes = bookHead.getTypes();
					if (bookTypes.size() > 0) {
						// The prepended first category has an empty type id, which setAdapterType
						// maps to item type 1 and loadTypeCache uses to read the cached list.
						bookTypes.add(0, new BookType("", "热门宝典"));

						BookTypeDAO dao = new BookTypeDAO();
						try {
							// The type table is cleared before saving, so the cache holds only the
							// latest server list.
							dao.clearTableData();
							dao.saveOrUpdateCommunity(bookTypes);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// Tabs and popup are built before the list request, which reads the type
						// at currTableIndex.
						builderTypeColumn();
						getBookListUrl(currPage, bookTypes.get(currTableIndex).getInfoTypeId());
					} else {
						loadingListComplete();
					}
					adapter.notifyDataSetChanged();
				} else {
					loadingListComplete();
				}
			}

			@Override
			public void onFailure(Throwable th, String content) {
				super.onFailure(th, content);
				// Any failure of the head request restores banner, tabs and the first category's
				// books from the local caches.
				loadingListComplete();
				loadTypeCache();
				cancleProgressDialog();
			}

			@Override
			public void onFailureTrans(ResponseBookHead responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadingListComplete();
				loadTypeCache();
				cancleProgressDialog();
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo response) {
				super.onSuccessErrorCode(response);
				DialogManager.showLongToast(response.getMessage());
				loadingListComplete();
				loadTypeCache();
				cancleProgressDialog();
			}
		});
	}

	private void getBookListUrl(int page, String informationTypeId) {
		getBookListUrl(page, informationTypeId, "");
	}

	/**
	 * Encodes the keyword as UTF-8 form data, for example "a b" becomes "a+b"; if the charset is
	 * unavailable, the raw value is sent.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void getBookListUrl(int currPage, final String informationTypeId, String keyword) {
		if (!isLoading) {
			showProgressDialog();
		}
		// In search mode the page argument is ignored and searchPage is used instead.
		final Integer page = !isSearchFlag ? currPage : searchPage;

		adapter.notifyDataSetChanged();
		BaseUrlConfig baseUrl = BaseUrlConfig.getInstance();
		baseUrl.setMethodName(MethodUrlEnum.GET_BOOK_LIST_INFO.getValue());
		// For example, page 1 of type "5" with no keyword gives
		// keyWord=&page=1&page.size=16&informationTypeId=5.
		String param = "keyWord=" + encodeParam(keyword) + "&page=" + (page == null ? 1 : page) + "&page.size=" + pageSize
				+ "&informationTypeId=" + informationTypeId;
		baseUrl.setMethodParam(param);

		// Captured for the callbacks, which use it to tell a first page (replace and cache) from a
		// later one (append).
		final int currentPage = page == null ? 1 : page;
		HttpManager.get(mContext, baseUrl.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseBookList>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccessTrans(ResponseBookList response) {
				super.onSuccessTrans(response);
				BookList bookList = response.getData();
				if (bookList != null) {
					List<BooklistContent> BooklistContent = bookList.getContent();
					if (!isSearchFlag) {
						// The counter is advanced after each successful non-search response, so
						// the next load-more asks for the following page.
						BabyBookFragment.this.currPage++;
						isLoadComplete = bookList.getLastPage();
						// A first page replaces the list, toggles the empty-data view, and
						// overwrites the book cache for this type id; later pages are appended
						// only.
						if (currentPage == 1) {

							if (BooklistContent == null || BooklistContent.size() == 0) {
								// 数据为空，则显示为暂无数据界面
								mEmptyDataView.setVisibility(View.VISIBLE);
							} else {
								mEmptyDataView.setVisibility(View.GONE);
							}

							adapter.setItems(BooklistContent);
							try {
								BookDAO dao = new BookDAO();
								dao.saveOrUpdateCommunity(BooklistContent, informationTypeId);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {
							adapter.addItems(BooklistContent);
						}

					} else {
						// Search results are paged with their own counter and never written to the
						// book cache.
						searchPage++;
						isSeachLoadingComplete = bookList.getLastPage();
						if (currentPage == 1)
							adapter.setItems(BooklistContent);
						else
							adapter.addItems(BooklistContent);
					}
					adapter.notifyDataSetChanged();
				}
				loadingListComplete();
				cancleProgressDialog();
				// The item layout is chosen after every outcome, because it depends on the
				// requested type id.
				setAdapterType(informationTypeId);
			}

			@Override
			public void onFailure(Throwable th, String content) {
				super.onFailure(th, content);
				loadingListComplete();
				// Only a failed first page falls back to cached books; a failed later page leaves
				// the shown rows in place.
				loadBooksCache(informationTypeId, currentPage);
				cancleProgressDialog();
				setAdapterType(informationTypeId);
			}

			@Override
			public void onFailureTrans(ResponseBookList responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadBooksCache(informationTypeId, currentPage);
				loadingListComplete();
				cancleProgressDialog();
				setAdapterType(informationTypeId);
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				loadBooksCache(informationTypeId, currentPage);
				loadingListComplete();
				cancleProgressDialog();
				setAdapterType(informationTypeId);
			}
		});
	}

	/**
	 * 设置适配器的类型
	 * 
	 * @param informationTypeId
	 */
	protected void setAdapterType(String informationTypeId) {
		// The empty id belongs to the prepended first category, which uses item type 1; every
		// other category uses type 0.
		if ("".equalsIgnoreCase(informationTypeId))
			adapter.setItemType(1);
		else
			adapter.setItemType(0);
		adapter.notifyDataSetChanged();
	}

	protected void builderTypeColumn() {
		// The popup entries are built from the same bookTypes and current index as the tabs, so
		// positions match between them.
		List<ColumnType> types = ModelUtils.getColumnTyesByBookType(bookTypes, currTableIndex);
		mPopWin.setData(types);
		buildHorizontalColumn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_right:
			Intent intent = new Intent(mContext, SearchBoxActitity.class);
			intent.setAction("com.valvonia.angle.book.search");
			startActivity(intent);
			break;
		case R.id.community_tv_category_select:

			// Opening the dropdown flips the arrow and swaps the tab strip for the title; the
			// popup's dismiss listener reverses this.
			ImageUtils.setArrowDirect(false, selectLabel);
			labelTitle.setVisibility(View.VISIBLE);
			hscrollView.setVisibility(View.GONE);
			mPopWin.showAsDropDown(selectLabel);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity context = getActivity();
		// A search result enters search mode at page 1; request code 40 returns an edited book and
		// the adapter position to replace.
		if (resultCode == context.RESULT_OK)
			if (requestCode == INTENT_REQUEST_SEARCH_CODE) {
				String content = data.getStringExtra(INTENT_PARAM_CONTENT);
				searchKeyword = content;
				searchPage = 1;
				isSearchFlag = true;
				// searchPage was just reset to 1, and getBookListUrl uses it instead of currPage
				// in search mode.
				getBookListUrl(currPage, bookTypes.get(currTableIndex).getInfoTypeId(), content);
			} else if (requestCode == 40) {
				BooklistContent bookInfo = (BooklistContent) data.getSerializableExtra("param_info");
				int position = data.getIntExtra("param_ID", 0);
				adapter.updateItem(position, bookInfo);
			}
	}

	public void loadingListComplete() {
		// Footer and refresh state are reset only for loads started by refresh or scroll; the
		// progress dialog is dismissed in every case.
		if (isLoading) {
			isLoading = false;
			if (mListView.getCount() < mMaxShowItem)
				mListView.setFootViewGone();
			else if (mListView.isFootViewHintComplete()) {
				mListView.setFootViewVisible();
			} else {
				mListView.setFootViewGone();
			}
			mListView.onRefreshComplete();
		}
		cancleProgressDialog();

	}

	/**
	 * Offline path: banner images come from SharedPreferences, types from the database, and the
	 * list from the cached first category; any exception is printed and the rest of the restore is
	 * skipped.
	 */
	public void loadTypeCache() {
		try {
			String value = SharedPreUtil.getInstance().getString("babybook_ads", "");
			if (StringUtil.isNotEmpty(value)) {
				bookImgs = ModelUtils.getImgList(value);
				addHeadFragment(R.id.book_fragment_top, new HomeTopFragment(bookImgs));
			}

			BookTypeDAO dao = new BookTypeDAO();
			bookTypes = dao.queryAllBookTypeByTimeDesc();
			builderTypeColumn();
			// The empty id matches the first category that getBookHeadUrl prepends before saving
			// the types.
			loadBooksCache("", currPage);
			setAdapterType("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 如果没网络，加载本地缓存信息
	 */
	public void loadBooksCache(String informationTypeId, int currentPage) {
		// Only a first page has a cache to show; for later pages the method does nothing.
		if (currentPage == 1) {
			BookDAO dao = new BookDAO();
			List<BooklistContent> books = dao.queryAllBooksByTimeDesc(informationTypeId);
			adapter.setItems(books);
			if (books == null || books.size() == 0) {
				// 数据为空，则显示为暂无数据界面
				mEmptyDataView.setVisibility(View.VISIBLE);
			} else {
				mEmptyDataView.setVisibility(View.GONE);
				// Fewer cached rows than mMaxShowItem hide the footer; otherwise it is shown.
				if (books.size() < mMaxShowItem)
					mListView.setFootViewGone();
				else
					mListView.setFootViewVisible();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the framework's child fragment manager through reflection so a
	 * re-attached fragment starts with a fresh one.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The field is looked up on the framework Fragment class; a missing field or denied
			// access becomes a RuntimeException, while other failures are only printed.
			Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
