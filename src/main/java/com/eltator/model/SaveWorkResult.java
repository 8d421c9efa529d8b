/*
 * Carries the id of a saved work, read through getWorkId.
 */
package com.eltator.model;

import java.io.Serializable;

public class SaveWorkResult implements Serializable{

    public String worksId;

    public String getWorkId() {
        return worksId;
    }
}
