package com.valvonia.base.common.base.vo;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * 错误信息对象
 * 
 */
public class BaseErrorVo extends BaseResponseJsonModelVO {

}
