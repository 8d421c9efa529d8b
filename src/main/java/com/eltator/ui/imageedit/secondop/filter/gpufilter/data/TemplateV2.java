package com.eltator.ui.imageedit.secondop.filter.gpufilter.data;

/**
 * Version 2: a later format that this app reads but does not draw.
 */
public class TemplateV2 extends Template {
}
