/*
 * Fills each row of a professor list from a DoctorsInfo item: name, intro, position, fan count,
 * department, skills, the next free-consultation date, round avatar and a message button. It uses
 * the same reuse pattern as the doctor list: the layout is inflated only when no view can be
 * reused, and child views are kept in a ViewHolder on the tag. The button style follows the item's
 * online flag. A tap passes 1, the consulting URL and the item to the listener from
 * setOnViewClickListener, if one is set. The context must be a BaseActivity, whose imgLoader loads
 * avatars.
 */
package com.valvonia.angeltrain.doctors.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.doctors.inter.OnViewClickListener;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**宝贝教授列表
 * 
 */
public class BabyProfessorAdapter extends BaseListAdapter<DoctorsInfo>{
	private Context mContext;
	private BaseActivity activity;
	private DisplayImageOptions options;
	private OnViewClickListener onViewClickListener;

	/**
	 * The cast below throws ClassCastException unless the context is a BaseActivity.
	 */
	public BabyProfessorAdapter(Context contex){
		this.mContext = contex;
		activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext, R.drawable.icon_round_head_mornal, 360);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
    	if(convertView == null){
    		holder = new ViewHolder();
    		// This layout has time, fans and intro fields in place of the price, status icon and
    		// count fields.
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_babydoctor_online, null);
    		holder.headIcon = (ImageView) convertView.findViewById(R.id.doctor_iv_item_head);
    		holder.name = (TextView) convertView.findViewById(R.id.doctor_tv_item_name);
    		holder.content = (TextView) convertView.findViewById(R.id.doctor_tv_item_content);
    		holder.job = (TextView) convertView.findViewById(R.id.doctor_tv_item_job);
    		holder.departName = (TextView) convertView.findViewById(R.id.doctor_tv_item_departname);
    		holder.goodat = (TextView) convertView.findViewById(R.id.doctor_tv_item_goodat);
    		holder.time = (TextView) convertView.findViewById(R.id.doctor_tv_item_time);
    		holder.loves = (TextView) convertView.findViewById(R.id.doctor_tv_item_loves);
    		holder.message = (TextView) convertView.findViewById(R.id.doctor_tv_item_message);
    		
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// Final so the click listener captures this row's item.
    	final DoctorsInfo info = getItem(position);
    	// A null item leaves a reused view showing its previous row's content.
    	if(info!=null){
	    	holder.name.setText(info.getName());
    		// A null or empty intro shows as empty text. Otherwise every ASCII space is removed,
    		// so "a b c" shows as "abc"; other whitespace is kept.
    		String content = "";
    		if(StringUtil.isNotEmpty(info.getIntro())){
    			content = info.getIntro().replace(" ", "");
    		}
    		holder.content.setText(content);
	    	holder.job.setText(info.getPosition());
	    	holder.loves.setText(" 粉丝 "+info.getFocusCount());
    		holder.name.setText(info.getName());
    		holder.departName.setText(info.getDepartName());
    		holder.goodat.setText("擅长："+info.getSkills());
    		// With no date, GONE removes the line and its space. Otherwise Html.fromHtml renders
    		// the date inside a font tag, so only the date is coloured.
    		if(StringUtil.isEmpty(info.getDiagnoseDate())){
    			holder.time.setVisibility(View.GONE);
    		}else{
    			holder.time.setVisibility(View.VISIBLE);
    			holder.time.setText(Html.fromHtml("近期义诊时间：<font color='#ff7272'>"+info.getDiagnoseDate()+"</font>"));
    		}
    		
    		// Reset to the default head, because a reused view may still show an older avatar.
    		holder.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
			if(StringUtil.isNotEmpty(info.getAvatarUrl())){
				String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getAvatarUrl()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon ,options);
			} else {
				// Cancels a pending load from the view's previous row so it cannot overwrite the
				// placeholder.
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
			}
			// getOnline returns a Boolean, so the null check avoids an unboxing exception; null
			// counts as offline. Only the colour and background change here; the button text comes
			// from the layout.
			if((info.getOnline()!=null) && info.getOnline()){
				holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
				holder.message.setBackgroundResource(R.drawable.bg_btn_darkgreen);
			}else{
				holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_hightegray));
				holder.message.setBackgroundResource(R.drawable.bg_btn_lightgray_empty);
			}
			//医生不显示
			if(UserLevelManager.isDoctorUser()){
				// Doctor users get no message button.
				holder.message.setVisibility(View.INVISIBLE);
			}
			
			// The listener is set again on each bind and passes 1 as the list type; the doctor
			// list passes 0.
			holder.message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onViewClickListener!=null){
						onViewClickListener.onItemClick(1,info.getConsultingUrl(),info);
					}
				}
			});
    	}
		return convertView;
	}
	
	/**
	 * Child views cached per row to avoid repeated findViewById.
	 */
	class ViewHolder{
		private ImageView headIcon;
		private TextView name;
		private TextView content;
		private TextView job;
		private TextView departName;
		private TextView goodat;
		private TextView time;
		private TextView loves;
		private TextView message;
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}
}
