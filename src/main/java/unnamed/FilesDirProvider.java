/*
 * Supplies one File directory through a single getter that implementers define.
 */
package unnamed;

import java.io.File;

public interface FilesDirProvider {
    File getFilesDir();
}
