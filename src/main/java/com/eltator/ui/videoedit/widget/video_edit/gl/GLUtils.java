package com.eltator.ui.videoedit.widget.video_edit.gl;

import android.content.res.AssetManager;

import com.eltator.beauty.opengl.GlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Shaders of the camera programs: compiled from source kept in assets. */
public class GLUtils {

    public static int loadShader(int type, String source) {
        return GlUtil.loadShader(type, source);
    }

    /** The text of an asset (a shader source), or null when it cannot be read. */
    public static String getString(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
