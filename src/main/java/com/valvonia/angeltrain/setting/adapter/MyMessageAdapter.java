/*
 * Binds message entries to list rows, each showing a sender name, a text preview, a time, a round
 * avatar and a check mark. Rows are inflated once and then recycled through a ViewHolder kept in
 * the view's tag, so every bind must reset each field it touches. A tap on the check mark goes to
 * the listener set by setOnViewClickListener, with the row's position and entry; with no listener
 * set, the tap is ignored.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.model.ResponseMyMessage.MyMessages.MyMessageInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyMessageAdapter extends BaseListAdapter<MyMessageInfo> {

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;
	private OnViewClickListener onViewClickListener;

	public MyMessageAdapter(Context contex) {
		this.mContext = contex;
		// The context must be a BaseActivity or this cast throws. Its imgLoader fetches avatars in
		// getView, and the round image options are built once here and shared by every row.
		activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext,
				R.drawable.icon_round_head_mornal, 360);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it and cache its child views in the tag,
		// so later recycled binds skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_mymessage, null);

			holder.headIcon = (ImageView) convertView
					.findViewById(R.id.mymessage_iv_item_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.mymessage_tv_item_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.mymessage_tv_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.mymessage_tv_item_time);

			holder.selector = (ImageView) convertView
					.findViewById(R.id.mymessage_iv_item_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyMessageInfo info = getItem(position);

		if (info != null) {
			holder.name.setText(info.getName());
			String content;
			// Photo messages show a fixed label in place of their content. The match ignores case,
			// so "photo" counts too, and a null type falls through to the content.
			if ("PHOTO"
					.equalsIgnoreCase(info.getMessageType())) {
				content = "图片";
			} else {
				content = info.getContent();
			}
			holder.content.setText(content);
			holder.time.setText(info.getLastTime());// 该为聊天时间
			holder.name.setText(info.getName());

			// The default head is set first because a recycled row still shows the previous
			// entry's avatar. With a non-empty avatar path, the loader replaces it with the image
			// at the domain constant followed by that path.
			holder.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
			if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
				String url = new StringBuilder()
						.append(ConfigurationSettings.HTTP_DOMAINNAME)
						.append(info.getAvatarUrl()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon, options);
			}

			if (info.isChecked()) {
				holder.selector.setImageResource(R.drawable.selector_check);
			} else {
				holder.selector.setImageResource(R.drawable.selector_border);
			}

			// A new listener is attached on each bind, so it captures this row's position and
			// entry rather than those of the row the view was first built for.
			holder.selector.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onViewClickListener != null) {
						onViewClickListener.onItemClick(position, info);
					}
				}
			});

		}
		return convertView;
	}

	public void updateItems(MyMessageInfo info) {
		for (int i = 0; i < items.size(); i++) {
			
		}
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	class ViewHolder {
		private ImageView headIcon;
		private TextView name;
		private TextView content;
		private ImageView selector;
		private TextView time;

	}

	public interface OnViewClickListener {
		public void onItemClick(int position, MyMessageInfo item);
	}

}
