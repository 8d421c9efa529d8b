/*
 * Declares a function that turns an upstream source into a downstream source; the annotations mark
 * argument and result non-null.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public interface Transformer<Upstream, Downstream> {
    @NonNull
    DownstreamSource<Downstream> apply(@NonNull UpstreamSource<Upstream> upstream);
}
