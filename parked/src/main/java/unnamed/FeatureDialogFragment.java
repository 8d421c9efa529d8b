/*
 * Builds each dialog as a CompatDialog and applies the fragment's style to it through the support
 * window-feature request. Any other dialog type is handed to the base class.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class FeatureDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new CompatDialog(getContext(), getTheme());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        if (dialog instanceof CompatDialog) {
            CompatDialog d = (CompatDialog) dialog;
            // STYLE_NO_TITLE and STYLE_NO_FRAME only drop the title. STYLE_NO_INPUT also makes the
            // window neither focusable nor touchable. Any other style leaves the dialog unchanged.
            switch (style) {
                case STYLE_NO_TITLE:
                case STYLE_NO_FRAME:
                    d.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                    break;
                case STYLE_NO_INPUT:
                    d.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    d.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            }

        } else {
            super.setupDialog(dialog, style);
        }
    }
}
