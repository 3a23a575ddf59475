package com.valvonia.angeltrain.comm.model;

/**
 * What the share sheet sends: title, summary, the page link and a picture (URL, file path or
 * "drawable://" for the app logo).
 */
public class ShareInfo {

	private String title;
	private String content;
	private String targetUrl;
	private String photo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
