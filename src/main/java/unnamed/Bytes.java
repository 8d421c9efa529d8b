/*
 * Wraps a byte array as a value with content-based equality and a lazily cached hash. Factories
 * build one from a copied range or from a UTF-8 string, and the bytes can be copied out or read as
 * a stream. The constructor keeps the given array itself, so later writes to that array change
 * equality and can leave the cached hash out of date.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class Bytes {

    /**
     * Zero means not yet computed; hashCode never stores zero, so two threads racing at worst both
     * compute the same value.
     */
    public volatile int hash;
    public final byte[] bytes;

    public Bytes(byte[] bytes) {
        this.hash = 0;
        this.bytes = bytes;
    }

    public static Bytes copyOfRange(byte[] bytes, int index, int length) {
        // length sets the copy's size; if index+length runs past the source, arraycopy throws
        // IndexOutOfBoundsException.
        byte[] copy = new byte[length];
        System.arraycopy(bytes, index, copy, 0, copy.length);
        return new Bytes(copy);
    }

    public static Bytes fromUtf8(String str) {
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            return new Bytes(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.", e);
        }
    }

    public void copyTo(byte[] dest, int start, int destStart, int length) {
        System.arraycopy(this.bytes, start, dest, destStart, length);
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(this.bytes);
    }

    public int size() {
        return this.bytes.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Bytes)) {
            return false;
        }
        Bytes bytes = (Bytes) obj;
        if (this.bytes.length != bytes.bytes.length) {
            return false;
        }
        for (int i = 0; i < this.bytes.length; i++) {
            if (this.bytes[i] != bytes.bytes[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = this.hash;
        if (hash == 0) {
            int length = this.bytes.length;
            // Seeds with the length, then folds in each signed byte with multiplier 31, wrapping
            // on overflow; e.g. bytes {1, 2} give 2*31+1=63, then 63*31+2=1955. A result of 0 is
            // stored as 1.
            int computed = length;
            for (byte b : this.bytes) {
                computed = (computed * 31) + b;
            }
            hash = computed == 0 ? 1 : computed;
            this.hash = hash;
        }
        return hash;
    }
}
