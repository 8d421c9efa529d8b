package unnamed;

import android.app.Activity;
import android.content.Context;

import com.eltator.pay.bind.IBind;
import com.eltator.ui.imageedit.ImageEditActivity;

/**
 * Lets a screen go on only once nothing bought on this device waits to be bound to the account
 * (the photo picker's entries check it, as the editor's does).
 */
public class BindCheckHelper {

    private final Context mContext;

    private BindCheckHelper(Context context) {
        mContext = context;
    }

    public static BindCheckHelper getInstance(Context context) {
        return new BindCheckHelper(context);
    }

    public void checkBind(IBind.OnCheckBindListener listener) {
        ImageEditActivity.checkVipOrder(mContext instanceof Activity ? (Activity) mContext : null, listener);
    }
}
