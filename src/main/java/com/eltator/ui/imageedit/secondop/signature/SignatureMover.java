/*
 * Snapshots the signature paster's position matrix so that a cancel can put it back. Call init
 * before cancel or getOriginSignatureMatrix, because only init takes the snapshot.
 */
package com.eltator.ui.imageedit.secondop.signature;

import android.graphics.Matrix;

import com.eltator.ui.imageedit.IImageEditView;

public class SignatureMover {

    private IImageEditView imageEditView;

    private Matrix mOriginSignatureMatrix;

    public SignatureMover(IImageEditView imageEditView) {
        this.imageEditView = imageEditView;
    }

    public void init() {
        SignaturePaster signaturePaster = imageEditView.getSignaturePaster();
        if (signaturePaster == null) {
            return;
        }
        // The snapshot is a copy, so later moves of the paster leave it unchanged, and cancel can
        // restore the position as it was when init ran.
        mOriginSignatureMatrix = new Matrix(signaturePaster.getPositionMatrix());

    }

    public void cancel() {
        SignaturePaster signaturePaster = imageEditView.getSignaturePaster();
        if (signaturePaster == null) {
            return;
        }
        if (mOriginSignatureMatrix != null)
            signaturePaster.setPositionMatrix(mOriginSignatureMatrix);
    }


    public Matrix getOriginSignatureMatrix() {
        return new Matrix(mOriginSignatureMatrix);
    }
}
