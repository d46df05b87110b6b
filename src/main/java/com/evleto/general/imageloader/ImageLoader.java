/*
 * Static helpers that start Glide image loads into an ImageView or into a View's background, all
 * without keeping state between calls. Most public methods build a RequestOptions with a
 * placeholder, an error image, optional crop or corner rounding and a disk cache setting. They
 * then hand it to a private load, loadGif or loadBackground overload, chosen by the kind of model:
 * URL string, drawable resource id or File. Those private methods decode, apply the options and
 * bind the request to the target, printing and swallowing any exception raised while starting it.
 * loadBitmap and the URL loadGifImage build their Glide requests directly.
 */
package com.evleto.general.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class ImageLoader {


    public static void loadImageWithoutPlaceHolder(Context context, String url, ImageView imageView) {
        // No placeholder or error drawable is set; dontAnimate skips Glide's transition, and
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
        load(context, url, imageView, new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Delegates with the small placeholder as the default for both loading and error states.
        loadImage(context, url, imageView, R.drawable.general_image_placeholder_small);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        // The same resource serves as placeholder and error image, so a failed load looks the same
        // as one still in progress.
        load(context, url, imageView, new RequestOptions().placeholder(placeholderResId).error(placeholderResId).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        load(context, resId, imageView, new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadGifImage(Context context, int resId, ImageView imageView) {
        // dontAnimate is left out of both GIF loaders because in Glide it turns off animated
        // decoding, which would keep the GIF from playing.
        loadGif(context, resId, imageView, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadGifImage(Context context, String resId, ImageView imageView, int placeholderResId) {
        // resId here is a String model, so Glide treats it like any URL, path or URI string.
        loadGif(context, resId, imageView, new RequestOptions().placeholder(placeholderResId).error(placeholderResId).diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadGifImage(Context context, String url, ImageView imageView) {
        try {
            // override(720, 512) asks Glide to decode at that size instead of the view's measured
            // size; no disk cache strategy is set, so Glide's default applies.
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .override(720, 512)
                    .placeholder(R.drawable.general_image_placeholder_big_point9)
                    .error(R.drawable.general_image_placeholder_big_point9)
                    .listener(new RequestListener<GifDrawable>() {
                        // Returning false from both callbacks lets Glide carry on normally, so the
                        // target still shows the GIF or the error drawable; the listener changes
                        // nothing.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            // Any exception while starting the request, such as one from Glide.with on an unusable
            // Context, is printed and the load is dropped.
            e.printStackTrace();
        }
    }

    public static void loadViewBackground(Context context, String url, View view) {
        // No placeholder is given, so the background stays as it was until the image is ready, and
        // also on failure.
        loadBackground(context, url, view, new RequestOptions()
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.NONE skips the disk cache, so the image is fetched again from the URL
        // unless Glide's memory cache still holds it.
        load(context, url, imageView, new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_small)
                .error(R.drawable.general_image_placeholder_small)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE));
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // circleCrop cuts the bitmap to a circle, matching the circular placeholder.
        load(context, url, imageView, new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_circle_small)
                .error(R.drawable.general_image_placeholder_circle_small)
                .circleCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadCircleBigImage(Context context, String url, ImageView imageView) {
        // Same as loadCircleImage, but with the larger circular placeholder.
        load(context, url, imageView, new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_circle_big)
                .error(R.drawable.general_image_placeholder_circle_big)
                .circleCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadRoundCornerImage(Context context, String url, ImageView imageView, int radius, boolean centerCrop) {
        // Uses the big placeholder as the default.
        loadRoundCornerImage(context, url, imageView, radius, centerCrop, R.drawable.general_image_placeholder_big);
    }

    public static void loadRoundCornerImage(Context context, String url, ImageView imageView, int radius, boolean centerCrop, int placeholderResId) {
        // transform below changes this RequestOptions in place, which is why its result is not
        // reassigned.
        final RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Radius 8 with centerCrop crops to the view's shape and then rounds by 8 px; radius 8
        // without it rounds the uncropped bitmap; radius 0 or below with centerCrop only crops;
        // otherwise no transform is added. Cropping runs first so the crop cannot cut away the
        // rounded corners.
        if (radius > 0) {
            if (centerCrop) {
                options.transform(new CenterCrop(), new RoundedCorners(radius));
            } else {
                options.transform(new RoundedCorners(radius));
            }
        } else if (centerCrop) {
            options.transform(new CenterCrop());
        }
        load(context, url, imageView, options);
    }

    /**
     * Same transform choice as the URL version, for a drawable resource with the big placeholder
     * fixed.
     */
    public static void loadRoundCornerImage(Context context, int resId, ImageView imageView, int radius, boolean centerCrop) {
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_big)
                .error(R.drawable.general_image_placeholder_big)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (radius > 0) {
            if (centerCrop) {
                options.transform(new CenterCrop(), new RoundedCorners(radius));
            } else {
                options.transform(new RoundedCorners(radius));
            }
        } else if (centerCrop) {
            options.transform(new CenterCrop());
        }
        load(context, resId, imageView, options);
    }


    public static void loadRoundCornerImageNoCenterCrop(Context context, String url, ImageView imageView, int radius) {
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_big)
                .error(R.drawable.general_image_placeholder_big)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // This variant never center crops; a radius of 0 or below leaves the bitmap untransformed.
        if (radius > 0) {
            options.transform(new RoundedCorners(radius));
        }
        load(context, url, imageView, options);
    }

    public static void loadRoundCornerImage(Context context, String url, ImageView imageView, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        // Each corner gets its own radius, given clockwise from top-left; center crop always runs
        // first, even when all four radii are 0.
        load(context, url, imageView, new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_big)
                .error(R.drawable.general_image_placeholder_big)
                .transform(new CenterCrop(), new GranularRoundedCorners(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadRoundCornerImage(Context context, int resId, ImageView imageView, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        load(context, resId, imageView, new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_big)
                .error(R.drawable.general_image_placeholder_big)
                .transform(new CenterCrop(), new GranularRoundedCorners(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    /**
     * Only cropping is optional here; no rounding is applied to file images.
     */
    public static void loadFileImage(Context context, File file, ImageView imageView, boolean centerCrop) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_big)
                .error(R.drawable.general_image_placeholder_big)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            options.transform(new CenterCrop());
        }
        load(context, file, imageView, options);
    }


    public static void loadVideoRoundCornerImage(Context context, String url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_video_small_image_placeholder_small)
                .error(R.drawable.general_video_small_image_placeholder_small)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Always center crops; radius only decides whether rounding follows, so radius 0 gives a
        // cropped frame with square corners.
        if (radius > 0) {
            options.transform(new CenterCrop(), new RoundedCorners(radius));
        } else {
            options.transform(new CenterCrop());
        }
        load(context, url, imageView, options);
    }


    public static void loadRoundCornerSmallImage(Context context, String url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_small)
                .error(R.drawable.general_image_placeholder_small)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Same crop and rounding rule as loadVideoRoundCornerImage, but with the small
        // placeholder.
        if (radius > 0) {
            options.transform(new CenterCrop(), new RoundedCorners(radius));
        } else {
            options.transform(new CenterCrop());
        }
        load(context, url, imageView, options);
    }

    /**
     * 轮播广告加载方法
     *
     * @param context       上下文
     * @param bannerUrl     url
     * @param bannerImage   image
     * @param radius        圆角大小
     */
    public static void loadBannerImage(Context context, String bannerUrl, ImageView bannerImage, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.general_image_placeholder_banner)
                .error(R.drawable.general_image_placeholder_banner)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Unlike the other rounded loaders, a radius of 0 or below adds no transform at all, so
        // the banner is not center cropped either.
        if (radius > 0) {
            options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        load(context, bannerUrl, bannerImage, options);
    }

    public static void loadRoundCornerBackground(Context context, String url, View view, int radius) {
        // With no placeholder or error drawable, a failed load leaves the background untouched,
        // since ViewTarget.onLoadFailed does nothing.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (radius > 0) {
            options.transform(new CenterCrop(), new RoundedCorners(radius));
        } else {
            options.transform(new CenterCrop());
        }
        loadBackground(context, url, view, options);
    }

    public static void loadBitmap(Context context, String url, BitmapLoadListener listener){
        // A null context returns before any request is made, so the listener gets neither
        // callback.
        if (null == context){
            return;
        }

        // Decoding at 120 by 120 with centerCrop hands the listener a bitmap of exactly 120 x 120.
        RequestOptions options = new RequestOptions()
                .override(120, 120)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // This request is not wrapped in try/catch, so an exception from Glide.with reaches the
        // caller.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new BitmapTarget() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // With a null listener the loaded bitmap is simply dropped.
                        if (null != listener){
                            listener.loadReady(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (null != listener){
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * asBitmap decodes to a static bitmap, so an animated source shows a single frame; callers get
     * no signal when starting the request fails.
     */
    private static void load(Context context, String url, ImageView imageView, final RequestOptions options) {
        try {
            Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File counterpart of the URL load, with the same exception handling.
     */
    private static void load(Context context, File file, ImageView imageView, final RequestOptions options) {
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(file)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawable resource counterpart of the URL load.
     */
    private static void load(Context context, int resId, ImageView imageView, final RequestOptions options) {
        try {
            Glide.with(context).asBitmap().load(resId).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * asGif decodes to a GifDrawable; a source that is not a GIF fails and shows the error
     * drawable, if one is set.
     */
    private static void loadGif(Context context, int resId, ImageView imageView, final RequestOptions options) {
        try {
            Glide.with(context).asGif().load(resId).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadGif(Context context, String resId, ImageView imageView
            , final RequestOptions options) {
        try {
            Glide.with(context).asGif().load(resId).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without asBitmap, Glide loads a Drawable; CustomViewTarget waits for the view to be measured
     * before the load runs.
     */
    private static void loadBackground(Context context, String url, final View view, final RequestOptions options) {
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(new ViewTarget(view) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The superclass method is the empty ViewTarget body, so setBackground
                            // is the only visible effect.
                            super.onResourceReady(resource, transition);
                            view.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
