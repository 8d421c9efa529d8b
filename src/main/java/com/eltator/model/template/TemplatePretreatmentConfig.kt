package com.eltator.model.template

/**
 * What a background pretreatment does (blur, filter, adjust); its value is in Pretreatment.
 */
interface TemplatePretreatmentConfig
