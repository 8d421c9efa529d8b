package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * Common head of every server response: a response code and a message. Subclasses add their own
 * {@code result}. Serializable, so whole responses can be cached (ACache).
 */
public class BaseModel implements Serializable {

    /**
     * The code the server answers with when a call succeeded; any other code is an error code
     * such as "USER_01".
     */
    public static final String SUCCESS_CODE = "200";

    public String responseCode;
    public String responseMsg;

    public boolean success() {
        return SUCCESS_CODE.equals(responseCode);
    }
}
