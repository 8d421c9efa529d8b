/*
 * Lists module entries, each with a version, package url and md5 checksum.
 */
package com.eltator.model;

import java.util.List;

public class RNUpdateInfo {

    public List<ModelInfosDTO> modelInfos;

    public static class ModelInfosDTO {

        public String module;
        public String version;
        public String packageUrl;
        public String md5;
    }
}
