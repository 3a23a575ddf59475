/*
 * Shows a full-screen, swipeable set of images with a "current/total" counter, and opens on a page
 * chosen by the caller. onCreate reads the image list and start index from the intent in one of
 * two shapes. With type "array", it reads a String array of names and a 1-based index. Otherwise
 * it reads an ArrayList and a 0-based index. The inner PagerAdapter builds one PhotoView per page
 * and loads it through the inherited imgLoader using the options set in onCreate. A page-change
 * listener keeps the counter text in step with the pager.
 */
package com.valvonia.angeltrain.comm.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.widget.phoneview.PhotoView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity{

	private ViewPager mViewPager;
	private TextView mPhotoNums;
	private DisplayImageOptions options;
	private String index;
	private List<String> imgs;
	private String TAG = AlbumActivity.class.getSimpleName();
	public static String INTENT_PARAM_TYPE = "resources_type";
	public static String INTENT_PARAM_NAME = "resources_name";
	public static String INTENT_PARAM_INDEX = "resources_index";
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		mViewPager = (ViewPager) findViewById(R.id.photoview_hackviewpager);
		mPhotoNums = (TextView) findViewById(R.id.viewpage_photoview_imgnum);

		// The adapter reads these options when it loads each page, so they are set before the
		// adapter is attached.
		options = ImageLoaderTools.setDafaultImage(this, 0);
		if(getIntent()!=null){
			type = getIntent().getStringExtra(INTENT_PARAM_TYPE);
			if("array".equalsIgnoreCase(type)){
				try{
					String[] ps = getIntent().getStringArrayExtra(INTENT_PARAM_NAME);
					String index_temp = getIntent().getStringExtra(INTENT_PARAM_INDEX);
					// Turns the caller's 1-based index into the pager's 0-based one. For example,
					// "3" becomes "2", and the counter then shows "3/…".
					index = (Integer.parseInt(index_temp)-1)+"";
					imgs = new ArrayList<String>();
					for(int i=0;i<ps.length;i++){
						// Each name is turned into a full URL before it is stored in imgs.
						String uri = BaseUrlConfig.getImageUrl(ps[i]);
						imgs.add(uri);
					}
				}catch (NumberFormatException e) {
					e.printStackTrace();
					finish();
				}
			}else{
				// In this mode the index is taken as already 0-based and used unchanged.
				index  = getIntent().getStringExtra(INTENT_PARAM_INDEX);
				imgs = getIntent().getStringArrayListExtra(INTENT_PARAM_NAME);
			}
		}
		final SamplePagerAdapter adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(Integer.parseInt(index));
		// The total is read once, so the counter assumes the list does not change while the screen
		// is open.
		final int size = adapter.getCount();
		// Adds one back to the 0-based index so the counter is 1-based. Index 2 of 5 images shows
		// "3/5".
		mPhotoNums.setText((Integer.parseInt(index)+1) + "/" + size);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPhotoNums.setText((position+1)+"/"+size);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}
	
	@Override
	public void initStateColor(){}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// When the intent supplied no list, imgs is null and the pager shows zero pages.
			return imgs == null ? 0 : imgs.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String uri = BaseUrlConfig.getImageUrl(imgs.get(position));
			imgLoader.displayImage(uri, photoView,options);
			// The returned view is the same object added here, which is why isViewFromObject can
			// compare by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}


}
