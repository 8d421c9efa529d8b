/*
 * Response whose result and both WhatsNew sections start as empty instances rather than null.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;

public class OperationModel extends BaseModel {


    public Result result = new Result();

    public static class Result implements Serializable {

        public WhatsNew app_news = new WhatsNew();

        public WhatsNew app_operation = new WhatsNew();
    }
}
