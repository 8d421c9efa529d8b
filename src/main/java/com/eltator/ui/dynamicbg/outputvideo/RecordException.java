package com.eltator.ui.dynamicbg.outputvideo;

public class RecordException extends Exception {

    /**
     * e is kept as the cause of this exception.
     */
    public RecordException(String message, Exception e) {
        super(message, e);
    }

}
