/*
 * Detail response model whose data is a single BooklistContent, kept in a public field that the
 * accessors also read and write.
 */
package com.valvonia.angeltrain.book.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseBookDetail extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 7989333109947720965L;

	public BooklistContent data;

	public BooklistContent getData() {
		return data;
	}

	public void setData(BooklistContent data) {
		this.data = data;
	}

}
