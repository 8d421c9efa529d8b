/*
 * Draws the group's filters as a chain of passes. Each filter except the last renders into its own
 * framebuffer, whose texture becomes the next filter's input. The last filter draws to the output
 * with the caller's buffers. With three filters, filter 0 reads textureId into frameBuffers[0],
 * filter 1 reads that into frameBuffers[1], and filter 2 reads frameBuffers[1] to the output.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class MultiPassFilterGroup extends FilterGroup {
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        int[] originalFramebuffer = new int[1];
        // Read before pending tasks run, so it holds the caller's binding rather than any binding
        // those tasks make.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, originalFramebuffer, 0);

        runPendingOnDrawTasks();

        if (!isInitialized()) {
            return;
        }

        if (mMergedFilters != null) {
            initAddedFilters();
            final int size = mMergedFilters.size();
            int previousTexture = textureId;
            // Needs at least size minus one entries in frameBuffers; with one filter, it goes
            // straight to the final branch and draws textureId directly.
            for (int i = 0; i < size; i++) {
                GPUImageFilter filter = mMergedFilters.get(i);
                final boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    frameBuffers.get(i).bind();

                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                    // Intermediate passes use the group's own cube and flip buffers, not the
                    // caller's.
                    filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureFlipBuffer);

                    frameBuffers.get(i).unbind();
                    previousTexture = frameBuffers.get(i).getTextureId();
                } else {
                    // A non-zero saved binding means the caller rendered offscreen, so it is
                    // rebound and cleared; with 0, the last pass draws to whatever the previous
                    // unbind left bound.
                    if (originalFramebuffer[0] != 0) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, originalFramebuffer[0]);

                        GLES20.glClearColor(0, 0, 0, 0);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                    }

                    filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
                }
            }
        }
    }
}
