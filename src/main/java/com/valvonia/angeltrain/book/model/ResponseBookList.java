/*
 * Response model carrying one BookList page as its data. Unlike the detail and head responses, the
 * field is private.
 */
package com.valvonia.angeltrain.book.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseBookList extends BaseResponseJsonModelVO
{
  private static final long serialVersionUID = 1L;
  private BookList data;

  public BookList getData()
  {
    return this.data;
  }

  public void setData(BookList data) {
    this.data = data;
  }
}
