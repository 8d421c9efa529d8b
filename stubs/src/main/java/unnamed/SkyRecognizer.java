// Stand-in for the recognition SDK's sky segmenter (proprietary, native, not served). Without its
// licence and native model it is never ready: recognize finds no sky (null), as a failed
// recognition does.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class SkyRecognizer {
    private static final SkyRecognizer INSTANCE = new SkyRecognizer();

    public static SkyRecognizer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ModelConfig config) {
    }

    public Bitmap recognize(Bitmap bitmap) {
        return null;
    }
}
