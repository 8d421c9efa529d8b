/*
 * Paged list response of authors.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseListResponse;

public class FollowResponse extends BaseListResponse<Author> {
}
