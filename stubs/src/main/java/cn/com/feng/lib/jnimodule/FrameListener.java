// Stand-in for the frame callback of cn.com.feng.lib's webp player (native, not served).
package cn.com.feng.lib.jnimodule;

public interface FrameListener {
    void onNewFrame(BaseDecoder decoder, long frameTimeMs, long frameIndex, boolean dropped, long decodeTimeMs);
}
