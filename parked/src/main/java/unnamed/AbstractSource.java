/*
 * Abstract base for sources of MediaItem subtypes that are also Sinks; it adds no behaviour.
 */
package unnamed;

public abstract class AbstractSource<T extends MediaItem> implements Sink<T> {

    public AbstractSource() {
    }
}
