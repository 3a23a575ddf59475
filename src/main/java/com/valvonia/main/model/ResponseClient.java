/*
 * A response model that carries a single ClientVO on top of the fields inherited from
 * BaseResponseModelVO.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.http.BaseResponseModelVO;

public class ResponseClient extends BaseResponseModelVO {

    private ClientVO clientVO;


    /**
     * 客户端信息
     */
    public ClientVO getClientVO() {
        return clientVO;
    }

    public void setClientVO(ClientVO clientVO) {
        this.clientVO = clientVO;
    }
}
