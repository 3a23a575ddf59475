/*
 * Fills one grid cell per doctor with avatar, name and office, and opens a detail screen when the
 * cell is tapped. The doctorType set through setDoctorType picks which detail activity opens.
 */
package com.valvonia.angeltrain.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SingleDoctorAdapter extends BaseListAdapter<DoctorsInfo> {
	

	private Context mContext;
	private DisplayImageOptions options;
	
	//医生类型
	public static final int generalDoctor = 1;
	public static final int professorDoctor = 2;
	//医生类型
	private int doctorType = 1;
	
	public SingleDoctorAdapter(Context context){
		this.mContext = context;
		// Round image options are built once per adapter and reused for every avatar load.
		options = ImageLoaderTools.setRoundImage(mContext, R.drawable.icon_round_head_mornal, 360);
	}

	public void setDoctorType(int doctorType){
		this.doctorType = doctorType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are looked up only for a newly inflated cell; recycled cells take their holder
		// from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_single_doctor, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.home_single_container);
			holder.name = (TextView) convertView.findViewById(R.id.home_single_doctor_name);
			holder.office = (TextView) convertView.findViewById(R.id.home_single_doctor_office);
			holder.icon = (ImageView) convertView.findViewById(R.id.home_single_doctor_avartar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DoctorsInfo info = getItem(position);
		
		// A null item leaves the recycled cell as it was, including its old click listener.
		if(info!=null){
			// Without an avatar URL, the row shows the default round head image.
			if(StringUtil.isNotEmpty(info.getAvatarUrl())){
				String path = ConfigurationSettings.HTTP_DOMAINNAME+info.getAvatarUrl();
				ImageLoader.getInstance().displayImage(path, holder.icon, options);
			}else{
				// Cancels any pending load on this recycled ImageView, so an earlier doctor's
				// avatar cannot land on it after the default is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.icon);
				holder.icon.setImageResource(R.drawable.icon_round_head_mornal);
			}
			
			holder.name.setText(info.getDoctorName());
			holder.office.setText(info.getOfficeName());
			
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// doctorType must be one of the two constants; any other value leaves intent
					// null when putExtra is reached.
					Intent intent = null;
					if(doctorType==generalDoctor){
						intent = new Intent(mContext,DoctorDetailActivity.class);
					}else if(doctorType==professorDoctor){
						intent = new Intent(mContext,ProfessorDoctorDetailActivity.class);
					}
					
					// Both detail screens receive the same param_name and param_ID extras.
					intent.putExtra("param_name", info.getDoctorName());
					intent.putExtra("param_ID", info.getDoctorId());
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	
	/**
	 * Child views of one cell, kept in the cell's tag.
	 */
	class ViewHolder{
		private LinearLayout container;
		private TextView name,office;
		private ImageView icon;
	}

}
