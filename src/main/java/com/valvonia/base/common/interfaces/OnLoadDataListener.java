package com.valvonia.base.common.interfaces;

/**
 * Implementer loads the given page, then reports through callback.onLoadDataFinished.
 */
public interface OnLoadDataListener {
	/**
	 * 加载数据
	 * 
	 * @param page		页数
	 * @param callback   回调类
	 */
	void onLoadData(int page, OnLoadDataFinishedCallback callback);
}
