/*
 * Fragment that inflates the recommend-result layout once and keeps it as its root view. A list
 * view is injected by id, and initViews only calls the base class.
 */
package com.valvonia.angeltrain.comm.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvonia.base.common.base.fragment.BaseFragment;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

public class RecommendItemFragment extends BaseFragment {
	
	private String TAG = RecommendItemFragment.class.getSimpleName();
	
	/**
	 * Filled by RoboGuice injection from the result_listview id in the inflated layout, not by
	 * findViewById.
	 */
	@InjectView(R.id.result_listview)
	private ListView mListView;
	
	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// The inherited rootView is reused, so a second onCreateView call returns the same view
		// instead of inflating a new one.
		if (rootView == null) {
			rootView = baseLayoutInflater.inflate(R.layout.fragment_recommend_result, container);
		}
		
		return rootView;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		
	}

}
