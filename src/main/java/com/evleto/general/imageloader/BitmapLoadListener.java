/*
 * Callback pair for loading a bitmap: one method receives the Bitmap, the other signals failure.
 */
package com.evleto.general.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void loadReady(Bitmap bitmap);

    void onError();
}
