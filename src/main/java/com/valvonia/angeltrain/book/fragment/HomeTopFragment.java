/*
 * Shows a swipeable pager of images made from the list passed to the constructor, with a circle
 * indicator bound to it, and turns the page every three seconds. initData sets the adapter on the
 * pager and only then binds the indicator to it. onResume starts the auto-advance by posting one
 * delayed message, the handler moves one page and posts the next message, and onPause removes the
 * pending message to stop the loop.
 */
package com.valvonia.angeltrain.book.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valvonia.base.common.adapter.BaseViewPagerAdapter;
import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.base.widget.viewpagerindicator.CirclePageIndicator;
import com.valvonia.main.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HomeTopFragment extends BaseFragment{

	private static final int HANDLER_CODE=10;
	private List<View> views;
	/**
	 * Starts as an empty list, so a fragment made with the no-argument constructor never starts
	 * auto-advance.
	 */
	private List<String> bookImgs=new ArrayList<String>();
	private BaseViewPagerAdapter adapter;
	@InjectView(R.id.indicator_topfragment)
	private CirclePageIndicator mIndicator;
	@InjectView(R.id.viewpager_topfragment)
	private ViewPager mViewPager;
	private final int DELAY_TIME=3000;
	public HomeTopFragment(){}
	public HomeTopFragment(List<String> bookImgs2) {
		// The field refers to the caller's list itself, which both the adapter and the handler's
		// page arithmetic use.
		this.bookImgs=bookImgs2;
	}
	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
		 // The layout is inflated once and reused on later calls.
		 if (rootView == null) {
			 rootView = baseLayoutInflater.inflate(R.layout.fragment_top_viewpager, container);
		   }
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		views=new ArrayList<View>();
		adapter=new BaseViewPagerAdapter(getActivity(),bookImgs);
		mViewPager.setAdapter(adapter);
		mIndicator.setViewPager(mViewPager,0);
	}

	@Override
	public void baiduTongJiRegisterOnResume() {
		
	}

	@Override
	public void baiduTongJiRegisterOnPause() {
		
	}

	@Override
	public void uMengTongjiRegisterOnResume() {
		
	}

	@Override
	public void uMengTongJiRegisterOnPause() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The hasMessages check stops a second loop from starting while a message is already
		// pending.
		if(bookImgs!=null && bookImgs.size()>0 && !handler.hasMessages(HANDLER_CODE)){
			handler.sendEmptyMessageDelayed(HANDLER_CODE, DELAY_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(HANDLER_CODE);
	}
	
	// Advances the pager to the next page and schedules the following step
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==HANDLER_CODE){
				// With 3 images and page 2 showing, (2+1)%3 gives 0, so the pager wraps to the
				// first page.
				int index=(mViewPager.getCurrentItem()+1)%bookImgs.size();
				mViewPager.setCurrentItem(index);
				// Posting again from inside the handler is what keeps the loop running until
				// onPause.
				HomeTopFragment.this.handler.sendEmptyMessageDelayed(HANDLER_CODE, DELAY_TIME);
			}
		}
	};
}
