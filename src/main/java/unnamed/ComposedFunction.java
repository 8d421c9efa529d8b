/*
 * Function that holds two functions and hands both, with the input, to
 * FunctionDefaults.applyChained, which decides how they are combined.
 */
package unnamed;

import com.telmetor.baseframework.function.Function;

public final class ComposedFunction implements Function {
    public final Function first;
    public final Function second;

    public ComposedFunction(Function first, Function second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object input) {
        return FunctionDefaults.applyChained(first, second, input);
    }
}
