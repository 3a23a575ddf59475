/*
 * Turns collected articles into list rows by inflating the article row layout and caching its
 * icon, title, time, praise and collection views in a ViewHolder stored in the view tag.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.model.CollectionArticleInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CollectionArticleAdapter extends BaseListAdapter<CollectionArticleInfo>{

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;

	public CollectionArticleAdapter ( ) {
		super();
	}

	public CollectionArticleAdapter (Context contex) {
		super();
		this.mContext = contex;
		activity = (BaseActivity) this.mContext;
		// Round-image options come from the shared helper and are built once per adapter; the
		// context must be a BaseActivity because of the cast above.
		options = ImageLoaderTools.setRoundImage(mContext,0,10);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag, so findViewById is not repeated on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_collection_article, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.collection_iv_list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.collection_tv_list_title);
			holder.time = (TextView) convertView.findViewById(R.id.collection_tv_list_time);
			holder.praiseNum = (TextView) convertView.findViewById(R.id.collection_tv_list_praise);
			holder.collectionNum = (TextView) convertView.findViewById(R.id.collection_tv_list_collection);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		CollectionArticleInfo info = getItem(position);
		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder{
		private ImageView headIcon;
		private TextView title;
		private TextView time;
		private TextView praiseNum;
		private TextView collectionNum;
	}


}
