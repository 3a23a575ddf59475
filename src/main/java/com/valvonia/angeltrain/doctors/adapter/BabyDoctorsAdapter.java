/*
 * Fills each row of a doctor list from a DoctorsInfo item: name, position, department, skills,
 * consult and review counts, price, round avatar, an online-status icon and a message button.
 * getView inflates the row layout only when the list gives it no view to reuse, and keeps the
 * child views in a ViewHolder stored as the view's tag. The photo service info decides the price
 * text and whether the price and button show, and the status key picks the icon and the button
 * style. A button tap passes 0, the consulting URL and the item to the listener set through
 * setOnViewClickListener, if one is set. The constructor casts its context to BaseActivity, whose
 * imgLoader loads every avatar.
 */
package com.valvonia.angeltrain.doctors.adapter;

import android.content.Context;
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

/**宝贝面诊Adapter
 * 
 */
public class BabyDoctorsAdapter extends BaseListAdapter<DoctorsInfo>{
	/**
	 * Used to inflate rows; it must also be a BaseActivity, because the constructor casts it.
	 */
	private Context mContext;
	private BaseActivity activity;
	/**
	 * Built once and shared by every row, so all avatars load as round images with the default
	 * head as placeholder.
	 */
	private DisplayImageOptions options;
	/**
	 * Stays null until setOnViewClickListener is called; button taps then do nothing.
	 */
	private OnViewClickListener onViewClickListener;

	public BabyDoctorsAdapter(Context contex){
		this.mContext = contex;
		// Throws ClassCastException if the adapter is built with a context that is not a
		// BaseActivity.
		activity = (BaseActivity) mContext;
		options = ImageLoaderTools.setRoundImage(mContext, R.drawable.icon_round_head_mornal, 360);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
    	// A null convertView means no view can be reused, so the layout is inflated and looked up
    	// once; later calls reuse the holder from the tag.
    	if(convertView == null){
    		holder = new ViewHolder();
    		// With a null parent, the layout_* attributes on the row's root element are not
    		// applied.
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
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// Declared final so the click listener below keeps this row's item, not the item of a
    	// later row that reuses the view.
    	final DoctorsInfo info = getItem(position);
    	// A null item leaves a reused view showing the previous row's data.
    	if(info!=null){
	    	holder.name.setText(info.getName());
	    	holder.job.setText(info.getPosition());
    		holder.name.setText(info.getName());
    		// Without photo service info the price stays the free label and shows grey. If the
    		// service's current price string equals that label it is also grey. Any other string,
    		// such as a numeric price, shows red.
    		String price = "免费";
    		if(info.getPhotoServiceTypeUserTo()!=null){
    			price = info.getPhotoServiceTypeUserTo().getCurrentPriceStr();
    		}
    		if("免费".equals(price)){
    			holder.isMoney.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_hightegray));
    		}else{
    			holder.isMoney.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_middlered));
    		}
	    	holder.isMoney.setText(price);
    		holder.departName.setText(info.getDepartName());
    		holder.goodat.setText("擅长："+info.getSkills());
    		holder.imNum.setText(" 咨询 "+info.getConsultingCount());
    		holder.comNum.setText(" 评价 "+info.getEstimateCount());
    		
    		// Reset first, because a reused view may still show the avatar of the row it held
    		// before.
    		holder.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
			if(StringUtil.isNotEmpty(info.getAvatarUrl())){
				// The avatar URL is a relative path, so it is joined to the configured domain
				// name.
				String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getAvatarUrl()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon, options);
			} else {
				// Stops any load still running for this view, so an image from the view's previous
				// row cannot replace the placeholder later.
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
			}
			// Status "1" gets the online icon and a filled dark-green "start consulting" button.
			// "2" gets the busy icon, and any other value, null included, gets the offline icon.
			// Both of these get an outlined "leave a message" button.
			if("1".equals(info.getStatusKey())){ //在线
				holder.isOnline.setImageResource(R.drawable.doc_online);
				holder.message.setText("开始咨询");
				holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
				holder.message.setBackgroundResource(R.drawable.bg_btn_darkgreen);
			}else{
				if("2".equals(info.getStatusKey())){  //在线繁忙
					holder.isOnline.setImageResource(R.drawable.doc_onlineing);
				}else{  //离线
					holder.isOnline.setImageResource(R.drawable.doc_unline);
				}
				holder.message.setText("给我留言");
				holder.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_green));
				holder.message.setBackgroundResource(R.drawable.bg_btn_green_empty);
			}
			
			// INVISIBLE rather than GONE keeps the space, so the row layout does not shift when
			// there is no service.
			if(info.getPhotoServiceTypeUserTo()==null){
				holder.message.setVisibility(View.INVISIBLE);
				holder.isMoney.setVisibility(View.INVISIBLE);
			}else{
				holder.message.setVisibility(View.VISIBLE);
				holder.isMoney.setVisibility(View.VISIBLE);
			}
			//医生不显示
			if(UserLevelManager.isDoctorUser()){
				// This comes after the service check, so doctor users never see the button, even
				// when a service exists.
				holder.message.setVisibility(View.INVISIBLE);
			}
			
			// The listener is set again on every bind so it refers to this row's item. Its first
			// argument is 0; the professor list passes 1.
			holder.message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after binding still receives
					// taps.
					if(onViewClickListener!=null){
						onViewClickListener.onItemClick(0,info.getConsultingUrl(),info);
					}
				}
			});
    	}
		return convertView;
	}
	
	/**
	 * Keeps the row's child views so a reused row skips findViewById.
	 */
	class ViewHolder{
		private ImageView headIcon;
		private ImageView isOnline;
		private TextView name;
		private TextView content;
		private TextView job;
		private TextView isMoney;
		private TextView departName;
		private TextView goodat;
		private TextView imNum;
		private TextView comNum;
		private TextView message;
	}
	
	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

}
