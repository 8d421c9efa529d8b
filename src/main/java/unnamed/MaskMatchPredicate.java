package unnamed;

import com.eltator.model.RedMask;
import com.telmetor.baseframework.function.Predicate;

/**
 * Lambda of AppendMaskSurfaceDrawer.appendMask: a kept mask that covers the whole picture, which a
 * part's mask takes the place of.
 */
public final class MaskMatchPredicate implements Predicate<RedMask> {
    public static final MaskMatchPredicate MATCHER = new MaskMatchPredicate();

    private MaskMatchPredicate() {
    }

    @Override
    public boolean test(RedMask redMask) {
        return redMask.isBespread();
    }
}
