package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Loads the native Realm library once.
 */
public class RealmNativeLoader {

    public static final String FILE_SEPARATOR = File.separator;
    public static final String PATH_SEPARATOR = File.pathSeparator;

    public static boolean loaded;

    static {
        String libraryPathEntries = "lib" + PATH_SEPARATOR +
                ".." + FILE_SEPARATOR + "lib";
        loaded = false;
    }

    /**
     * Loads the native Realm library unless it has already been loaded.
     *
     * @param context a context for operating native library files.
     */
    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        NativeLibraryLoader.load(context, "realm-jni", "6.0.2");
        // Set only after loading returns, so a failed load is retried on the next call.
        // Synchronized keeps concurrent callers from loading twice.
        loaded = true;
    }
}
