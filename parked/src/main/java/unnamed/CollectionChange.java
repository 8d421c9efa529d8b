/*
 * Wraps a native collection change set and sets one state: ERROR when the change set reports an
 * error, otherwise INITIAL or UPDATE depending on the flag read from f().
 */
package unnamed;

import io.realm.internal.OsCollectionChangeSet;

/**
 * Object containing information about changes in collection.
 */
public class CollectionChange implements OrderedCollectionChangeSet {
  public final Throwable error;
  public final OrderedCollectionChangeSet.State state;

  public CollectionChange(OsCollectionChangeSet changes) {
    boolean isDeletionLast = changes.f();
    changes.g();
    error = changes.c();
    // A non-null error wins, so the state is ERROR even when the f() flag is set.
    if (error != null) {
      state = OrderedCollectionChangeSet.State.ERROR;
    } else if (isDeletionLast) {
      state = OrderedCollectionChangeSet.State.INITIAL;
    } else {
      state = OrderedCollectionChangeSet.State.UPDATE;
    }
  }
}
