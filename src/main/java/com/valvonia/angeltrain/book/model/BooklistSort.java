/*
 * Holds one sort setting: a property name, a direction string, and the ascending and ignoreCase
 * flags. All four stay null until set, and each accessor only stores or returns its field.
 */
package com.valvonia.angeltrain.book.model;

public class BooklistSort {

	/**
	 * ascending and direction are separate fields and nothing here ties them together, so each
	 * must be set on its own.
	 */
	private Boolean ascending;
	private String direction;
    private String property;
    private Boolean ignoreCase;
	
    /** 
     * 	属性：direction 
     * setter方法 
     */ 
	public void setDirection(String value) {
		this.direction = value;
	}

    /** 
     * 	属性：direction 
     * getter方法 
     */ 
	public String getDirection() {
		return direction;
	}

    /** 
     * 	属性：ascending 
     * setter方法 
     */ 
	public void setAscending(Boolean value) {
		this.ascending = value;
	}

    /** 
     * 	属性：ascending 
     * getter方法 
     */ 
	public Boolean getAscending() {
		return ascending;
	}

    /** 
     * 	属性：property 
     * setter方法 
     */ 
	public void setProperty(String value) {
		this.property = value;
	}

    /** 
     * 	属性：property 
     * getter方法 
     */ 
	public String getProperty() {
		return property;
	}

    /** 
     * 	属性：ignoreCase 
     * setter方法 
     */ 
	public void setIgnoreCase(Boolean value) {
		this.ignoreCase = value;
	}

    /** 
     * 	属性：ignoreCase 
     * getter方法 
     */ 
	public Boolean getIgnoreCase() {
		return ignoreCase;
	}
}
