package com.eltator.ui.imageedit.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The user's hand-written signature, kept between edits as a PNG in the app's files.
 */
public class SignatureCache {
    private final File mFile;

    public SignatureCache(Context context) {
        mFile = new File(context.getFilesDir(), "signature.png");
    }

    public boolean exists() {
        return mFile.exists();
    }

    /** The stored signature, or null when there is none or it cannot be read. */
    public Bitmap getStorageSignature() {
        return exists() ? BitmapFactory.decodeFile(mFile.getAbsolutePath()) : null;
    }

    public void storeSignature(Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(mFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            mFile.delete();
        }
    }

    public void delete() {
        mFile.delete();
    }
}
