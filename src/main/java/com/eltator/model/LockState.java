/*
 * Holds a list of LockItem entries plus a description text.
 */
package com.eltator.model;

import java.io.Serializable;
import java.util.List;

public class LockState implements Serializable {
    public List<LockItem> list;

    public String desc;
}
