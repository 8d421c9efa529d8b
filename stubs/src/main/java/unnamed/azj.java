// Stand-in for the SenseTime beauty SDK's licence check azj.a(context) (an obfuscated name; the
// SDK is proprietary and not served). A licence check stays in force: with no licence to check
// against, this always refuses, and the app takes its own path for a refused licence.
package unnamed;

import android.content.Context;

public class azj {
    public static boolean a(Context context) {
        return false;
    }
}
