/*
 * Extends the shared JSON response base with a CommunityList payload in data, so one page of
 * entries and its last-page flag travel together.
 */
package com.valvonia.angeltrain.community.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseCommunityList extends BaseResponseJsonModelVO {

    private static final long serialVersionUID = 1L;
    private CommunityList data;

    public CommunityList getData() {
        return data;
    }

    public void setData(CommunityList data) {
        this.data = data;
    }
}
