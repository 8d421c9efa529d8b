// Stand-in for the home screen's obfuscated start-up call ru.b(uu.b(context)) (obfuscated names
// of an SDK no served library matches): ru.b starts that SDK with its setup, which is kept.
package unnamed;

public class ru {

    private static uu sSetup;

    public static void b(uu setup) {
        sSetup = setup;
    }

    public static boolean isStarted() {
        return sSetup != null;
    }
}
