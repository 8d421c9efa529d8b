package com.eltator.oss;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A local file to upload and the type it is stored as.
 */
public class UploadObject {

    public enum UploadMIME {
        JPG("jpg", "image/jpeg"), PNG("png", "image/png"), VIDEO("mp4", "video/mp4");

        public final String extension;
        public final String contentType;

        UploadMIME(String extension, String contentType) {
            this.extension = extension;
            this.contentType = contentType;
        }
    }

    public String path;
    public UploadMIME mime;

    public UploadObject(String path, UploadMIME mime) {
        this.path = path;
        this.mime = mime;
    }

    /**
     * The file starts with the PNG signature; a file that cannot be read goes by its name.
     */
    public static boolean isPng(String path) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 8) {
                return (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
            }
        } catch (Exception e) {
            // unreadable: decide by the name
        }
        return path != null && path.toLowerCase().endsWith(".png");
    }
}
