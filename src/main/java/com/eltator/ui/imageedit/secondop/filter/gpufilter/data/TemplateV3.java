package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

/**
 * Version 3: a later format that this app reads but does not draw.
 */
public class TemplateV3 extends Template {
}
