package unnamed;

import com.telmetor.baseframework.function.Predicate;
import com.eltator.model.imageedit.MenuEditingModel;
import com.eltator.ui.imageedit.config.part.TemplateConfig;

public final class TemplateItemPredicate2 implements Predicate {
    /**
     * Stateless, so the single shared instance serves every caller.
     */
    public static final TemplateItemPredicate2 INSTANCE = new TemplateItemPredicate2();

    /**
     * Delegates to TemplateConfig.matchesItem; a non-null argument that is not a
     * MenuEditingModel.Item throws ClassCastException.
     */
    @Override
    public final boolean test(Object obj) {
        return TemplateConfig.matchesItem((MenuEditingModel.Item) obj);
    }
}
