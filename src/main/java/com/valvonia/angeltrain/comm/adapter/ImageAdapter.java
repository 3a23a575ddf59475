/*
 * Shows a grid of local image files followed by one extra "add" cell. Each image cell loads its
 * file through the activity's imgLoader and can show a delete badge. When delete mode is on,
 * tapping the badge removes that item and refreshes the grid. Row views are cached per position in
 * viewMap, not taken from convertView.
 */
package com.valvonia.angeltrain.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvonia.angeltrain.comm.model.ImageFile;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.main.R;

import java.util.HashMap;

public class ImageAdapter extends BaseListAdapter<ImageFile> {

	private Context mContext;
	/**
	 * Maps each grid position to the view built for it, so a position always gets the same view
	 * back.
	 */
	private HashMap<Integer, View> viewMap;
    private BaseActivity activity;
    private boolean isDeleteFlag = false;
	public ImageAdapter() {
		super();
	}
	public ImageAdapter(Context contex) {
		super();
		mContext = contex;
		// The Context must be a BaseActivity, because its imgLoader is used to load the images.
		activity = (BaseActivity) mContext;
		viewMap = new HashMap<Integer, View>();
	}
	class ViewHolder {
		private ImageView avartar;
		private ImageView flag;
	}
	// one extra cell at the end for the "add" button
	@Override
	public int getCount() {
		// With 3 images the count is 4, and position 3 is the "add" cell.
		return super.getCount()+1;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View itemView = null;
		// A cached view is reused only when one exists for this position. Otherwise a new one is
		// inflated and stored under it.
		if(viewMap.containsKey(position) && viewMap.get(position) != null){
			itemView = viewMap.get(position);
			holder = (ViewHolder) itemView.getTag();
		}else{
			
			holder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_imgs, null);
			holder.avartar = (ImageView) itemView.findViewById(R.id.item_gview_iv_img);
			holder.flag = (ImageView) itemView.findViewById(R.id.item_gview_iv_dflag);
			itemView.setTag(holder);
			viewMap.put(position, itemView);
		}
		
		if(position == getCount()-1){
			holder.avartar.setImageResource(R.drawable.icon_add);
			holder.flag.setVisibility(View.GONE);
		}else{
			// Clears the previous image first, because a cached view may still show an old picture
			// while the new one loads.
			holder.avartar.setImageResource(0);
			ImageFile info = getItem(position);
			
			String uri = "file://" + info.getImgFileUrl();
			activity.imgLoader.displayImage(uri, holder.avartar);
			if(isDeleteFlag){
				holder.flag.setVisibility(View.VISIBLE);
			}else{
				holder.flag.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind, so it always removes the position this view
			// shows now.
			holder.flag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeItem(position);
					notifyDataSetChanged();
				}
			});
		}
		return itemView;
	}
	
	public boolean isDeleteFlag() {
		return isDeleteFlag;
	}
	public void setDeleteFlag(boolean isDeleteFlag) {
		// Only stores the flag. The badges change the next time getView runs, such as after
		// notifyDataSetChanged.
		this.isDeleteFlag = isDeleteFlag;
	}
	
	
}
