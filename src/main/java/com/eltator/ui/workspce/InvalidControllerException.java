/*
 * An unchecked exception that carries only a message and is a NullPointerException subtype.
 */
package com.eltator.ui.workspce;

public class InvalidControllerException extends NullPointerException {
    public InvalidControllerException(String s) {
        super(s);
    }
}
