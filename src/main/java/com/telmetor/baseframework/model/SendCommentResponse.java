package com.telmetor.baseframework.model;

/**
 * The answer to a posted comment; callers read only its code and message.
 */
public class SendCommentResponse extends BaseModel {
}
