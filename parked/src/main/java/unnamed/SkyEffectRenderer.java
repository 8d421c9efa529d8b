/*
 * Renders a sky effect on the GPU in two stages. The blend filter mixes two input bitmaps into the
 * first offscreen pass. The night or day filter then draws that pass's texture, with the lookup
 * texture as an overlay, into the framebuffer that was bound before. The sky mode sets the blend
 * intensity and picks the second-stage filter; dusk reuses the night filter with its own
 * intensity. setLookupBitmap must come before onInit, which uploads that bitmap. onDraw needs the
 * passes that onOutputSizeChanged creates.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class SkyEffectRenderer extends FilterGroup {
    public Bitmap lookupBitmap;
    /**
     * Rebuilt with 15 buffers on each output size change; onDraw reads only the first.
     */
    public ArrayList<TextureFrameBuffer> passes = new ArrayList<>();
    /**
     * Holds the lookup bitmap's texture from onInit, and -1 after onDestroy.
     */
    public int textureId;
    public SkyEffect.SkyMode skyMode;
    public final DaySkyFilter dayFilter = new DaySkyFilter();
    public final LutBlendFilter blendFilter = new LutBlendFilter();
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer defaultTexCoordBuffer;
    public final NightSkyFilter nightFilter = new NightSkyFilter();
    /**
     * Vertically flipped texture coordinates, used with vertexBuffer only for the blend stage.
     */
    public final FloatBuffer texCoordBuffer;

    public SkyEffectRenderer() {
        // Direct native-order buffers, 4 bytes per float. The position is reset to 0 after put so
        // GL reads from the first coordinate.
        this.vertexBuffer = ByteBuffer.allocateDirect(ImageRenderer.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(ImageRenderer.CUBE);
        this.vertexBuffer.position(0);
        this.defaultTexCoordBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(TextureRotationUtil.TEXTURE_NO_ROTATION);
        this.defaultTexCoordBuffer.position(0);
        float[] cube = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        this.texCoordBuffer = ByteBuffer.allocateDirect(cube.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(cube);
        this.texCoordBuffer.position(0);
    }

    public final void addPasses(int width, int height) {
        for (int i = 0; i < 15; ++i) {
            this.passes.add(new TextureFrameBuffer(width, height));
        }

    }

    public final void releasePasses() {
        for (TextureFrameBuffer pass : this.passes) {
            pass.release();
        }

        // Clearing after release leaves no released buffer in the list for onDraw to bind.
        this.passes.clear();
    }

    public void setInputBitmaps(Bitmap bitmap, Bitmap bitmap1) {
        this.blendFilter.setLeftBitmap(bitmap);
        this.blendFilter.setRightBitmap(bitmap1);
    }

    public void setSkyMode(SkyEffect.SkyMode skyMode) {
        this.skyMode = skyMode;
        // Sets the blend intensity for the mode. A null mode throws here, and any other mode
        // leaves the previous intensity in place.
        switch (skyMode) {
            case VSSkyModeNight:
                this.blendFilter.setIntensity(-0.13333334F);
                break;
            case VSSkyModeDay:
                this.blendFilter.setIntensity(0.4F);
                break;
            case VSSkyModeDusk:
                this.blendFilter.setIntensity(-0.06666667F);
                break;
            default:
        }

    }

    public void setLookupBitmap(Bitmap bitmap) {
        this.lookupBitmap = bitmap;
    }

    @Override
    public void onDestroy() {
        this.blendFilter.destroy();
        this.nightFilter.destroy();
        this.dayFilter.destroy();
        // Deleting the texture and marking it -1 before super.onDestroy leaves no stale texture id
        // on this object.
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.textureId = -1;
        this.releasePasses();
        super.onDestroy();
    }

    @Override
    public void onDraw(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer1) {
        if (!this.isInitialized()) {
            return;
        }

        // fbo[0] is later passed to glBindFramebuffer, which restores that binding after the
        // offscreen blend pass so the second stage draws to the caller's target.
        int[] fbo = new int[1];
        GLES20.glGetIntegerv(36006, fbo, 0);
        this.passes.get(0).bind();
        // The blend stage uses this object's own vertex and flipped texture buffers, not the
        // caller's; the caller's buffers are kept for the second stage.
        this.blendFilter.onDraw(i, this.vertexBuffer, this.texCoordBuffer);
        GLES20.glBindFramebuffer(36160, fbo[0]);
        // Dusk shares the night filter, so only the blend intensity set in setSkyMode tells it
        // apart. A mode not listed draws only the offscreen blend and nothing to the caller's
        // target.
        switch (this.skyMode) {
            case VSSkyModeNight:
                this.nightFilter.setRotation(Rotation.NORMAL, false, false);
                this.nightFilter.setOverlayTexture(this.textureId);
                this.nightFilter.onDraw(this.passes.get(0).getTextureId(), floatBuffer, floatBuffer1);
                return;
            case VSSkyModeDay:
                this.dayFilter.setRotation(Rotation.NORMAL, false, false);
                this.dayFilter.setOverlayTexture(this.textureId);
                this.dayFilter.onDraw(this.passes.get(0).getTextureId(), floatBuffer, floatBuffer1);
                return;
            case VSSkyModeDusk:
                this.nightFilter.setRotation(Rotation.NORMAL, false, false);
                this.nightFilter.setOverlayTexture(this.textureId);
                this.nightFilter.onDraw(this.passes.get(0).getTextureId(), floatBuffer, floatBuffer1);
                return;
            default:
        }
    }

    @Override
    public void onInit() {
        this.blendFilter.ifNeedInit();
        this.nightFilter.ifNeedInit();
        this.dayFilter.ifNeedInit();
        // The -1 asks GPUImage to create a new texture, and false keeps the bitmap from being
        // recycled; a null lookupBitmap here gives no usable overlay.
        this.textureId = OpenGlUtils.loadTexture(this.lookupBitmap, -1, false);
        super.onInit();
    }

    @Override
    public void onOutputSizeChanged(int w, int h) {
        super.onOutputSizeChanged(w, h);
        this.blendFilter.onOutputSizeChanged(w, h);
        this.nightFilter.onOutputSizeChanged(w, h);
        this.dayFilter.onOutputSizeChanged(w, h);
        // Old passes are released before new ones are added, so each size change leaves exactly 15
        // buffers at the new size.
        if (this.passes != null) {
            this.releasePasses();
        }

        this.addPasses(w, h);
    }
}
