/*
 * Binds community posts to home-screen list rows: author name, content, praise and reply counts,
 * and a round avatar loaded by URL. Each row's views are found once and kept in a ViewHolder
 * stored in the row's tag.
 */
package com.valvonia.angeltrain.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.home.fragment.HomeFragment;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeCAdapter extends BaseListAdapter<CommunitylistContent> {

	/**
	 * Holder of the row most recently bound by getView.
	 */
	public ViewHolder viewHolder03;
	private LayoutInflater layoutInflater;
	private HomeFragment homeFragment;
	private DisplayImageOptions roundOptions;
	
	public HomeCAdapter(HomeFragment homeFragment){
		this.homeFragment = homeFragment;
		layoutInflater = homeFragment.getActivity().getLayoutInflater();
		// Round display options are built once here and shared by every row's avatar load, with
		// the default head drawable passed in.
		roundOptions = ImageLoaderTools.setRoundImage(homeFragment.getActivity(), R.drawable.icon_round_head_mornal, 360);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		getItemViewType(position);
		
		// New rows are inflated and their views looked up; recycled rows take their holder back
		// from the tag.
		if(convertView==null){	
			viewHolder03 = new ViewHolder();
			// 加载布局
			convertView = layoutInflater.inflate(R.layout.item_home_head_c, null);
			viewHolder03.mCommunityHead01 = (ImageView)convertView.findViewById(R.id.home_head_iv_communityhead_01);
			viewHolder03.mCommunityContent01 = (TextView)convertView.findViewById(R.id.home_head_tv_communityhead_content_01);
			viewHolder03.mCommunityName01 = (TextView)convertView.findViewById(R.id.home_head_tv_communityhead_name_01);
			viewHolder03.mCommunityReadNum01 = (TextView)convertView.findViewById(R.id.home_head_tv_communityhead_love_01);
			viewHolder03.mCommunityCommentNum01 = (TextView)convertView.findViewById(R.id.home_head_tv_communityhead_comment_01);
			
			convertView.setTag(viewHolder03);
		}else{
			viewHolder03 = (ViewHolder)convertView.getTag();
		}
		//获取对象
		CommunitylistContent info = getItem(position);
		
		// A null item leaves a recycled row showing its previous content.
		if (info != null){
			viewHolder03.mCommunityName01.setText(info.getUserName());
			viewHolder03.mCommunityContent01.setText(info.getContent());
			// Appending "" makes each count a string, so a numeric value is displayed rather than
			// taken as a string resource ID.
			viewHolder03.mCommunityReadNum01.setText(info.getPraiseCount()+"");
			viewHolder03.mCommunityCommentNum01.setText(info.getReplyCount()+"");
			
			// The avatar URL is relative and gets the configured domain prefixed.
			String path = ConfigurationSettings.HTTP_DOMAINNAME+info.getAvatarUrl();
			ImageLoader.getInstance().displayImage(path, viewHolder03.mCommunityHead01,roundOptions);
			
		}
		return convertView;
	}
	
	
	private class ViewHolder{
		private ImageView mCommunityHead01;
		private TextView mCommunityName01;
		private TextView mCommunityContent01;
		private TextView mCommunityReadNum01;
		private TextView mCommunityCommentNum01;
	}
}
