/*
 * Process-wide static settings: an enabled switch, two setting names, a debug flag copied from
 * Logger4 and a counter.
 */
package unnamed;

public class RuntimeSettings {

    public static boolean enabled = true;

    public static String[] names = {DefaultNames.push_rtmp_enable, DefaultNames.use_mta_log};

    public static final boolean debugFlag = Logger4.enabled;


    public static int count = 1;

    public static synchronized int getCount() {
        return count;
    }

}
