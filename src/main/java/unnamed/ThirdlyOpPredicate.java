/*
 * Shares one Predicate that casts its input to RenderResultModel and answers with
 * ThirdlyOp.checkResult; other input types fail with ClassCastException.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.RenderResultModel;
import com.eltator.ui.imageedit.secondop.filter.thirdly.ThirdlyOp;

public final class ThirdlyOpPredicate implements Predicate {
    public static final ThirdlyOpPredicate INSTANCE = new ThirdlyOpPredicate();

    @Override
    public final boolean test(Object obj) {
        return ThirdlyOp.checkResult((RenderResultModel) obj);
    }
}
