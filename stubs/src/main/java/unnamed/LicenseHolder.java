// Stand-in for the sky/scene recognition SDK's licence holder (an obfuscated name; the SDK is
// proprietary, native and not served). A licence check stays in force: this one always refuses.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LicenseHolder {
    public static void load(InputStream licence) throws IOException {
        throw new IOException("licence refused");
    }
}
