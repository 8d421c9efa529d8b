/*
 * Tells whether a template item has a template schema, treating a null or empty schema as none.
 */
package unnamed;

import android.text.TextUtils;

import com.eltator.ui.template.item.ITemplateItem;

/**
 * 模版工具类
 */
public final class TemplateUtils {

    public static boolean $default$hasTemplate(ITemplateItem t) {
        return !TextUtils.isEmpty(t.getTemplateSchema());
    }

}
