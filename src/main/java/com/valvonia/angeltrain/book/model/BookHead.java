package com.valvonia.angeltrain.book.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Book tab head: banner pictures and the article categories.
 */
public class BookHead {

	private List<String> headImgs = new ArrayList<String>();
	private List<BookType> types = new ArrayList<BookType>();

	public List<String> getHeadImgs() {
		return headImgs;
	}

	public List<BookType> getTypes() {
		return types;
	}
}
