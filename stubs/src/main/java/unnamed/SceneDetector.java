// Stand-in for the recognition SDK's scene detector (proprietary, native, not served); never ready
// without its licence and native model.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class SceneDetector {
    private static final SceneDetector INSTANCE = new SceneDetector();

    public static SceneDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ModelConfig config) {
    }

    /** Starts the engine with the models loaded before; without them it stays off. */
    public void init() {
    }

    /** No result without the licensed native engine. */
    public SceneResult detect(Bitmap bitmap) {
        return null;
    }
}
