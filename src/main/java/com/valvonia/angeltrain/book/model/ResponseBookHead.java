/*
 * Response model whose data is a BookHead, kept in a public field that the accessors also read and
 * write.
 */
package com.valvonia.angeltrain.book.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseBookHead extends BaseResponseJsonModelVO
{
  private static final long serialVersionUID = 1L;
  public BookHead data;

  public BookHead getData()
  {
    return this.data;
  }

  public void setData(BookHead data) {
    this.data = data;
  }
}
