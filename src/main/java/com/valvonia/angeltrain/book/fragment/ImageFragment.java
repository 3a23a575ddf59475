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
 * constructor, which also keeps it in the arguments.
 */
public class ImageFragment extends BaseFragmentV4 implements View.OnClickListener  {

	@InjectView(R.id.viewpager_iv_img)
	private ImageView mImage;
	private int imgid;
	public ImageFragment(){}
	public ImageFragment(int id){
		imgid=id;
		// Kept in the arguments too, which a fragment the system recreates gets back.
		Bundle args = new Bundle();
		args.putInt("imgid", id);
		setArguments(args);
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
		if (getArguments() != null) {
			imgid = getArguments().getInt("imgid");
		}
		mImage.setImageResource(imgid);
	}
	
	@Override
	public void onClick(View v) {
	}
}
