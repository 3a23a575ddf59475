/*
 * Holds one page of book entries together with lastPage, a Boolean that stays null until it is
 * set.
 */
package com.valvonia.angeltrain.book.model;

import java.util.List;

public class BookList {
	private List<BooklistContent> content;
    private Boolean lastPage;

	public Boolean getLastPage() {
		return lastPage;
	}

    /** 
     * 	属性：lastPage 
     * setter方法 
     */ 
	public void setLastPage(Boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<BooklistContent> getContent() {
		return content;
	}

	public void setContent(List<BooklistContent> content) {
		this.content = content;
	}


}
