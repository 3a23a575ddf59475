/*
 * Shows one doctor per ViewPager page with name, intro, title, hospital and office, skills, an
 * optional diagnosis time, a round avatar and a message button. The page count is whatever
 * setViewPagerSize set, so it may exceed the list; pages past the list end are tagged "0" and not
 * filled. Page views are cached by position and reused by instantiateItem, which rebinds them from
 * the list on each call. After notifyDataSetChanged, getItemPosition returns POSITION_NONE for the
 * next childCount pages not tagged "0", and for every "0" page, so the pager recreates them.
 */
package com.valvonia.angeltrain.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfessorViewPagerAdapter extends PagerAdapter {

	private Context mContext;

	private PageViewHold viewHold;

	private List<DoctorsInfo> list = new ArrayList<DoctorsInfo>();
	// view空间
	private SparseArray<View> views = new SparseArray<View>();

	private DisplayImageOptions options;

	// 定义viewpager長度
	private int size = 0;

	/**
	 * Count of remaining getItemPosition calls that force a rebuild; notifyDataSetChanged sets it
	 * to getCount().
	 */
	private int childCount = 0;	

	public ProfessorViewPagerAdapter() {

	}

	public ProfessorViewPagerAdapter(Context context) {
		this.mContext = context;
		options = ImageLoaderTools.setRoundImage(mContext, R.drawable.icon_round_head_mornal, 360);
	}

	// 构造方法
	public ProfessorViewPagerAdapter(List<DoctorsInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
		options = ImageLoaderTools.setRoundImage(mContext, R.drawable.icon_round_head_mornal, 360);
	}

	// 设置数据
	public void setItems(List<DoctorsInfo> list) {
		this.list.clear();
		this.list = list;
	}

	// 添加数据
	public void addItems(List<DoctorsInfo> list) {
		this.list.addAll(list);
	}
	
	//获得listSize
	public int getItemsSize(){
		return list.size();
	}

	// 重设置viewpager的长度
	public void setViewPagerSize(int size) {
		this.size = size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// viewPager Size
	@Override
	public int getCount() {
		return size;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Pages leave the container and the cache only while more than one view is cached; a
			// sole page stays attached for reuse.
			if(views.size()>1){
				System.gc();
				container.removeView(views.get(position));
				views.remove(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		childCount = getCount();
	}
	
	@Override
	public int getItemPosition(Object object ) {
		int index = POSITION_NONE;
		View mObjectView = (View)object;
		// Pages tagged "0" always report POSITION_NONE; others do so only while childCount lasts,
		// then fall back to the default PagerAdapter answer.
		if(!"0".equals(mObjectView.getTag(R.id.tag_first))){
			if(childCount>0 ){
				childCount--;
			}else{
				index = super.getItemPosition(object);
			}
		}
		return index;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		viewHold = new PageViewHold();
		// 渲染layout
		if (views.get(position) == null) {
			// 获取layout
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_viewpager_professor, null);
			viewHold.container = (LinearLayout)view.findViewById(R.id.home_prodoctor_container);
			viewHold.headIcon = (ImageView) view.findViewById(R.id.home_prodoctor_iv_item_head);
			viewHold.name = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_name);
			viewHold.content = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_content);
			viewHold.job = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_job);
			viewHold.departName = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_departname);
			viewHold.goodat = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_goodat);
			viewHold.time = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_time);
			viewHold.message = (TextView) view.findViewById(R.id.home_prodoctor_tv_item_message);
			view.setTag(viewHold);
			views.put(position, view);
			container.addView(view);
		} else {
			viewHold = (PageViewHold) views.get(position).getTag();
		}
		
		// Positions past the list get tag "0" and keep whatever the view already showed.
		if(position<list.size()){
			views.get(position).setTag(R.id.tag_first, "1");
			final DoctorsInfo info = list.get(position);
			
			if(info!=null){
				viewHold.name.setText(info.getName());
				String content = "";
				if(StringUtil.isNotEmpty(info.getIntro())){
					// Spaces are stripped from the intro; an empty or missing intro shows as an
					// empty string.
					content = info.getIntro().replace(" ", "");
				}
				viewHold.content.setText(content);
				viewHold.job.setText(info.getPositionName());
				// This replaces the name set from getName() above, so getDoctorName() is what
				// shows.
				viewHold.name.setText(info.getDoctorName());
				// Hospital and office are joined by a dot: hospital "A" and office "B" show as
				// "A.B".
				viewHold.departName.setText(info.getHospitalName()+"."+info.getOfficeName());
				viewHold.goodat.setText("擅长："+info.getSkills());				
				// The diagnosis time row is hidden when empty, otherwise shown with the date
				// wrapped in a colored font tag that Html.fromHtml renders.
				if(StringUtil.isEmpty(info.getDiagnoseDate())){
					viewHold.time.setVisibility(View.GONE);
				}else{
					viewHold.time.setVisibility(View.VISIBLE);
					viewHold.time.setText(Html.fromHtml("义诊时间："+"<font color='#ff7272'>"+info.getDiagnoseDate()+"</font>"));	
				}
				// Reset to the default head first, so a reused page does not keep an earlier
				// avatar when this doctor has none.
				viewHold.headIcon.setImageResource(R.drawable.icon_round_head_mornal);
				if(StringUtil.isNotEmpty(info.getAvatarUrl())){
					String url = ConfigurationSettings.HTTP_DOMAINNAME+info.getAvatarUrl();
					ImageLoader.getInstance().displayImage(url, viewHold.headIcon, options);
				}
				// A null online flag counts as offline: the button turns gray and disabled, so its
				// click listener below does not fire.
				if(info.getOnline()!=null&&info.getOnline()){
					viewHold.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
					viewHold.message.setBackgroundResource(R.drawable.bg_btn_darkgreen);
					viewHold.message.setEnabled(true);					
				}else{
					viewHold.message.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.white));
					viewHold.message.setBackgroundResource(R.drawable.bg_btn_lightgray);
					viewHold.message.setEnabled(false);	
				}
				// Opens the chat screen for this doctor, passing the professor type, name, ID and
				// a param_from of 0 as extras.
				viewHold.message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,IMActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("param_type", IMActivity.PROFESSOR_DOCTOR);
						bundle.putString("param_name", info.getDoctorName());
						bundle.putString("param_ID", info.getDoctorId());
						bundle.putInt("param_from", 0);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				// Tapping the page opens the professor detail screen with the doctor's ID and
				// name.
				viewHold.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,ProfessorDoctorDetailActivity.class);
						intent.putExtra("param_ID", info.getDoctorId());
						intent.putExtra("param_name", info.getDoctorName());
						mContext.startActivity(intent);
					}
				});
			}
		}else{
			views.get(position).setTag(R.id.tag_first, "0");
		}
		
		return views.get(position);
	}


	/**
	 * Holds the page's child views; stored as the page view's plain tag, separate from the
	 * tag_first key.
	 */
	class PageViewHold {
		private LinearLayout container;
		private ImageView headIcon;
		private TextView name;
		private TextView content;
		private TextView job;
		private TextView departName;
		private TextView goodat;
		private TextView time;
		private TextView message;
	}
}
