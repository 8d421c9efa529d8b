package com.eltator.ui.imageedit.secondop.signature;

/**
 * Hears the signature pad: a signature begun on an empty pad, each stroke's change, a stroke done.
 */
public interface SignatureListener {
    void onStartSigning();

    void onSigned();

    void onCalligraphicChage();
}
