/*
 * Response holding the app configuration as a list of key/value entries, each with its own id.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class AppConfig extends BaseModel {
    public List<Res> result;

    public class Res implements Serializable {
        public String appKey;
        public String appValue;
        public int id;
    }
}
