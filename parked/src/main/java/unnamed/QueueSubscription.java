/*
 * Joins a fusable queue and a disposable handle into one type with no members of its own.
 */
package unnamed;

public interface QueueSubscription<T> extends FusableQueue<T>, Disposable {


}
