/*
 * Runs a TaskHolder's work through TaskHolder.execute and hands any Exception to
 * ErrorReporter.report, so it does not escape run.
 */
package unnamed;

public final class SafeRunnable implements Runnable {

    public final TaskHolder task;

    public SafeRunnable(TaskHolder task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            TaskHolder.execute(this.task);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
