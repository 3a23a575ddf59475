/*
 * Popup window that shows a grid of ColumnType categories through a CategoryAdapter. The
 * constructor inflates the layout, wires the grid's item click and sets size, background and
 * focus; setData then fills the adapter. On a click it marks the position in the adapter and
 * closes the popup if it is showing. Then it passes the item, its position and the clicked view's
 * pivot Y to the listener, if one is set.
 */
package com.valvonia.angeltrain.comm.popwin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.valvonia.angeltrain.comm.adapter.CategoryAdapter;
import com.valvonia.angeltrain.comm.model.ColumnType;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

import java.util.List;

public class CategoryPopwin extends PopupWindow {

	private GridView mGridView;

	private Context mContext;

	private CategoryAdapter mAdapter;

	private View mainview;

	/**
	 * item回调
	 */
	public CatogeryListener onCategoryItemClickListener;

	/**
	 * @return the onCategoryItemClickListener
	 */
	public CatogeryListener getOnCategoryItemClickListener() {
		return onCategoryItemClickListener;
	}

	/**
	 * @param onCategoryItemClickListener
	 *            the onCategoryItemClickListener to set
	 */
	public void setOnCategoryItemClickListener(
			CatogeryListener onCategoryItemClickListener) {
		this.onCategoryItemClickListener = onCategoryItemClickListener;
	}

	public CategoryPopwin(Context con) {
		super(con);
		mContext = con;
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = inflater.inflate(R.layout.popwin_category, null);
		mGridView = (GridView) mainview
				.findViewById(R.id.popwin_gview_category);
		// The click handler reads mAdapter only when a click happens, so creating the adapter
		// below this line is fine.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long arg3) {
				// The pivot Y of the clicked cell is read before dismissing and is passed to the
				// listener as its third argument.
				float y = v.getPivotY();
				// The adapter records the selection before the popup closes and before the
				// listener runs.
				updateCulumnTypeStatues(position);

				if (isShowing()) {
					dismiss();
				}

				ColumnType cateogry = mAdapter
						.getItem(position);
				// With no listener set, a click only updates the adapter and closes the popup.
				if (onCategoryItemClickListener != null) {
					onCategoryItemClickListener.onItemClick(cateogry,
							position, y);
				}
			}
		});
		// The adapter is built empty here and stays empty until setData supplies a list.
		mAdapter = new CategoryAdapter(con);
		mGridView.setAdapter(mAdapter);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(BaseApplication.getInstance()
				.getResourceDrawable(R.drawable.rec_border_gray));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(mainview);
		// Outside touch plus focus let the popup close on a tap outside it or on back. The
		// background drawable set above is needed for this on older Android versions.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.update();
	}

	/**
	 * 设置数据
	 * 
	 * @param cons
	 */
	public void setData(List<ColumnType> cons) {
		// The adapter's items are replaced and the grid is told to redraw. Positions from earlier
		// clicks then refer to the new list.
		mAdapter.setItems(cons);
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 更新类型状态
	 * 
	 * @param position
	 */
	public void updateCulumnTypeStatues(int position) {
		mAdapter.updateColumnType(position);
	}
	
	/**
	 * 获取该gridEview item中对应的bean list
	 * 
	 * @return
	 */
	public List<ColumnType> getItems(){
		return mAdapter.getItems();
	}

	/**
	 * 选择类型回调
	 * 
	 */
	public interface CatogeryListener {

		/**
		 * 选择类型点击之后回调
		 * 
		 * @param type
		 */
		public void onItemClick(ColumnType type, int position, float v);
	}

	
}
