/*
 * Abstract BaseDelegate subclass whose constructor only forwards its BaseContext upward.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ContextualBase extends BaseDelegate {

    public ContextualBase(@NonNull BaseContext baseContext) {
        super(baseContext);
    }
}
