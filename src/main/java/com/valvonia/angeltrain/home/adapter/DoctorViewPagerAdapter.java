/*
 * Pages a doctor list into a ViewPager, each page a grid of up to four doctors. Page views and the
 * SingleDoctorAdapter behind each grid are cached per page index; instantiateItem builds or reuses
 * both, and setItemGridData copies that page's slice of the list into its grid adapter. The page
 * count comes from setViewPagerSize, not from the list. After notifyDataSetChanged,
 * getItemPosition and isChangeing make the pager rebuild pages and refill their grids.
 */
package com.valvonia.angeltrain.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	
	private PageViewHold viewHold;
	
	private int doctorType;
	
	private List<DoctorsInfo> list = new ArrayList<DoctorsInfo>();
	//view空间
	private SparseArray<View> views = new SparseArray<View>(); 
	//adapter
	private SparseArray<SingleDoctorAdapter> adapters = new SparseArray<SingleDoctorAdapter>();
	
	//定义viewpager長度
	private int size = 0;
	
	/**
	 * Number of upcoming getItemPosition calls that still answer POSITION_NONE;
	 * notifyDataSetChanged resets it to the page count.
	 */
	private int childCount = 0;
	
	//具否改變
	private boolean isChangeing = false;
	
	public DoctorViewPagerAdapter(){
		
	}
	
	public DoctorViewPagerAdapter(Context context,int doctorType){
		this.mContext = context;
		this.doctorType = doctorType;
	}
	
	//构造方法
	public DoctorViewPagerAdapter(List<DoctorsInfo> list,Context context,int doctorType){
		this.list = list;
		this.mContext = context;
		this.doctorType = doctorType;
	}
	
	//设置数据
	public void setItems(List<DoctorsInfo> list){
		this.list.clear();
		this.list = list;
	}
	
	//添加数据
	public void addItems(List<DoctorsInfo> list){
		this.list.addAll(list);
	}
	
	//重设置viewpager的长度
	public void setViewPagerSize(int size){
		this.size = size;
	}

	public int getViewPagerSize(){
		if(StringUtil.isEmptyObj(size))
			size = 0;
		return size;
	}
	
	//获得数据个数
	public int getItemsSize(){
		return list.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view ==object;
	}

	//viewPager Size
	@Override
	public int getCount() {
		// Rounds size up to whole pages of four: size 10 gives 10/4 = 2, plus 1, so 3 pages; size
		// 8 gives exactly 2.
		return size%4==0?size/4:size/4+1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// A page is detached and dropped from the cache only while more than one view is
			// cached; a sole page stays attached and instantiateItem reuses it without adding it
			// again.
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
	public int getItemPosition(Object object) {
		int index = POSITION_NONE;
		View mObjectView = (View)object;
		// The first childCount pages queried after a data change return POSITION_NONE so the pager
		// recreates them, and isChangeing makes setItemGridData refill their grids; pages tagged
		// "0" get the same treatment, and the rest get the default answer.
		if(childCount>0 ){
			childCount--;
			isChangeing = true;
		}else if("0".equals(mObjectView.getTag(R.id.tag_first))){
			isChangeing = true;
		}else{
			index = super.getItemPosition(object);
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
		//渲染layout
		if(views.get(position)==null){
			//获取layout
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_doctor, null);
			viewHold.leftIcon = (ImageView) view.findViewById(R.id.viewpager_left_icon);
			viewHold.rightIcon = (ImageView) view.findViewById(R.id.viewpager_right_icon);
			viewHold.gridView = (GridView) view.findViewById(R.id.viewpager_home_gridview); 
			view.setTag(viewHold);
			views.put(position, view);
			container.addView(view);
		}else{
			viewHold = (PageViewHold) views.get(position).getTag();
		}
		
		//bind adapter和view
		if(adapters.get(position)==null){
			SingleDoctorAdapter doctorAdapter = new SingleDoctorAdapter(mContext);
			doctorAdapter.setDoctorType(doctorType);
			adapters.put(position, doctorAdapter);
		}
		
		//设置数据
		setItemGridData(position);
		viewHold.gridView.setAdapter(adapters.get(position));
		
		return views.get(position);
	}
	
	//设置单个page里的grid里数据
	public void setItemGridData(int position){
		
		// Needs the adapter and view that instantiateItem made for this position. A grid that
		// already has items is kept unless a refresh is in progress.
		if(adapters.get(position).getItems().size()!=0 && !isChangeing)
			return;

		boolean isFour = list.size()%4==0?true:false;
		//设置数据个数
		int count = getCount()>position+1?4:isFour?4:list.size()%4;
		
		adapters.get(position).getItems().clear();
		//设置数据
		for(int i=0;i<count;i++){
			int index = position*4+i;
			if(index<getItemsSize()){
				DoctorsInfo info = list.get(index);
				adapters.get(position).addItem(info);
				// The tag follows the last slot checked: "0" if that slot lay past the list end,
				// which keeps getItemPosition recreating the page.
				views.get(position).setTag(R.id.tag_first, "1");
			}else{
				views.get(position).setTag(R.id.tag_first, "0");
			}
		}
	}
	
	//更新viewpager的某个page
	public void updateViewpagerData(int position){
		// Refills the page, redraws its grid, then notifies the pager, which also resets
		// childCount.
		setItemGridData(position);
		adapters.get(position).notifyDataSetChanged();
		notifyDataSetChanged();
	}
	

	class PageViewHold{
		private ImageView leftIcon;
		private ImageView rightIcon;
		private GridView gridView;
	}
}
