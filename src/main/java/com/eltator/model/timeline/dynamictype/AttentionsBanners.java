package com.eltator.model.timeline.dynamictype;

import com.eltator.model.UserInfo;

import java.util.ArrayList;

/**
 * Data of an "attention" banner: the followed users, those with new works marked by updated.
 */
public class AttentionsBanners extends ArrayList<UserInfo.Result> {
}
