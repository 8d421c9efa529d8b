package com.eltator.ui.home.adapter;

/**
 * An entry of a works list (ProductAdapter): a work, or a row shown between works.
 */
public interface WorksItem {
}
