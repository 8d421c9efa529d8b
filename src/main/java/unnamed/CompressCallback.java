package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

/** How a video export goes: its progress, then its file, a cancel or an error. Called on the UI thread. */
public interface CompressCallback {

    void onProgress(long progress, long from);

    void onSuccess(@NonNull File path);

    void onCancel();

    void onError(String error);
}
