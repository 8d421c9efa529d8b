/*
 * Declares a single test that decides whether a FilterEntry is accepted.
 */
package unnamed;

public interface Filter2 {
    boolean accept(FilterEntry entry);
}
