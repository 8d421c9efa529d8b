// Stand-in for the recognition SDK's scene result (proprietary, native, not served): what the
// detector found in a picture.
package unnamed;

public class SceneResult {
    private final boolean noScene;

    public SceneResult(boolean noScene) {
        this.noScene = noScene;
    }

    public boolean isNoScene() {
        return noScene;
    }
}
