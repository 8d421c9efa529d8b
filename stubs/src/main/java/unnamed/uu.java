// Stand-in for the home screen's obfuscated start-up call ru.b(uu.b(context)) (obfuscated names
// of an SDK no served library matches): uu.b builds that SDK's setup from the application context.
package unnamed;

import android.content.Context;

public class uu {

    final Context context;

    private uu(Context context) {
        this.context = context;
    }

    public static uu b(Context context) {
        return new uu(context.getApplicationContext());
    }
}
