/*
 * Runtime-retained marker annotation placed on TemplateStaticHolder.currentMode.
 */
package com.eltator.ui.template

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

@Retention(RetentionPolicy.RUNTIME)
annotation class TemplateState
