package com.eltator.view.ait;

/**
 * Something that can be inserted into a comment as a highlighted mention, such as an author.
 */
public interface InsertData {
    CharSequence charSequence();

    FormatRange.FormatData formatData();

    int color();

    int getType();
}
