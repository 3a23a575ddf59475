/*
 * Binds book entries to home-screen list rows, reusing each row's views through a ViewHolder kept
 * in the row's tag and loading the cover image by URL.
 */
package com.valvonia.angeltrain.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.home.fragment.HomeFragment;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页书籍Listview
 */
public class HomeBAdapter extends BaseListAdapter<BooklistContent> {

	/**
	 * Holds the ViewHolder of the row bound most recently by getView.
	 */
	public ViewHolder viewHolder03;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private HomeFragment homeFragment;
	
	public HomeBAdapter(HomeFragment homeFragment){
		this.homeFragment = homeFragment;
		this.mContext = homeFragment.getActivity();
		layoutInflater = homeFragment.getActivity().getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row already carries its holder in its tag, so views are looked up only when a
		// new row is inflated.
		if(convertView==null){
			// 获得ViewHolder对象
			viewHolder03 = new ViewHolder();
			// 加载布局
			convertView = layoutInflater.inflate(R.layout.item_home_head_b, null);
			viewHolder03.mBookIcon01 = (ImageView)convertView.findViewById(R.id.home_head_iv_bookhead_01);
			viewHolder03.mBookContent01 = (TextView)convertView.findViewById(R.id.home_head_tv_title_01);
			viewHolder03.mBookPraise01 = (TextView)convertView.findViewById(R.id.home_head_tv_praise_01);
			
			convertView.setTag(viewHolder03);
		}else{
			viewHolder03 = (ViewHolder)convertView.getTag();
		}
		//获取对象
		BooklistContent info = getItem(position);
		
		// With a null item the recycled row keeps whatever it showed before.
		if (info != null){
			viewHolder03.mBookContent01.setText(info.getTitle());
			// Appending "" turns the count into text, so a numeric value is displayed rather than
			// read as a string resource ID.
			viewHolder03.mBookPraise01.setText(info.getPraiseCount()+"");
			
			// The picture path is relative and gets the configured domain prefixed.
			String path = ConfigurationSettings.HTTP_DOMAINNAME+info.getViewPicture();
			ImageLoader.getInstance().displayImage(path, viewHolder03.mBookIcon01);
			
		}
		return convertView;
	}
	
	
	/**
	 * 首页书籍Listview holder
	 */
	private class ViewHolder{
		private ImageView mBookIcon01;
		private TextView mBookContent01;
		private TextView mBookPraise01;
	}
}
