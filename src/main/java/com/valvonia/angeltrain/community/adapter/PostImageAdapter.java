/*
 * Supplies the cells of a post's picture grid. Each item is a relative image path that getView
 * prefixes with the configured domain and loads into a cell sized by mImageWidth and mImageHeigh.
 * Cells are cached by position in viewMap instead of taken from convertView, so each position is
 * inflated once per adapter and later calls return that same view. The size setters only change
 * the fields, and cells pick up the new size on their next getView.
 */
package com.valvonia.angeltrain.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

public class PostImageAdapter extends BaseListAdapter<String> {
	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;

	/**
	 * Cell size in pixels, since it is written into LayoutParams; both values start at 200 until a
	 * caller sets them.
	 */
	private int mImageWidth = 200;
	private int mImageHeigh = 200;

	// 按位置缓存的条目视图；
	private HashMap<Integer, View> viewMap;

	public PostImageAdapter() {
		super();
	}

	public PostImageAdapter(Context contex) {
		super();
		this.mContext = contex;
		this.activity = (BaseActivity) mContext;
		viewMap = new HashMap<Integer, View>();
		options = ImageLoaderTools.setDafaultImage(mContext, 0);
	}

	@Override
	public int getCount() {

		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View convertView1 = null;

		// convertView is ignored: the map keeps one view per position, so a cell never gets the
		// view of another position back.
		if (viewMap.containsKey(position)&& viewMap.get(position) != null) {
			convertView1 = viewMap.get(position);
			holder = (ViewHolder) convertView1.getTag();
		} else {
			holder = new ViewHolder();
			convertView1 = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview_post_imgs, null);

			holder.avartar = (ImageView) convertView1
					.findViewById(R.id.item_gview_iv_imgs);
			convertView1.setTag(holder);
			viewMap.put(position, convertView1);
		}

		// Clears the previous image before loading, so the cell shows nothing rather than a stale
		// picture until the new one arrives.
		holder.avartar.setImageResource(0);
		
		ViewGroup.LayoutParams  lp = holder.avartar.getLayoutParams();
		lp.width = mImageWidth;
		lp.height = mImageHeigh;
		String info = getItem(position);
		String uri = ConfigurationSettings.HTTP_DOMAINNAME + info;

		activity.imgLoader.displayImage(uri, holder.avartar, options);

		return convertView1;
	}

	/**
	 * Only stored here; the value reaches a cell's LayoutParams on that cell's next getView, so
	 * callers refresh the adapter after changing it.
	 */
	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}
	
	public void setImageHeigh(int imageHeigh) {
		this.mImageHeigh = imageHeigh;
	}

	class ViewHolder {
		private ImageView avartar;
	}

}
