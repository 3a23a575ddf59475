/*
 * Response wrapper that adds one DoctorsInfo payload, held in data, to the fields of its base
 * response class.
 */
package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseDoctorDetail extends BaseResponseJsonModelVO {
    private static final long serialVersionUID = 3277888592498747279L;

    private DoctorsInfo data;

    /**
     * This is null until setData is called.
     */
    public DoctorsInfo getData() {
        return data;
    }

    public void setData(DoctorsInfo data) {
        this.data = data;
    }
}
