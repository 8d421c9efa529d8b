package com.eltator.ui.template.item;

import android.view.View;

import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.template.TemplateLoadingActivity;

/**
 * "Same template" on a work or a draft: opens the template it was made with.
 */
public class TemplateItemHelper {

    /**
     * Reports the tap with where it came from, then opens the item's template (loaded by its
     * schema). An item without a template does nothing.
     */
    public static void enterTemplate(View clicked, View image, ITemplateItem item, String from) {
        if (item == null || !item.hasTemplate()) {
            return;
        }
        StatisticWrapper.report(clicked.getContext(), "SameTemplate_BtnClick", "from", from,
                "templateSchema", item.getTemplateSchema());
        TemplateLoadingActivity.startActivity(clicked.getContext(), item.getTemplateSchema());
    }
}
