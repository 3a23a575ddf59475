package com.valvonia.angeltrain.book.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonia.base.common.adapter.BaseListAdapter;
import com.valvonia.base.common.database.entity.SearchHistoryVO;
import com.valvonia.main.R;

/**
 * Search history rows (itemType 0) and the "clear history" row (itemType 1) that ends the list.
 * Tapping the clear row calls the ClickButtonlistener; history rows are left to the list's
 * item click.
 */
public class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryVO> {

	private static final int TYPE_HISTORY = 0;
	private static final int TYPE_CLEAR = 1;
	private Context mContext;
	private ClickButtonlistener mClickButtonlistener;

	public SearchHistoryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		SearchHistoryVO info = getItem(position);
		return info != null && info.getItemType() == TYPE_CLEAR ? TYPE_CLEAR : TYPE_HISTORY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView content;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_searchhistory, parent, false);
			content = (TextView) convertView.findViewById(R.id.searchhistory_tv_item_content);
			convertView.setTag(content);
			// Rows are recycled within their own type, so the clear row is set up once.
			if (getItemViewType(position) == TYPE_CLEAR) {
				content.setGravity(Gravity.CENTER);
				content.setText("清除搜索记录");
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickButtonlistener != null) {
							mClickButtonlistener.onClickButton();
						}
					}
				});
			}
		} else {
			content = (TextView) convertView.getTag();
		}
		SearchHistoryVO info = getItem(position);
		if (info != null && getItemViewType(position) == TYPE_HISTORY) {
			content.setText(info.getContent());
		}
		return convertView;
	}

	public void setOnClickButtonlistener(ClickButtonlistener listener) {
		this.mClickButtonlistener = listener;
	}

	public interface ClickButtonlistener {
		void onClickButton();
	}
}
