/*
 * Adapts any View as a Glide Drawable target by giving empty bodies to the three CustomViewTarget
 * callbacks, so a subclass overrides only what it needs; loadBackground overrides onResourceReady
 * to set the background.
 */
package com.evleto.general.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ViewTarget extends CustomViewTarget<View, Drawable> {

    public ViewTarget(View view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

    }
}
