/*
 * Holds one upgrade check answer and reads its y/n text flags as booleans, case-insensitively, so
 * "Y" and "y" both count as yes, while null or any other text counts as no.
 */
package com.eltator.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class UpgradeResult implements Serializable{
    /**
     * 是否强制更新
     * 可取值y/n
     * y：强制更新应用
     */
    public String forceUpdate;
    /**
     * 是否为最新版本
     * 可取值y/n
     * y：最新版本
     */
    public String isLatestVersion;
    public String md5;

    public boolean isLatestVersion(){
        return "y".equalsIgnoreCase(isLatestVersion);
    }

    /**
     * Requires both md5 and downloadUrl to be non-blank; tips, appVersion and previewInfo play no
     * part in the check.
     */
    public boolean isValid(){
      return StringUtils.isNotBlank(md5) && StringUtils.isNotBlank(downloadUrl);
    }

    public boolean needForceUpdage(){
        return "y".equalsIgnoreCase(forceUpdate);
    }

    public String appVersion;
    public String osType;

    public String appSource;
    public String downloadUrl;
    public String tips;

    public WhatsNew previewInfo;
}
