/*
 * Callback contract asking an implementer to load another page of data by type and total.
 */
package com.valvonia.angeltrain.home.inter;

public interface LoadServerData {
	/**
	 * 加载更多
	 */
	public void loadMoreData(int type, int total);
}
