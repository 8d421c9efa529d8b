// Stand-in for the beauty effect engine's helper (a vendor effect SDK whose renderer is native and
// not served). It keeps what the app sets (effect on or off, the composer nodes and their
// intensities, the surface size) and renders nothing: BeautyHelper draws the frame unchanged.
package com.eltator.beauty.core;

import com.eltator.beauty.model.ComposerNode;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEffectHelper {

    public interface OnEffectListener {
        void onEffectInitialized();
    }

    public OnEffectListener onEffectListener;

    protected boolean effectOn;
    protected String[] composeNodes = new String[0];
    protected final Map<String, Float> intensities = new HashMap<>();
    protected int surfaceWidth;
    protected int surfaceHeight;

    public void initEffectSDK() {
        if (onEffectListener != null) {
            onEffectListener.onEffectInitialized();
        }
    }

    /** Nothing was set before the engine started, so there is nothing to re-apply. */
    public void recoverStatus() {
    }

    public void destroyEffectSDK() {
        effectOn = false;
        composeNodes = new String[0];
        intensities.clear();
    }

    public void setEffectOn(boolean on) {
        effectOn = on;
    }

    /** 0: the nodes are set. */
    public int setComposeNodes(String[] nodes) {
        composeNodes = nodes;
        return 0;
    }

    public boolean updateComposeNode(ComposerNode node, boolean update) {
        intensities.put(node.getNode() + ":" + node.getKey(), node.getValue());
        return true;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
