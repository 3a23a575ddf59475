/*
 * Lists collected recipes, each row showing a picture, a title and a brief text, with rows
 * recycled through a ViewHolder stored in the view tag. The recipe row layout uses the same view
 * IDs as the book rows for its three views. Pictures are loaded by the hosting BaseActivity's
 * image loader, and a missing picture is shown as an empty load.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.model.ResponseFoodMenuList;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/***
 * 收藏-食谱-适配器
*/
public class CollectionFoodMenuAdapter extends BaseListAdapter<ResponseFoodMenuList.CollectionFoodMenus.CollectionFoodMenuInfo>{
	
	private Context mContext;
    private BaseActivity activity;
    private DisplayImageOptions options;
    private int itemType = 0;
    
	public CollectionFoodMenuAdapter() {
		super();
	}

	public CollectionFoodMenuAdapter(Context contex) {
		super();
		this.mContext = contex;
		activity = (BaseActivity) this.mContext;
		// Options come from the shared round-image helper and are built once per adapter; the
		// context must be a BaseActivity or the cast above throws.
		options = ImageLoaderTools.setRoundImage(mContext,0,0);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
				holder = new ViewHolder();
				// Passing the parent with attachToRoot false keeps the row's layout params and
				// leaves adding the view to ListView.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_foodmunu, parent,false);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.book_iv_list_icon);
                holder.title = (TextView) convertView.findViewById(R.id.book_tv_list_title);
                holder.author = (TextView) convertView.findViewById(R.id.book_tv_list_auther);
                convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResponseFoodMenuList.CollectionFoodMenus.CollectionFoodMenuInfo info = getItem(position);
		if (info != null) {
			holder.title.setText(info.getTitle());
			// The brief text is placed in the view held as author.
			holder.author.setText(info.getBrief());
			if (StringUtil.isNotEmpty(info.getViewPicture())) {
				// The picture path is relative: a prefix P and a path /img/1.jpg give the URL
				// P/img/1.jpg.
				String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getViewPicture()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon,options);
			} else {
				// No picture path: clear the recycled row's image and any pending load.
				activity.imgLoader.displayImage(null, holder.headIcon,options);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
        private ImageView headIcon;
        private TextView title;
        private TextView author;
    }


}
