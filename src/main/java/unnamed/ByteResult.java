/*
 * Pairs a success flag with a byte array; both fields are final, but the array is kept and
 * returned exactly as passed, not copied.
 */
package unnamed;

public final class ByteResult {
    public final boolean success;
    public final byte[] data;

    public ByteResult(boolean result, byte[] data) {
        this.success = result;
        this.data = data;
    }

    public boolean getSuccess() {
        return success;
    }

    public byte[] getData() {
        return this.data;
    }
}
