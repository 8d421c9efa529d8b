/*
 * Checked exception offering no-argument, message and cause constructors.
 */
package unnamed;

public class DecodeException extends Exception {
    public DecodeException() {
    }

    public DecodeException(String s) {
        super(s);
    }

    public DecodeException(Throwable throwable) {
        super(throwable);
    }
}
