/*
 * Tip type with its list of text lines.
 */
package com.eltator.model;

import java.io.Serializable;
import java.util.List;

public class GentleTips implements Serializable {

    public List<String> textList;
    public int type;

    /**
     * A null list counts as 0 lines.
     */
    public int size() {
        return textList == null ? 0 : textList.size();
    }
}
