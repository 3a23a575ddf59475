package com.valvonia.angeltrain.book.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvonia.base.common.base.fragment.BaseFragmentV4;
import com.valvonia.base.common.base.inflater.BaseLayoutInflater;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

/**
 * Page that shows a single image resource. The id is set only through the one-argument
 * constructor.
 */
public class ImageFragment extends BaseFragmentV4 implements View.OnClickListener  {

	@InjectView(R.id.viewpager_iv_img)
	private ImageView mImage;
	private int imgid;
	public ImageFragment(){}
	public ImageFragment(int id){
		imgid=id;
	}
	@Override
	protected View onCreateView(BaseLayoutInflater baseLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
		 // Inflates only once; later calls return the same rootView.
		 if (rootView == null) {
			 rootView = baseLayoutInflater.inflate(R.layout.item_fragment_img, container);
		   }
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		mImage.setImageResource(imgid);
	}
	
	@Override
	public void onClick(View v) {
	}
}
