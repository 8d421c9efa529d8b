package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

/**
 * 网络返回统一结构
 */
public class BaseResult<RESULT> extends BaseModel {

    /**
     * The response payload, typed per call by RESULT.
     */
    public RESULT result;
}
