package com.eltator.ui.workspce.gpurender;

/**
 * Told on the render thread when a render has finished.
 */
public interface OnGpuRenderResultListener {
    void onRenderResult(GpuRenderResult result);
}
