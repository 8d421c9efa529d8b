/*
 * Extends BaseModel with a result field that holds an UpgradeResult; no logic of its own.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

public class UpgradeModel extends BaseModel {
    public UpgradeResult result;
}
