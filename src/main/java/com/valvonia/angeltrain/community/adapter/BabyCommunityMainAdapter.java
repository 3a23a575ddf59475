/*
 * Binds community post summaries to list rows. getView inflates the row layout only when there is
 * no view to recycle, and keeps the child views in a ViewHolder stored as the view's tag. It then
 * fills the avatar, name, level, category, content, time, praise count and reply count from the
 * CommunitylistContent at that position. Avatars load through the hosting BaseActivity's image
 * loader with round-image options built once in the constructor, so the adapter needs a Context
 * that is a BaseActivity.
 */
package com.valvonia.angeltrain.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BabyCommunityMainAdapter extends BaseListAdapter<CommunitylistContent> {

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;

	/**
	 * Leaves mContext, activity and options null; only the Context constructor sets up what
	 * getView uses.
	 */
	public BabyCommunityMainAdapter() {
		super();
	}

	public BabyCommunityMainAdapter(Context contex) {
		super();
		this.mContext = contex;
		// The cast throws ClassCastException unless the context is a BaseActivity, whose imgLoader
		// loads every avatar.
		this.activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_round_head_mornal, 360);// 预先加载图片；
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no view to recycle, the layout is inflated and its views are looked up once; a
		// recycled row takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_babycommunity, null);

			holder.headIcon = (ImageView) convertView
					.findViewById(R.id.community_iv_item_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.community_tv_item_name);
			holder.level = (TextView) convertView
					.findViewById(R.id.community_tv_item_level);
			holder.category = (TextView) convertView
					.findViewById(R.id.community_tv_item_category);
			holder.content = (TextView) convertView
					.findViewById(R.id.community_tv_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.community_tv_item_time);
			holder.praise = (TextView) convertView
					.findViewById(R.id.community_tv_item_praise);
			holder.comment = (TextView) convertView
					.findViewById(R.id.community_tv_item_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunitylistContent info = getItem(position);

		// A null item leaves the recycled row showing whatever it showed before.
		if (info != null) {
			// 头像;
			holder.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
			if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
				// Avatar paths are relative and get the configured domain as prefix.
				String url = ConfigurationSettings.HTTP_DOMAINNAME
						+ info.getAvatarUrl();
				activity.imgLoader.displayImage(url, holder.headIcon, options);
			} else {
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
			}

			// 姓名；
			String name = info.getUserName();
			holder.name.setText(StringUtil.changeToHtml(StringUtil.subString(
					name, 10)));// 截取非Html元素的获取

			// 等级；
			holder.level.setText("LV 1");

			// 类别；
			holder.category.setText(info.getForumTypeName());
			// 内容；
			holder.content.setText(StringUtil.changeToHtml(info.getContent()));
			// 时间；
			holder.time.setText(info.getShowTimeName());
			// 点赞；
			holder.praise.setText(" " + info.getPraiseCount());
			// 评论；
			holder.comment.setText(" " + info.getReplyCount());
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView headIcon;
		private TextView name;
		private TextView level;
		private TextView category;
		private TextView content;
		private TextView time;
		private TextView praise;
		private TextView comment;
	}

}
