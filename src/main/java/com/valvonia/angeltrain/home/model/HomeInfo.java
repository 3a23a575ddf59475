/*
 * Serializable model for the home screen. It bundles three doctor head counts, a type flag, and
 * lists of recommended doctors, community posts and books. Each field has a plain getter and
 * setter with no checks, so a caller gets back exactly what was last set. The counts are boxed
 * Integers and stay null until set, while type is a primitive that starts at 0.
 */
package com.valvonia.angeltrain.home.model;

import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * @description首页模型
 */
public class HomeInfo implements Serializable {
    /**
     * Fixed serialization id; changing it makes HomeInfo instances that were serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 2968327421368459102L;
	private Integer doctorCount;		//医生人数
	private Integer professorCount;		//教授人数
	private Integer goodDoctorCount;	//好医生人数
	
	/**
	 * Primitive, so it reads 0 rather than null when it is never set.
	 */
	private int type = 0;
	
	private List<DoctorsInfo> doctors;	//首页医生推荐

	private List<CommunitylistContent> communityLists;
	private List<BooklistContent> booksLists;

	public Integer getDoctorCount() {
		return doctorCount;
	}

	public void setDoctorCount(Integer doctorCount) {
		this.doctorCount = doctorCount;
	}

	public Integer getProfessorCount() {
		return professorCount;
	}

	public void setProfessorCount(Integer professorCount) {
		this.professorCount = professorCount;
	}

	public Integer getGoodDoctorCount() {
		return goodDoctorCount;
	}

	public void setGoodDoctorCount(Integer goodDoctorCount) {
		this.goodDoctorCount = goodDoctorCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<DoctorsInfo> getDoctors() {
		return doctors;
	}

	public void setDoctors(List<DoctorsInfo> doctors) {
		this.doctors = doctors;
	}

	public List<CommunitylistContent> getCommunityLists() {
		return communityLists;
	}

	public void setCommunityLists(List<CommunitylistContent> communityLists) {
		this.communityLists = communityLists;
	}

	public List<BooklistContent> getBooksLists() {
		return booksLists;
	}

	public void setBooksLists(List<BooklistContent> booksLists) {
		this.booksLists = booksLists;
	}
}
