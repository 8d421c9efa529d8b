package np.dcc.protect;

/**
 * Stand-in for the code protector's runtime (not the real one). The protector registered native
 * bodies for a class's methods from stub(); the app's classes now hold those bodies in Java, so
 * there is nothing to register.
 */
public class EntryPoint {
    public static void stub(int index) {
    }
}
