// Stands in for com.hpplay.glide.Glide (the Glide copy repackaged inside the Lebo screen-casting SDK).
// Working replacement: hands over to the real Glide (com.bumptech.glide), whose request builder the callers chain
// with load(url).into(imageView).
package com.hpplay.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
