package com.valvonia.angeltrain.comm.model;

/**
 * 图片对象
 * 
 */
public class ImageFile {
	/**
	 * 图片路径，如果为assets目录下，路径为file:///android_asset/文件名称，同时以http开头的将作为网络图片
	 */
	private String imgFileUrl;
	
	/**
	 * 是否删除
	 */
	private boolean isDeleted = false;

	/**
	 * @return the imgFileUrl
	 */
	public String getImgFileUrl() {
		return imgFileUrl;
	}

	/**
	 * @param imgFileUrl
	 *            the imgFileUrl to set
	 */
	public void setImgFileUrl(String imgFileUrl) {
		this.imgFileUrl = imgFileUrl;
	}

	/**
	 * @return the isDeleted
	 */
	public boolean isDeleted() {
		// Only a flag: setting it does nothing to the image at imgFileUrl.
		return isDeleted;
	}

	/**
	 * @param isDeleted the isDeleted to set
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

}
