package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.eltator.R;

/** Tells the user the camera could not be opened (another app holds it, or it is disabled). */
public class CameraErrorHandler {

    public static void handleError(Context context, Exception e) {
        Log.e("CameraErrorHandler", "camera unavailable", e);
        Toast.makeText(context, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
    }
}
