/*
 * Glide CustomTarget for Bitmap results with an empty onLoadCleared, so subclasses only implement
 * onResourceReady.
 */
package com.evleto.general.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * 只取 Bitmap 的加载目标
 */
public abstract class BitmapTarget extends CustomTarget<Bitmap> {

    /**
     * Nothing from the Bitmap is kept here, so there is no reference to drop when Glide clears the
     * request.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
