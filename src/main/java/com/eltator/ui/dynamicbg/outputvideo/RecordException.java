package com.eltator.ui.dynamicbg.outputvideo;

public class RecordException extends Exception {

    /**
     * e must not be null, because its cause is read here.
     */
    public RecordException(String message, Exception e) {
        super(message, e.getCause());
    }

}
