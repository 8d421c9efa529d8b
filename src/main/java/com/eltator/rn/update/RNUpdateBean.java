/*
 * Plain data holder for one update entry: module name, version string, update type, package
 * address, MD5 checksum and an update flag, each reachable through a getter and setter, plus a
 * free-form remark.
 */
package com.eltator.rn.update;

public class RNUpdateBean {
    private String module;
    private String version;
    private String updateType;
    private String packageUrl;
    private String md5;
    private boolean update;
    /**
     * Unlike the other fields, remark is public and has no accessors, so callers read and write it
     * directly.
     */
    public String remark;

    public String getMd5() {
        return md5;
    }

    public String getModule() {
        return module;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getVersion() {
        return version;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
