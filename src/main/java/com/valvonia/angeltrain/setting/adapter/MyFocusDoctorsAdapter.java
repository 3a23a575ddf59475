/*
 * Lists the doctors the user follows, using two row layouts chosen per item: items whose type is
 * "8" get the consultation layout with price, status icon and counts, and all others get a layout
 * with fan count, free-clinic date and a circle link. getItemViewType picks the layout, getView
 * creates or reuses the matching holder from the view tag, then binds the item to that holder.
 * Button taps go to an optional OnViewClickListener with the row type as first argument, plus the
 * consulting URL and the item. Avatars load through the hosting BaseActivity's image loader.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.doctors.inter.OnViewClickListener;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.setting.activity.DoctorCircleActivity;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyFocusDoctorsAdapter extends BaseListAdapter<DoctorsInfo>{

	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;

	public MyFocusDoctorsAdapter(Context contex) {
		super();
		mContext = contex;
		activity = (BaseActivity) this.mContext;
		// Options are built once for all avatars; the same default head drawable is also set as
		// the placeholder before each load.
		options = ImageLoaderTools.setRoundImage(mContext,R.drawable.icon_round_head_mornal,360);
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, 0 and 1, so that
		// ListView keeps a recycle pool per layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type "8" maps to 0, and anything else, null included, maps to 1. getItem(position) must
		// be non-null, because getType is called on it directly.
		if ("8".equals(getItem(position).getType())) {
			return 0;
		}else {
			return 1;
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Computed once and used to create, reuse and bind, so the holder chosen always matches
		// the layout inside convertView.
		int type = getItemViewType(position);
		// After the switches below, only the holder for this row's type is non-null.
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		if (convertView == null) {
			switch (type) {
			case 0:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_babydoctor, null);
				holder.headIcon = (ImageView) convertView.findViewById(R.id.doctor_iv_item_head);
				holder.isOnline = (ImageView) convertView.findViewById(R.id.doctor_iv_item_isonline);
				holder.name = (TextView) convertView.findViewById(R.id.doctor_tv_item_name);
				holder.content = (TextView) convertView.findViewById(R.id.doctor_tv_item_content);
				holder.job = (TextView) convertView.findViewById(R.id.doctor_tv_item_job);
				holder.isMoney = (TextView) convertView.findViewById(R.id.doctor_tv_item_money);
				holder.departName = (TextView) convertView.findViewById(R.id.doctor_tv_item_departname);
				holder.goodat = (TextView) convertView.findViewById(R.id.doctor_tv_item_goodat);
				holder.imNum = (TextView) convertView.findViewById(R.id.doctor_tv_item_im);
				holder.comNum = (TextView) convertView.findViewById(R.id.doctor_tv_item_comment);
				holder.message = (TextView) convertView.findViewById(R.id.doctor_tv_item_message);
				convertView.setTag(holder);
				break;
			case 1:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_babydoctor_online, null);
				holder2.headIcon = (ImageView) convertView.findViewById(R.id.doctor_iv_item_head);
				holder2.name = (TextView) convertView.findViewById(R.id.doctor_tv_item_name);
				holder2.content = (TextView) convertView.findViewById(R.id.doctor_tv_item_content);
				holder2.job = (TextView) convertView.findViewById(R.id.doctor_tv_item_job);
				holder2.departName = (TextView) convertView.findViewById(R.id.doctor_tv_item_departname);
				holder2.goodat = (TextView) convertView.findViewById(R.id.doctor_tv_item_goodat);
				holder2.time = (TextView) convertView.findViewById(R.id.doctor_tv_item_time);
				holder2.loves = (TextView) convertView.findViewById(R.id.doctor_tv_item_loves);
				holder2.message = (TextView) convertView.findViewById(R.id.doctor_tv_item_message);
				holder2.circle = (TextView) convertView.findViewById(R.id.doctor_tv_item_circle);
				convertView.setTag(holder2);
				break;	

			default:
				break;
			}
		}else {
			// The cast relies on ListView passing back only views from this type's recycle pool,
			// which getViewTypeCount and getItemViewType set up.
			switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holder2 = (ViewHolder2) convertView.getTag();
				break;

			default:
				break;
			}
		}
		final DoctorsInfo info = getItem(position);
		switch (type) {
		case 0:{
			if (info != null) {
				holder.name.setText(info.getName());
				holder.job.setText(info.getPosition());
				holder.name.setText(info.getName());

				// The price starts as the default label and is replaced by the service's current
				// price string when photo service info exists; it shows gray when it still equals
				// the default label and red for any other price.
				String price = "免费";
				if (info.getPhotoServiceTypeUserTo() != null) {
					price = info.getPhotoServiceTypeUserTo().getCurrentPriceStr();
				}
				if ("免费".equals(price)) {
					holder.isMoney.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_middlegray));
				}else {
					holder.isMoney.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_middlered));
				}
				holder.isMoney.setText(price);
				// Shows hospital and office joined by a dot, so "X" and "Y" give "X.Y". This is
				// skipped, and the text cleared, when the hospital name is empty.
				if (!StringUtil.isEmpty(info.getHospitalName())) {
					holder.departName.setText(new StringBuilder(info.getHospitalName()).append(".")
							.append(info.getOfficeName()));
				}else {
					holder.departName.setText("");
				}
				holder.goodat.setText("擅长："+info.getSkills());
				holder.imNum.setText(" 咨询 "+info.getConsultingCount());
				holder.comNum.setText(" 评价 "+info.getEstimateCount());

				// Reset to the default head so a recycled row never keeps another doctor's avatar;
				// with no avatar path, a pending load for this view is cancelled.
				holder.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
				if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
					String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getAvatarUrl()).toString();
					activity.imgLoader.displayImage(url, holder.headIcon,options);
				} else {
					activity.imgLoader.cancelDisplayTask(holder.headIcon);
				}

				// Status key "1" gives the online icon and a filled dark-green button; "2" gives a
				// second icon with an outlined green button; any other value, null included, gives
				// the offline icon with the same outlined button and text as "2".
				if ("1".equals(info.getStatusKey())) {
					holder.isOnline.setImageResource(R.drawable.doc_online);
					holder.message.setText("开始咨询");
					holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
					holder.message.setBackgroundResource(R.drawable.bg_btn_darkgreen);
				}else if ("2".equals(info.getStatusKey())) {
					holder.isOnline.setImageResource(R.drawable.doc_onlineing);
					holder.message.setText("给我留言");
					holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_green));
					holder.message.setBackgroundResource(R.drawable.bg_btn_green_empty);
				}else {
					holder.isOnline.setImageResource(R.drawable.doc_unline);
					holder.message.setText("给我留言");
					holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_green));
					holder.message.setBackgroundResource(R.drawable.bg_btn_green_empty);
				}
				// With no photo service info, both the consult button and the price are hidden
				// with INVISIBLE, which keeps their space in the layout.
				if (info.getPhotoServiceTypeUserTo() == null) {
					holder.message.setVisibility(View.INVISIBLE);
					holder.isMoney.setVisibility(View.INVISIBLE);
				}else {
					holder.message.setVisibility(View.VISIBLE);
					holder.isMoney.setVisibility(View.VISIBLE);
				}
				// The listener is replaced on each bind, so a recycled row reports the item it
				// shows now, captured through the final info.
				holder.message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onViewClickListener != null) {
							onViewClickListener.onItemClick(0,info.getConsultingUrl(),info);
						}
					}
				});
			}
			break;
		}
		case 1:{
			if (info != null) {
				holder2.name.setText(info.getName());
				// Intro text with every space removed, or empty when missing, so "a b c" becomes
				// "abc".
				String content = "";
				if (StringUtil.isNotEmpty(info.getIntro())) {
					content = info.getIntro().replace(" ", "");
				}
				holder2.content.setText(content);
				holder2.job.setText(info.getPosition());;
				holder2.loves.setText(" 粉丝 "+info.getFocusCount());
				holder2.name.setText(info.getName());
				if (!StringUtil.isEmpty(info.getHospitalName())) {
					holder2.departName.setText(new StringBuilder(info.getHospitalName()).append(".")
							.append(info.getOfficeName()));
				}else {
					holder2.departName.setText("");
				}
				holder2.goodat.setText("擅长："+info.getSkills());
				// The date line is removed with GONE when there is no date; otherwise the date is
				// wrapped in a font tag and parsed by Html.fromHtml, so only the date takes that
				// colour.
				if (StringUtil.isEmpty(info.getDiagnoseDate())) {
					holder2.time.setVisibility(View.GONE);
				}else {
					holder2.time.setVisibility(View.VISIBLE);
					holder2.time.setText(Html.fromHtml("近期义诊时间："+ "<font color='#ff7272'>"+info.getDiagnoseDate()+"</font>"));
				}
				holder2.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
				if (StringUtil.isNotEmpty(info.getAvatarUrl())) {
					String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getAvatarUrl()).toString();
					activity.imgLoader.displayImage(url, holder2.headIcon,options);
				} else {
					activity.imgLoader.cancelDisplayTask(holder2.headIcon);
				}

				// A null online flag counts as offline: online gives white text on dark green, and
				// otherwise gray text on a light-gray outline.
				if (info.getOnline() != null && info.getOnline()) {
					holder2.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
					holder2.message.setBackgroundResource(R.drawable.bg_btn_darkgreen);
				}else {
					holder2.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_hightegray));
					holder2.message.setBackgroundResource(R.drawable.bg_btn_lightgray_empty);
				}

				holder2.message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onViewClickListener != null) {
							// The first argument 1 tells the listener the tap came from the second
							// layout, where the consultation row sends 0.
							onViewClickListener.onItemClick(1,info.getConsultingUrl(),info);
						}
					}
				});
				// The circle link is hidden with GONE; its listener starts DoctorCircleActivity
				// with the item under the "param_info" extra.
				holder2.circle.setVisibility(View.GONE);
				holder2.circle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,DoctorCircleActivity.class);
						intent.putExtra("param_info", info);
						mContext.startActivity(intent);
					}
				});
			}
			break;
		}
		}
		return convertView;
	}

	/**
	 * Views of the consultation row (type 0), looked up once per inflated row.
	 */
	class ViewHolder{
		private ImageView headIcon;
		private ImageView isOnline;
		private TextView name;
		private TextView content;
		private TextView job;
		private TextView departName;
		private TextView goodat;
		private TextView imNum;
		private TextView comNum;
		private TextView isMoney;
		private TextView message;
	}

	/**
	 * Views of the second row layout (type 1), looked up once per inflated row.
	 */
	class ViewHolder2{
		private ImageView headIcon;
		private TextView name;
		private TextView content;
		private TextView job;
		private TextView departName;
		private TextView goodat;
		private TextView loves;
		private TextView time;
		private TextView circle;
		private TextView message;
	}


	/**
	 * Set through setOnViewClickListener; while it is null, taps on the message buttons do
	 * nothing.
	 */
	private OnViewClickListener onViewClickListener;

	// 在Adapter里设置这个属性的set方法
	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

}
