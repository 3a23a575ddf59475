package com.valvonia.base.common.interfaces;

/**
 * Handed to OnLoadDataListener.onLoadData, which reports through it whether another page exists.
 */
public interface OnLoadDataFinishedCallback {
	/**
	 * 加载数据回调
	 * 
	 * @param hasNextData   是否有下一页数据
	 */
	void onLoadDataFinished(boolean hasNextData);
}
