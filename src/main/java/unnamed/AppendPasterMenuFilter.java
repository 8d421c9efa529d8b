/*
 * Predicate over paster menu items that defers to the adapter listener's isEntireItem check. It
 * holds no instance state, so the shared instance can serve every caller.
 */
package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.ui.imageedit.secondop.appendpaster.AppendPasterMenuItem;
import com.eltator.ui.imageedit.secondop.appendpaster.adapter.AppendPasterMenuAdapter;

public final class AppendPasterMenuFilter implements Predicate<AppendPasterMenuItem> {

    public static final AppendPasterMenuFilter instance = new AppendPasterMenuFilter();

    @Override
    public boolean test(AppendPasterMenuItem appendPasterMenuItem) {
        return AppendPasterMenuAdapter.MenuItemClickListener.isEntireItem(appendPasterMenuItem);
    }
}
