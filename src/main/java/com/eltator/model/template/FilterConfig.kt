package com.eltator.model.template

import com.eltator.model.imageedit.ResourcesModel

/**
 * A filter pretreatment: the filter resource itself, so it goes to the filter chain as one.
 */
class FilterConfig : ResourcesModel.ResourceItem(), TemplatePretreatmentConfig
