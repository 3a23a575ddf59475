/*
 * Fills each row of a comment list with the user name, the comment text and a satisfaction label
 * taken from the comment's level. Row views are reused, with their child views kept in a
 * ViewHolder stored as the tag.
 */
package com.valvonia.angeltrain.doctors.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.doctors.model.CommentInfo;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.main.R;

/**评论Adapter
 * 
 */
public class CommentAdapter extends BaseListAdapter<CommentInfo>{
	
	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	private Context mContext;
	
	public CommentAdapter(Context contex){
		this.mContext = contex;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
    	// Inflates and looks up child views only when there is no view to reuse.
    	if(convertView == null){
    		holder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_comment, null);
    		holder.name = (TextView) convertView.findViewById(R.id.comment_item_tv_name);
    		holder.content = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
    		holder.statue = (TextView) convertView.findViewById(R.id.comment_item_tv_statue);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	CommentInfo info = getItem(position);
    	// A null item leaves a reused view showing the previous comment.
    	if(info!=null){
    		holder.name.setText(info.getUserName());
    		String statuecontent ="";
    		// Level 3 maps to "very satisfied", 2 to "fairly satisfied" and 1 to "satisfied". Any
    		// other level, such as 0, shows empty text.
    		if(info.getLevel()==3){
    			statuecontent ="非常满意";
    		}else if(info.getLevel()==2){
    			statuecontent ="比较满意 ";
    		}else if(info.getLevel()==1){
    			statuecontent ="满意 ";
    		}
    		holder.statue.setText(statuecontent);
    		holder.content.setText(info.getEstimateContent());
    	}
		return convertView;
	}
	
	class ViewHolder{
		private TextView name;
		private TextView statue;
		private TextView content;
	}

}
