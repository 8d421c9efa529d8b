/*
 * Implementations expose a status value as a single byte.
 */
package unnamed;

public interface StatusHolder {
    public abstract byte getStatus();
}
