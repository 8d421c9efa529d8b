package com.eltator.util;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks a downloaded package (a word sticker's font) into a folder.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Unpacks into outputDir, or with none into a folder beside the zip named after it (a/b.zip
     * into a/b); returns the folder, or null when the zip cannot be read.
     */
    public static String unzip(String zipPath, String outputDir) {
        File zip = new File(zipPath);
        String name = zip.getName();
        File folder = outputDir != null ? new File(outputDir)
                : new File(zip.getParentFile(), name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name + "_files");
        try {
            ZipUtils.flattenUnzip(zipPath, folder.getAbsolutePath());
            return folder.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
