/*
 * Two media kinds, each carrying the lowercase string that toString returns.
 */
package unnamed;

public enum MediaType2 {
    GENERIC("generic"),
    VIDEO("video");

    public final String value;


    MediaType2(String v) {
        this.value = v;
    }


    @Override
    public final String toString() {
        return value;
    }
}
