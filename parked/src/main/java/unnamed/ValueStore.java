/*
 * Holds one value in memory: store overwrites the public field and load returns it, both ignoring
 * the Context, while the chained storage goes to the superclass.
 */
package unnamed;

import android.content.Context;

public class ValueStore<T> extends BaseStorage<T> {
    public T value;

    public ValueStore() {
        this(null);
    }

    public ValueStore(Storage<T> next) {
        super(next);
    }

    @Override
    public void store(Context context, T input) {
        value = input;
    }

    @Override
    public T load(Context context) {
        return value;
    }
}
