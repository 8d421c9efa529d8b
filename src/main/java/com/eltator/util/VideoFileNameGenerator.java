/*
 * Names each cached video file by the MD5 hash of its URL, so one URL maps to one cache file.
 */
package com.eltator.util;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class VideoFileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        return ProxyCacheUtils.computeMD5(url);
    }
}
