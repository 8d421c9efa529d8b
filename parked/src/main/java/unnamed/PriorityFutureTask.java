/*
 * Runs a Runnable or Callable as a FutureTask and answers priority, dependency, status and
 * ordering queries through a delegate. The delegate is the wrapped object itself when
 * PriorityTask.isProperDelegate accepts it; otherwise it is a new PriorityTask. Every interface
 * method, compareTo included, forwards to that delegate.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V>
        implements ItemBuffer<Task>, PriorityProvider, Task {

    /**
     * Stored as Object; getDelegate casts it back to a type that is at once an ItemBuffer, a
     * PriorityProvider and a Task.
     */
    public final Object delegate;

    public PriorityFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        delegate = createDelegate(runnable);
    }

    public PriorityFutureTask(Callable<V> callable) {
        super(callable);
        delegate = createDelegate(callable);
    }

    @Override
    public void addDependency(Task item) {
        getDelegate().addDependency(item);
    }

    @Override
    public Collection<Task> getItems() {
        return getDelegate().getItems();
    }

    @Override
    public boolean isEmpty() {
        return getDelegate().isEmpty();
    }

    @Override
    public boolean isFinished() {
        return getDelegate().isFinished();
    }

    @Override
    public Priority getPriority() {
        return getDelegate().getPriority();
    }

    @Override
    public void notifyCancel(boolean mayInt) {
        getDelegate().notifyCancel(mayInt);
    }

    @Override
    public void notifyError(Throwable e) {
        getDelegate().notifyError(e);
    }

    @Override
    public int compareTo(Object o) {
        return getDelegate().compareTo(o);
    }

    public <T extends ItemBuffer<Task> & PriorityProvider & Task> T createDelegate(Object obj) {
        // The wrapped object is checked only by isProperDelegate; the generic return type is fixed
        // by the caller through the cast.
        return PriorityTask.isProperDelegate(obj) ? (T) obj : (T) new PriorityTask();
    }

    public <T extends ItemBuffer<Task> & PriorityProvider & Task> T getDelegate() {
        return (T) delegate;
    }
}
