/*
 * Response wrapper that adds one OrderServiceInfo payload, held in data, to its base response
 * fields.
 */
package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseOrderService extends BaseResponseJsonModelVO {
    private static final long serialVersionUID = 3277888592498747279L;

    private OrderServiceInfo data;

    /**
     * This is null until setData is called.
     */
    public OrderServiceInfo getData() {
        return data;
    }

    public void setData(OrderServiceInfo data) {
        this.data = data;
    }
}
