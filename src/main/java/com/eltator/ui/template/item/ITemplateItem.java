package com.eltator.ui.template.item;

import unnamed.TemplateUtils;

/**
 * Something made with a template (a work, a draft): the template's schema, if any.
 */
public interface ITemplateItem {

    String getTemplateSchema();

    default boolean hasTemplate() {
        return TemplateUtils.$default$hasTemplate(this);
    }
}
