package com.telmetor.baseframework.model;

/**
 * A response whose result is a single string, such as the id of a published work.
 */
public class StringModel extends BaseModel {

    public String result;
}
