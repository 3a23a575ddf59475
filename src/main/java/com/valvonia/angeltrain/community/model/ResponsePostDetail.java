/*
 * Extends the shared JSON response base with a PostDetail payload in a public data field that also
 * has a getter and setter.
 */
package com.valvonia.angeltrain.community.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * 功能说明：帖子详情
 */
public class ResponsePostDetail extends BaseResponseJsonModelVO {

    private static final long serialVersionUID = 1L;

    public PostDetail data;

    public PostDetail getData() {
        return data;
    }

    public void setData(PostDetail data) {
        this.data = data;
    }
}
