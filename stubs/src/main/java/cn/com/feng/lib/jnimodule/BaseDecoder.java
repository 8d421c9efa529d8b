// Stand-in for the webp decoder type of cn.com.feng.lib (native, not served): what a frame
// listener is told the frame came from.
package cn.com.feng.lib.jnimodule;

public class BaseDecoder {

    private final String mSource;

    BaseDecoder(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }
}
