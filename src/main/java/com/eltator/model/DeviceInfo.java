/*
 * Device description fields: client type, device id, model, app and OS versions, country code and
 * IMEI.
 */
package com.eltator.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String clientType;

    public String deviceId; //唯一标识

    public String mobileType; //手机型号

    public String appVersion; //app版本号

    public String osVersion; //系统版本号

    public String countryCode;

    public String imei;
}
