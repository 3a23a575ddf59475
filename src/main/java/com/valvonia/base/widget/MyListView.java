package com.valvonia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with one pull-to-refresh header of its own (so list positions are one ahead of the
 * adapter's) and a footer for the load-more hint, always the last row. Pulling the top down past
 * the header's height calls OnRefreshListener.onRefresh, until onRefreshComplete. Owners that set
 * their own OnScrollListener pass firstVisibleItem on through setFirstItemIndex.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float RATIO = 2f;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener mRefreshListener;
	private final TextView mHeadView;
	private final int mHeadHeight;
	private final LinearLayout mFootContent;
	private final ProgressBar mFootProgress;
	private final TextView mFootText;
	private boolean mFootHintComplete;
	private int mFirstItemIndex;
	private int mState = DONE;
	private float mStartY;
	private boolean mRecorded;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeadHeight = (int) (50 * density);
		LinearLayout head = new LinearLayout(context);
		mHeadView = new TextView(context);
		mHeadView.setGravity(Gravity.CENTER);
		head.addView(mHeadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(head, null, false);

		LinearLayout foot = new LinearLayout(context);
		mFootContent = new LinearLayout(context);
		mFootContent.setGravity(Gravity.CENTER);
		mFootContent.setMinimumHeight((int) (44 * density));
		mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFootText = new TextView(context);
		mFootText.setPadding((int) (8 * density), 0, 0, 0);
		mFootContent.addView(mFootProgress);
		mFootContent.addView(mFootText);
		mFootContent.setVisibility(GONE);
		foot.addView(mFootContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// One pixel high while its hint is gone, so a list scrolled to its end lays the footer out and
		// getLastVisiblePosition() reaches it (owners load the next page then).
		foot.setMinimumHeight(1);
		addFooterView(foot, null, false);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstItemIndex = firstVisibleItem;
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		mFirstItemIndex = firstItemIndex;
	}

	/** Gives the pull header the home screen's top colour, so it joins the first row. */
	public void setHeadViewBg() {
		int id = getResources().getIdentifier("bg_navigation_home", "color", getContext().getPackageName());
		if (id != 0) {
			mHeadView.setBackgroundColor(getResources().getColor(id));
		}
	}

	public void onRefreshComplete() {
		mState = DONE;
		updateHead(0);
	}

	/** A plain hint (e.g. "all loaded"); the footer's visibility is left as it is. */
	public void setFootViewText(int resId) {
		mFootText.setText(resId);
		mFootProgress.setVisibility(GONE);
		mFootHintComplete = true;
	}

	/** A loading hint with its progress wheel, shown at once. */
	public void setFootViewTextVisible(int resId) {
		mFootText.setText(resId);
		mFootProgress.setVisibility(VISIBLE);
		mFootHintComplete = false;
		setFootViewVisible();
	}

	public void setFootViewVisible() {
		mFootContent.setVisibility(VISIBLE);
	}

	public void setFootViewGone() {
		mFootContent.setVisibility(GONE);
	}

	/** True while the footer holds a plain hint set by setFootViewText, not a loading one. */
	public boolean isFootViewHintComplete() {
		return mFootHintComplete;
	}

	private void updateHead(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeadView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeadView.setLayoutParams(lp);
		if (mState == REFRESHING) {
			mHeadView.setText("正在刷新...");
		} else {
			mHeadView.setText(mState == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null && mState != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRecorded = mFirstItemIndex == 0;
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRecorded && mFirstItemIndex == 0) {
					mRecorded = true;
					mStartY = event.getY();
				}
				int pull = mRecorded ? (int) ((event.getY() - mStartY) / RATIO) : 0;
				if (pull > 0) {
					mState = pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					updateHead(pull);
					setSelection(0);
				} else if (mState != DONE) {
					mState = DONE;
					updateHead(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecorded = false;
				if (mState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					mState = REFRESHING;
					updateHead(mHeadHeight);
					mRefreshListener.onRefresh();
				} else if (mState != DONE) {
					mState = DONE;
					updateHead(0);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
