// Stand-in for the release build's tb.a(false) (an obfuscated name, called once at start in
// release builds only; no served library matches the call): a switch of that start-up SDK,
// kept and used for nothing here.
package unnamed;

public class tb {
    private static boolean sOn;

    public static void a(boolean on) {
        sOn = on;
    }
}
