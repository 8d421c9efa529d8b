package com.eltator.ui.imageedit.secondop;

/**
 * Thrown when a second-level tool cannot be built on this device or for this picture; the editor
 * then does not open the tool.
 */
public class CreateOpException extends RuntimeException {
    public CreateOpException(String message) {
        super(message);
    }
}
