/*
 * Contract for a container that accepts items singly and returns them together.
 */
package unnamed;

import java.util.Collection;

public interface ItemBuffer<T> {
    void add(T item);
    boolean isEmpty();

    Collection<T> getItems();
}
