/*
 * TwoLutFilter subclass that only adds constructors forwarding to the parent, one of them taking
 * three floats.
 */
package unnamed;

public class Vector3f extends TwoLutFilter {

    public Vector3f() {
        super();
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }
}
