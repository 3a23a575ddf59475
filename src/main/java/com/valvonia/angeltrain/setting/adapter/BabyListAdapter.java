/*
 * Binds a list of BabyInfo records to rows that show each baby's avatar, name, age and, for
 * premature babies, corrected age, and it marks the default baby with an overlay icon. getView
 * reuses rows through a ViewHolder kept in the view tag and rebinds every field, so each visible
 * state is set on both branches. A tap on the avatar goes to an optional OnItemViewClickListener,
 * while a tap on the row's space view opens BabyInformationActivity for a result through the
 * hosting BabyActivity. updateDefaultBaby rewrites the default flag on every item and refreshes
 * the list.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.activity.BabyActivity;
import com.valvonia.angeltrain.setting.activity.BabyInformationActivity;
import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BabyListAdapter extends BaseListAdapter<BabyInfo>{

	/**
	 * Context from the one-argument constructor; it is cast to BaseActivity here and to
	 * BabyActivity in the row click handler, so the host must be a BabyActivity or that click
	 * throws ClassCastException.
	 */
	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;
	private OnItemViewClickListener onItemViewClickListener;
	public BabyListAdapter() {
		super();
	}

	public BabyListAdapter(Context contex) {
		super();
		this.mContext = contex;
		activity = (BaseActivity) this.mContext;
		// Display options are built once and reused for every avatar load; the same default head
		// drawable is set as the placeholder in getView.
		options = ImageLoaderTools.setRoundImage(mContext,R.drawable.icon_head_baby,360);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_baby, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.baby_list_iv_head);
			holder.headIconSelect = (ImageView) convertView.findViewById(R.id.baby_list_iv_head_select);
			holder.name = (TextView) convertView.findViewById(R.id.baby_list_tv_name);
			holder.age = (TextView) convertView.findViewById(R.id.baby_list_tv_age);
			holder.correctAge = (TextView) convertView.findViewById(R.id.baby_list_tv_corectionage);
			holder.space = (TextView) convertView.findViewById(R.id.baby_list_tv_space);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BabyInfo info = getItem(position);
		if (info != null) {
			holder.name.setText(info.getName());
			// The corrected-age line appears only when the premature flag equals "yes" (any case)
			// and a corrected age is present; otherwise GONE removes it so it takes no space.
			if ("yes".equalsIgnoreCase(info.getPreemineFlag()) && StringUtil.isNotEmpty(info.getCorrectionAge())) {
				holder.correctAge.setVisibility(View.VISIBLE);
				holder.correctAge.setText("矫正年龄："+info.getCorrectionAge());
			}else {
				holder.correctAge.setVisibility(View.GONE);
			}
			holder.age.setText(info.getAge());

			// Reset to the default head before loading, because a recycled row would otherwise
			// keep the previous baby's avatar; with no avatar path, any load still pending for
			// this ImageView is cancelled so it cannot overwrite the default.
			holder.headIcon.setImageResource(R.drawable.icon_head_baby);
			if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
				String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getAvatarUrl()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon,options);
			} else {
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
			}

			// Only a defaultBaby of exactly 1 shows the selection overlay; null or any other value
			// hides it with INVISIBLE.
			if (info.getDefaultBaby() != null && info.getDefaultBaby() == 1) {
				holder.headIconSelect.setVisibility(View.VISIBLE);
			}else {
				holder.headIconSelect.setVisibility(View.INVISIBLE);
			}

			holder.headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemViewClickListener != null) {
						onItemViewClickListener.OnItemViewClick(info);
					}
				}
			});

			holder.space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BabyActivity act = ((BabyActivity) mContext);
					Intent i = new Intent(mContext, BabyInformationActivity.class);
					i.putExtra(BabyInformationActivity.INTENT_PARAM_BABYINFO, info);
					// 如果是默认宝宝或者第一次添加宝宝 属于完善宝宝信息
					if (getCount() == 1 || (info.getDefaultBaby() != null && 1==info.getDefaultBaby())) {
						i.setAction("com.valvonia.angle.baby.change");
					}
					// The result comes back to the hosting BabyActivity's onActivityResult under
					// BabyActivity.INTENT_PARAM_REQCODE; the intent carries an action only in the
					// case checked above.
					act.startActivityForResult(i, BabyActivity.INTENT_PARAM_REQCODE);
				}
			});
			holder.headIcon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		private ImageView headIcon;
		private ImageView headIconSelect;
		private TextView name;
		private TextView age;
		private TextView correctAge;
		private TextView space;
	}


	/**
	 * Sets defaultBaby to 1 on the item whose babyId equals info's and to 0 on every other item,
	 * so ids A, B, C with B passed give 0, 1, 0; if none match, all become 0. Each item's babyId
	 * must be non-null, since equals is called on it.
	 */
	public void updateDefaultBaby(BabyInfo info) {
		for (int i = 0; i < items.size(); i++) {
			BabyInfo vo = items.get(i);
			if (vo.getBabyId().equals(info.getBabyId())) {
				items.get(i).setDefaultBaby(1);
			}else {
				items.get(i).setDefaultBaby(0);
			}
		};
		// Redraws the rows so the overlay moves to the new default.
		this.notifyDataSetChanged();
	}

	// 在Adapter里设置这个属性的set方法
	public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
		this.onItemViewClickListener = onItemViewClickListener;
	}
	// 定义的接口
	public interface OnItemViewClickListener {
		public void OnItemViewClick(BabyInfo info);
	}



}
