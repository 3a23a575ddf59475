/*
 * Extends the shared JSON response base with a CommunityHead payload held in data, which is public
 * as well as reachable through its accessors.
 */
package com.valvonia.angeltrain.community.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseCommunityHead extends BaseResponseJsonModelVO {
    private static final long serialVersionUID = 1L;

    public CommunityHead data;

    public CommunityHead getData() {
        return data;
    }

    public void setData(CommunityHead data) {
        this.data = data;
    }
}
