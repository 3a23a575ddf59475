/*
 * Holds one book entry, used as the list item type of BookList and as the data of the detail
 * response, and is Serializable. Every accessor just stores or returns its field except getTitle.
 */
package com.valvonia.angeltrain.book.model;

import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;

public class BooklistContent implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized entries readable as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 1523979383865840429L;
	private String viewPicture;
	/**
	 * This id is what the search result list sends to the detail screen as "param_ID".
	 */
	private String infoId;
	private String title;
    /**
     * Both counts start at 0, so their getters return 0 rather than null until a setter replaces
     * them, and a setter may still store null.
     */
    private Integer praiseCount=0;
    private Integer favoriteCount=0;
    /**
     * These flags stay null until set, so callers that unbox them must handle null.
     */
    private Boolean isFavorite;
	private Boolean isPraise;
	private String externalUrl;
	private String publisher;
	private String typeId;
	private String content;
    
	public void setTitle(String value) {
        this.title = value;
    }
    
    public String getTitle() {
    	// getTitle overwrites the stored title with StringUtil.changeToHtml's result on each call.
    	// Every later read converts the already converted value again, while setTitle stores the
    	// value unchanged.
    	title = StringUtil.changeToHtml(title);
        return this.title;
    }
    
    public void setIsPraise(Boolean value) {
        this.isPraise = value;
    }
    
    public Boolean getIsPraise() {
        return this.isPraise;
    }
    
    public void setViewPicture(String value) {
        this.viewPicture = value;
    }
    
    public String getViewPicture() {
        return this.viewPicture;
    }
    
    public void setPraiseCount(Integer value) {
        this.praiseCount = value;
    }
    
    public Integer getPraiseCount() {
        return this.praiseCount;
    }
    
    public void setFavoriteCount(Integer value) {
        this.favoriteCount = value;
    }
    
    public Integer getFavoriteCount() {
        return this.favoriteCount;
    }
    
    public void setIsFavorite(Boolean value) {
        this.isFavorite = value;
    }
    
    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    
    /** 
     * 	属性：infoId 
     * setter方法 
     */ 
	public void setInfoId(String value) {
		this.infoId = value;
	}

    /** 
     * 	属性：infoId 
     * getter方法 
     */ 
	public String getInfoId() {
		return infoId;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	
	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	
	public String getPublisher() {
		return publisher;
	}

	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	
	public String getTypeId() {
		return typeId;
	}

	
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	
	public String getContent() {
		return content;
	}

	
	public void setContent(String content) {
		this.content = content;
	}
}
