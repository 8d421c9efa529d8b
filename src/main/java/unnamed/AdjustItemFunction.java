/*
 * Stateless function that turns a MenuEditingModel.Item into an AdjustItem through
 * AdjustItem.fromChildItem, while chaining with andThen and compose is handed to FunctionDefaults.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.secondop.adjust.AdjustItem;

public final class AdjustItemFunction implements Function {
    /**
     * It holds no state, so one shared instance is enough.
     */
    public static final AdjustItemFunction INSTANCE = new AdjustItemFunction();

    @Override // com.telmetor.baseframework.function.Function
    public Function andThen(Function function) {
        return FunctionDefaults.$default$andThen(this, function);
    }

    @Override // com.telmetor.baseframework.function.Function
    public Function compose(Function function) {
        return FunctionDefaults.$default$compose(this, function);
    }

    @Override // com.telmetor.baseframework.function.Function
    public final Object apply(Object obj) {
        // Any argument that is not a MenuEditingModel.Item fails the cast with ClassCastException.
        return AdjustItem.fromChildItem((MenuEditingModel.Item) obj);
    }
}
