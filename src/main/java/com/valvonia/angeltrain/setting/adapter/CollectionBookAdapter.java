/*
 * Shows collected books as list rows, each with a cover image, a title passed through
 * StringUtil.changeToHtml, and the praise count in the second text view. Rows are recycled through
 * a ViewHolder kept in the view tag. Covers are loaded by the hosting BaseActivity's image loader
 * from the domain prefix joined with each item's picture path.
 */
package com.valvonia.angeltrain.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.model.ResponseCollectionBook;
import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/***
 * 宝宝成长-图书-适配器
*/
public class CollectionBookAdapter extends BaseListAdapter<ResponseCollectionBook.CollectionBooks.CollectionBookInfo>{
	
	private Context mContext;
    private BaseActivity activity;
    private DisplayImageOptions options;
    private int itemType = 0;
    
	public CollectionBookAdapter() {
		super();
	}

	public CollectionBookAdapter(Context contex) {
		super();
		this.mContext = contex;
		activity = (BaseActivity) this.mContext;
		// Options are built once per adapter and shared by every cover load; the context must be a
		// BaseActivity or the cast above throws.
		options = ImageLoaderTools.setRoundImage(mContext,0,10);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
				holder = new ViewHolder();
				// Inflating against the parent with attachToRoot false gives the row its layout
				// params from the list, while ListView still adds the view itself.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_babybook, parent,false);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.book_iv_list_icon);
                holder.title = (TextView) convertView.findViewById(R.id.book_tv_list_title);
                holder.author = (TextView) convertView.findViewById(R.id.book_tv_list_auther);
                convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResponseCollectionBook.CollectionBooks.CollectionBookInfo info = getItem(position);
		if (info != null) {
			holder.title.setText(StringUtil.changeToHtml(info.getTitle()));
			// The praise count goes into the view held as author, after a leading space, so a
			// count of 12 shows " 12".
			holder.author.setText(" "+info.getPraiseCount()+"");
			// Clearing the drawable first keeps a recycled row from showing the previous book's
			// cover while the new load runs or when there is no picture.
			holder.headIcon.setImageDrawable(null);
			if (StringUtil.isNotEmpty(info.getViewPicture())) {
				String url = new StringBuilder(ConfigurationSettings.HTTP_DOMAINNAME).append(info.getViewPicture()).toString();
				activity.imgLoader.displayImage(url, holder.headIcon,options);
			} else {
				// With no picture path, any pending load for this ImageView is cancelled so a late
				// result cannot fill the cleared view.
				activity.imgLoader.cancelDisplayTask(holder.headIcon);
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
