/*
 * Declares main-thread lifecycle hooks for a component typed by D, plus a deprecated dump; every
 * method body is throw null, so any call throws NullPointerException.
 */
package unnamed;

import androidx.annotation.MainThread;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ComponentBase<D> {

    @MainThread
    public void onStart() {
        throw null;
    }

    @MainThread
    public void onStop() {
        throw null;
    }

    @MainThread
    public boolean isActive() {
        throw null;
    }

    @MainThread
    public final void onRecycle() {
        throw null;
    }

    @Deprecated
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw null;
    }
}
