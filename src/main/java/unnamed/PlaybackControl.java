/*
 * Contract with start, stop, release and an enabled-flag setter.
 */
package unnamed;

public interface PlaybackControl {
    void start();

    void setEnabled(boolean enabled);

    void stop();

    void release();
}
