/*
 * Chains GPUImage filters into one. The constructor, addFilter and updateMergedFilters keep
 * mFilters and its flattened copy mMergedFilters in step. onOutputSizeChanged makes one offscreen
 * framebuffer for each merged filter except the last, and onDraw feeds each pass's output texture
 * into the next pass. Init and destroy go to the direct children, and a nested group passes them
 * on to its own members. Filters added after sizing are initialised and sized on the next draw by
 * initAddedFilters.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Filters run one after another: each pass but the last draws into its own framebuffer, whose
 * texture the next pass reads; the last draws where the caller drew. Groups inside the group are
 * flattened into mMergedFilters.
 */
public class FilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    protected final List<TextureFrameBuffer> frameBuffers = new ArrayList<>();
    protected final FloatBuffer mGLCubeBuffer;
    protected final FloatBuffer mGLTextureBuffer;
    protected final FloatBuffer mGLTextureFlipBuffer;
    /**
     * Stays -1 until the first onOutputSizeChanged, which tells initAddedFilters whether a real
     * size is known yet.
     */
    private int mFrameWidth = -1;
    private int mFrameHeight = -1;

    public FilterGroup() {
        this(null);
    }

    public FilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters != null ? filters : new ArrayList<>();
        updateMergedFilters();
        mGLCubeBuffer = toBuffer(FilterRenderer.VERTEX_COORDS);
        mGLTextureBuffer = toBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        mGLTextureFlipBuffer = toBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    static FloatBuffer toBuffer(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, rewound to position 0 so GL
        // reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        updateMergedFilters();
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public void updateMergedFilters() {
        List<GPUImageFilter> merged = new ArrayList<>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                // Re-merging the nested group first picks up filters added to it since its own
                // last merge, so flattening works at any depth.
                group.updateMergedFilters();
                merged.addAll(group.mMergedFilters);
            } else {
                merged.add(filter);
            }
        }
        mMergedFilters = merged;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.ifNeedInit();
        }
    }

    @Override
    public void onDestroy() {
        // The framebuffers are released before the children are destroyed, and the group's own
        // program is destroyed last.
        releaseFrameBuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void releaseFrameBuffers() {
        for (TextureFrameBuffer frameBuffer : frameBuffers) {
            frameBuffer.release();
        }
        frameBuffers.clear();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFrameWidth = width;
        mFrameHeight = height;
        // The old buffers are freed before new ones are made at the new size.
        releaseFrameBuffers();
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
        // N merged filters need N−1 buffers. With 3 filters, passes 0 and 1 draw offscreen and
        // pass 2 draws to the caller's target; with 1 or 0 filters, no buffers are made.
        for (int i = 0; i < mMergedFilters.size() - 1; i++) {
            frameBuffers.add(new TextureFrameBuffer(width, height));
        }
    }

    /** Initialises and sizes filters added after the group was initialised and sized. */
    protected void initAddedFilters() {
        // The count falls out of step when addFilter grows mMergedFilters after sizing. For
        // example, 2 buffers with 4 merged filters triggers init of the new children and a re-size
        // that rebuilds 3 buffers.
        if (frameBuffers.size() != mMergedFilters.size() - 1) {
            for (GPUImageFilter filter : mFilters) {
                filter.ifNeedInit();
            }
            // If no size has been given yet, sizing waits for the first onOutputSizeChanged.
            if (mFrameWidth >= 0) {
                onOutputSizeChanged(mFrameWidth, mFrameHeight);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run even when the group is not initialised or has no filters, and nothing
        // is drawn.
        runPendingOnDrawTasks();
        if (!isInitialized() || mMergedFilters.isEmpty()) {
            return;
        }
        initAddedFilters();
        // The caller's framebuffer is read before the loop rebinds offscreen buffers, so the last
        // pass can draw back into it.
        int[] callerFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, callerFrameBuffer, 0);
        int previousTexture = textureId;
        int last = mMergedFilters.size() - 1;
        for (int i = 0; i <= last; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            // Only the first pass gets the caller's texture coordinates. Later passes read whole
            // framebuffer textures with unrotated coordinates.
            FloatBuffer texture = i == 0 ? textureBuffer : mGLTextureBuffer;
            if (i < last) {
                frameBuffers.get(i).bind();
                // Each buffer is cleared to transparent, so pixels a filter does not write don't
                // carry over from an earlier frame.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.onDraw(previousTexture, mGLCubeBuffer, texture);
                previousTexture = frameBuffers.get(i).getTextureId();
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, callerFrameBuffer[0]);
                // The last pass uses the caller's vertex buffer, so the final image is placed
                // where the caller asked.
                filter.onDraw(previousTexture, cubeBuffer, texture);
            }
        }
    }
}
