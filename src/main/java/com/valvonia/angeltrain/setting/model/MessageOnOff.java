/*
 * Serializable holder of four notification switches: consult replies, post replies, new activities
 * and vaccination reminders. Each switch is read and written through a plain getter and setter.
 */
package com.valvonia.angeltrain.setting.model;

import java.io.Serializable;

public class MessageOnOff implements Serializable {
	private static final long serialVersionUID = 3193331085650831586L;
	/**
	 * Every switch starts true, so a new instance has all notifications on until a setter turns
	 * one off.
	 */
	private boolean consultReply = true;   //咨询回复
	private boolean postReply   = true;  //帖子回复
	private boolean newActivity  = true;  //新的活动
	private boolean vaccination = true; //疫苗提醒

	public boolean isConsultReply() {
		return consultReply;
	}

	public void setConsultReply(boolean consultReply) {
		this.consultReply = consultReply;
	}

	public boolean isPostReply() {
		return postReply;
	}

	public void setPostReply(boolean postReply) {
		this.postReply = postReply;
	}

	public boolean isNewActivity() {
		return newActivity;
	}

	public void setNewActivity(boolean newActivity) {
		this.newActivity = newActivity;
	}

	public boolean isVaccination() {
		return vaccination;
	}

	public void setVaccination(boolean vaccination) {
		this.vaccination = vaccination;
	}
}
