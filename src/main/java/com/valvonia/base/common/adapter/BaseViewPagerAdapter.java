/*
 * Pages a list of image paths in a ViewPager, one item_fragment_img page per path, loading each
 * picture with Universal Image Loader. The views list runs parallel to imgs, holding null until
 * instantiateItem inflates a page and caches it at the same index, so the list constructor or
 * setImgs must size it before paging starts. Relative paths get
 * ConfigurationSettings.HTTP_DOMAINNAME put in front. notifyDataSetChanged and getItemPosition
 * work together so that existing pages are reported as POSITION_NONE and rebuilt after a data
 * change.
 */
package com.valvonia.base.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BaseViewPagerAdapter extends PagerAdapter {

	private DisplayImageOptions options;
	/**
	 * Index i holds the page for imgs.get(i), or null until that page is first built.
	 */
	private List<View> views = new ArrayList<View>();
	private List<String> imgs = new ArrayList<String>();

	private Context mContext;

	/**
	 * mContext and options stay null here: pages inflate with the pager's own context, and
	 * pictures take the image loader's default options.
	 */
	public BaseViewPagerAdapter() {

	}

	/**
	 * imgs stays empty here, so getCount is 0 until setImgs is called.
	 */
	public BaseViewPagerAdapter(Context mContext) {
		this.mContext = mContext;
		this.options = ImageLoaderTools.setDafaultImage(mContext, 0);
	}

	/**
	 * 
	 * @param mContext
	 * @param imgs
	 *            图片路径
	 * */
	public BaseViewPagerAdapter(Context mContext, List<String> imgs) {
		this.mContext = mContext;
		this.options = ImageLoaderTools.setDafaultImage(mContext, 0);
		this.imgs = imgs;
		// 为每张图片预留视图位置
		for (int i = 0; i < imgs.size(); i++) {
			views.add(i, null);
		}
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
		// Clearing and refilling with nulls drops pages cached for the old list, so each position
		// inflates again for the new paths.
		views.clear();
		for (int i = 0; i < imgs.size(); i++) {
			views.add(i, null);
		}
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its own view, so identity decides.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Records how many pages to invalidate; with 3 images the next 3 getItemPosition calls on
		// tagged pages return POSITION_NONE.
		childCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		Object tag = ((View) object).getTag(R.id.tag_first);
		// A page built while imgs was empty carries "0" and is always rebuilt.
		if ("0".equals(tag)) {
			return POSITION_NONE;
		} else {
			if (childCount > 0) {
				childCount--;
				return POSITION_NONE;
			}
		}
		// Once the count is used up, PagerAdapter's default keeps the page in place.
		return super.getItemPosition(object);
	}

	private int childCount;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false because addView attaches it next.
		if (views.get(position) == null) {
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.item_fragment_img, container, false);
			views.set(position, view);
		}
		container.addView(views.get(position));
		ImageView iv = (ImageView) views.get(position).findViewById(
				R.id.viewpager_iv_img);
		// The tag set here is what getItemPosition reads back.
		if (imgs.size() > 0) { // 设置有图片的View的tag
			String imgPath = imgs.get(position);
			// A relative path such as "/upload/a.jpg" is joined to HTTP_DOMAINNAME before loading.
			if (!imgPath.startsWith("http://") && !imgPath.startsWith("https://")) {
				imgPath = ConfigurationSettings.HTTP_DOMAINNAME + imgPath;
			}
			ImageLoader.getInstance().displayImage(imgPath, iv, options);
			views.get(position).setTag(R.id.tag_first, "1");
		} else {
			views.get(position).setTag(R.id.tag_first, "0");
		}
		return views.get(position);
	}
}
