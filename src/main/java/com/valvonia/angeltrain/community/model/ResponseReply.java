/*
 * Extends the shared JSON response base with a ReplyInfo payload in a public data field, also
 * reachable through getData and setData.
 */
package com.valvonia.angeltrain.community.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseReply extends BaseResponseJsonModelVO {

        private static final long serialVersionUID = 1L;

        public ReplyInfo data;



    public ReplyInfo getData() {
        return data;
    }

    public void setData(ReplyInfo data) {
        this.data = data;
    }
}
