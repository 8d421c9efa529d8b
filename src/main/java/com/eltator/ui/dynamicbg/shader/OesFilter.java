/*
 * Draws an external OES texture, the kind a decoder writes through a SurfaceTexture, with the base
 * class's quad and matrices.
 */
package com.eltator.ui.dynamicbg.shader;

import android.content.res.Resources;
import android.opengl.GLES11Ext;

/** Draws a decoder's frame (an external OES texture) as it is. */
public class OesFilter extends BaseFilter {

    private static final String VERTEX =
            "attribute vec4 aVertexCo;\nattribute vec2 aTextureCo;\n\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\n\nvarying vec2 vTextureCo;\n\nvoid main(){\n    gl_Position = uVertexMatrix * aVertexCo;\n    vTextureCo = (uTextureMatrix * vec4(aTextureCo, 0., 1.)).xy;\n}";
    /**
     * The external sampler type needs the GL_OES_EGL_image_external extension declared first.
     */
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCo;\nuniform samplerExternalOES uTexture;\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCo);\n}";

    public OesFilter(Resources res) {
        super(res, VERTEX, FRAGMENT);
    }

    /**
     * Makes draw bind the texture on the external target instead of the 2D one.
     */
    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
