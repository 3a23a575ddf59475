/*
 * Tracks vertical finger travel in onTouchEvent and always passes the event on to ListView, so the
 * list still scrolls. At the top, the travel resizes the header's text view; at the end, upward
 * travel is summed in mFooterPull. On release, a header taller than mHeaderHeight starts a refresh
 * and a shorter one snaps back. Footer travel beyond that same height starts a load.
 */
package com.valvonia.base.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the top of the list
 * down past the header's height and letting go calls onRefresh; pulling the end of the list up,
 * or tapping the footer, calls onLoadMore. Each stays in progress until stopRefresh or
 * stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel per pixel of header growth: a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private final LinearLayout mHeaderContainer;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * 60 dp is the header height while refreshing, and also the pull distance that arms both
	 * refresh and load-more.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * -1 marks that no touch is being tracked; the next event then sets the start, even if
	 * ACTION_DOWN was never seen.
	 */
	private float mLastY = -1;
	private float mFooterPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mHeaderContainer = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// The text view starts at height 0, so the header takes no space until pulled. The header
		// is added as not selectable.
		mHeaderContainer.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderContainer, null, false);

		LinearLayout footerContainer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight((int) (48 * density));
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContainer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerContainer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling also ends a refresh in progress and hides the header.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is forgotten, and the footer returns to its idle text.
		mPullLoading = false;
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * Shows the header in its refreshing state, then calls onRefresh from the view's queue, so a
	 * listener set right after this call still gets it.
	 */
	public void pullRefreshing() {
		if (!mEnablePullRefresh) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setText("正在加载...");
		setHeaderHeight(mHeaderHeight);
		post(new Runnable() {
			@Override
			public void run() {
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
		});
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Reads the layout-param height that setHeaderHeight last set, not a measured height.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights from an upward pull clamp to 0. The prompt switches to its release text
		// once the header passes mHeaderHeight, except while refreshing, which keeps the loading
		// text.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			mHeaderView.setText(lp.height > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls the header while the header row is the first visible position and the header
			// is already open or the finger moves down. setSelection(0) keeps the list pinned to
			// its top meanwhile.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				// Upward travel makes deltaY negative, so mFooterPull grows as the finger moves
				// up.
				mFooterPull -= deltaY;
			}
			break;
		// Up, cancel and every other action end the gesture here.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh) {
				if (getHeaderHeight() > mHeaderHeight && !mPullRefreshing) {
					pullRefreshing();
				} else {
					// A refreshing header settles at its full height; otherwise it closes.
					setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
				}
			}
			if (mFooterPull > mHeaderHeight && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
