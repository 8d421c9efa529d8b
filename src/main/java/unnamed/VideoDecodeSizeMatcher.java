package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.config.VideoDecodeSize;
import com.eltator.util.CodeDetectUtil;

/**
 * True for a name prefix that the decoder's name starts with.
 */
public final class VideoDecodeSizeMatcher implements Predicate<String> {
    public final VideoDecodeSize size;

    public VideoDecodeSizeMatcher(VideoDecodeSize size) {
        this.size = size;
    }

    @Override
    public boolean test(String prefix) {
        return CodeDetectUtil.hasSizeNamePrefix(size, prefix);
    }
}
