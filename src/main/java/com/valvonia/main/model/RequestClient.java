/*
 * A request model that carries a single ClientVO on top of the fields inherited from
 * BaseRequestModelVO.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.http.BaseRequestModelVO;

public class RequestClient extends BaseRequestModelVO {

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
