package unnamed;

import android.media.MediaCodecInfo;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.util.CodeDetectUtil;

/**
 * True for a name prefix that the codec's name starts with.
 */
public final class MediaCodecInfoMatcher implements Predicate<String> {
    public final MediaCodecInfo codecInfo;

    public MediaCodecInfoMatcher(MediaCodecInfo codecInfo) {
        this.codecInfo = codecInfo;
    }

    @Override
    public boolean test(String prefix) {
        return CodeDetectUtil.hasCodecNamePrefix(codecInfo, prefix);
    }
}
