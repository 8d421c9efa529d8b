// Stand-in for RealmConfiguration (see aig): aij.a is its Builder, b() its build().
package unnamed;

public class aij {
    /** The Realm file of the default configuration. */
    public final String name;

    private aij(String name) {
        this.name = name;
    }

    public static class a {
        public aij b() {
            return new aij("default.realm");
        }
    }
}
