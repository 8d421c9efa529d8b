package com.eltator.view.ait;

/**
 * A mention's range in a comment's text.
 */
public class FormatRange {
    /**
     * How a mention is written when the comment is sent.
     */
    public interface FormatData {
        CharSequence formatCharSequence();
    }
}
