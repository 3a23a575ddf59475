package com.valvonia.base.common.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list of items; the list set is kept, not copied.
 *
 * @param <T> the item type
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public List<T> getItems() {
		return items;
	}

	/**
	 * null empties the adapter.
	 */
	public void setItems(List<T> items) {
		this.items = items != null ? items : new ArrayList<T>();
	}

	public void addItems(List<T> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void removeItem(int position) {
		if (position >= 0 && position < items.size()) {
			items.remove(position);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * null when the position is out of range.
	 */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
