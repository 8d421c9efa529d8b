package unnamed;

/** A basic function that accepts one input and produces one output. */
public interface ValueMapper<I, O> {

    /**
     * Applies this function to the given argument.
     *
     * @param input the input argument.
     * @return the function result.
     */
    O apply(I input);
}
