/*
 * A Serializable wrapper that holds one public picture source string.
 */
package com.eltator.ui.workspce;

import java.io.Serializable;

public class StylizeIntentObject implements Serializable {
    public String src;   // Stylize picture source.

    public StylizeIntentObject(String src) {
        this.src = src;
    }
}
