/*
 * A value object for one entry of update notes: a text plus a list of further entries of the same
 * type, so notes can nest to any depth; ClientVO holds a list of these.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.vo.BaseVO;

import java.util.List;

public class ClientUpdateContentVO extends BaseVO {

    private String                       content;

    private List<ClientUpdateContentVO> lstClientUpdateContentVO;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ClientUpdateContentVO> getLstClientUpdateContentVO() {
        return lstClientUpdateContentVO;
    }

    public void setLstClientUpdateContentVO(List<ClientUpdateContentVO> lstClientUpdateContentVO) {
        this.lstClientUpdateContentVO = lstClientUpdateContentVO;
    }
}
