// Stand-in for Realm's start-up as the release build calls it: aig.a(context) is Realm.init and
// aig.c(config) is Realm.setDefaultConfiguration (obfuscated names). The served Realm needs its
// native core, built for Android only, which cannot load on the JVM host; the app keeps its data
// in Room and opens no default Realm, so this keeps only what Realm would: the context and the
// default configuration.
package unnamed;

import android.content.Context;

public class aig {
    private static Context sContext;
    private static aij sDefaultConfiguration;

    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void c(aij configuration) {
        sDefaultConfiguration = configuration;
    }
}
