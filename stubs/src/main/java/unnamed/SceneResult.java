// Stand-in for the recognition SDK's scene result (proprietary, not served); the stand-in detector
// never makes one.
package unnamed;

public class SceneResult {
    public boolean isNoScene() {
        return true;
    }
}
