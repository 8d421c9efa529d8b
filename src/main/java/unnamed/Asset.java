/*
 * Describes a readable item by its length, paths and name, and opens its content as an input
 * stream.
 */
package unnamed;

import java.io.InputStream;

public interface Asset {
    long getLength();
    String[] getPaths();
    String getName();
    InputStream openStream();
}
