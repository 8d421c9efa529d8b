/*
 * Wraps a single work in a server answer; getWorks returns the result member as read.
 */
package com.eltator.model.timeline;

import com.telmetor.baseframework.model.BaseModel;

/**
 * A single work.
 */
public class WorksResponse extends BaseModel {

    private PersonWorksDetailDTO result;

    public PersonWorksDetailDTO getWorks() {
        return result;
    }
}
