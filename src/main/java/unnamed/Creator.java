/*
 * Defines a factory that builds a T from an Android Context and may throw while doing so.
 */
package unnamed;

import android.content.Context;

public interface Creator<T> {
    T create(Context context) throws Exception;
}
