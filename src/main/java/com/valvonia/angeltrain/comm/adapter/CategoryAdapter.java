/*
 * Shows a strip of category tabs in a grid, where the checked category is drawn with a green
 * outline and the rest in gray. setTitleColumns picks a window of columnNums categories from a
 * larger list, starting at position, and makes that window the adapter's items. updateColumnType
 * then marks exactly one item in the current window as checked by its index. Both methods refresh
 * the view after changing the data.
 */
package com.valvonia.angeltrain.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseListAdapter<ColumnType> {

	private Context mContext;
    private BaseActivity activity;
    /**
     * Leaves mContext null, so inflating rows in getView needs the Context constructor.
     */
    public CategoryAdapter() {
	}
	public CategoryAdapter(Context contex) {
		super();
		mContext = contex;
		// The Context must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) mContext;
	}
	class ViewHolder {
		private TextView title;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
			// Rows are inflated once and then reused through the tag holder, so every field must
			// be reset on each bind.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_category, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_gview_tv_category);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			ColumnType info = getItem(position);
			if(info != null){
				if(info.isChecked()){
					holder.title.setBackgroundResource(R.drawable.icon_coner_green_empty);
					holder.title.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_green));
				}else{
					holder.title.setBackgroundResource(R.drawable.icon_coner_gray_empty);
					holder.title.setTextColor(BaseApplication.getInstance().getResourceColor(R.color.text_gray));
				}
				holder.title.setText(info.getCategoryName());
			}
			
			return convertView;
		
	}

	public void setTitleColumns(List<ColumnType> types,int columnNums,int position){
		List<ColumnType> datas = new ArrayList<ColumnType>();
		try{
			int size = types.size();
			// A list shorter than the window is added whole.
			if(size < columnNums){
				datas.addAll(types);
			}
			// For example, with 10 types and columnNums 4, position 3 shows items 3 to 6.
			if(size >= position+columnNums){
				for(int i=0;i<columnNums;i++){
					ColumnType vo = types.get(position+i);
					datas.add(vo);
				}
			}else{
				// When the window would run past the end it is shifted back. With 10 types, 4
				// columns and position 8, it shows items 6 to 9.
				for(int i=0;i<columnNums;i++){
					ColumnType vo = types.get(size-columnNums+i);
					datas.add(vo);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a caught exception, so the adapter receives whatever was collected. A
		// null list gives an empty strip.
		setItems(datas);
		notifyDataSetChanged();
	}
	public void updateColumnType(int position){

		// position is an index within the current window. A value outside it leaves every item
		// unchecked.
		for(int i=0; i<this.getCount(); i++){
			ColumnType info = this.getItem(i);
			if(position == i){
				info.setChecked(true);
			}else{
				info.setChecked(false);
			}
		}
		
		notifyDataSetChanged();
	}
	
	
}
