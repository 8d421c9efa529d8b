// Stand-in for the recognition SDK's scene detector (proprietary, native, not served); never ready
// without its licence and native model.
package unnamed;

import android.content.Context;

public class SceneDetector {
    private static final SceneDetector INSTANCE = new SceneDetector();

    public static SceneDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ModelConfig config) {
    }
}
