// Stands in for me.jessyan.autosize.AutoSizeCompat (AndroidAutoSize, in the fork with cache keys).
// Working replacement: sets the density, densityDpi and scaledDensity of Resources.getDisplayMetrics() so that the
// current screen width (or height) in pixels is the given design size in dp; scaledDensity keeps the user's font
// scale. The cache key only names a (size, side) pair: the values are cheap to compute and are computed on each call.
// autoConvertDensityOfGlobal: no global design size is configured (no design_width_in_dp meta-data), so the global
// adaptation is the device's own density (Resources.getSystem()).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp) {
        convert(resources, resources.getDisplayMetrics().widthPixels / designWidthInDp);
    }

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp, int cacheKey) {
        autoConvertDensityBaseOnWidth(resources, designWidthInDp);
    }

    public static void autoConvertDensityBaseOnHeight(Resources resources, float designHeightInDp) {
        convert(resources, resources.getDisplayMetrics().heightPixels / designHeightInDp);
    }

    public static void autoConvertDensityBaseOnHeight(Resources resources, float designHeightInDp, int cacheKey) {
        autoConvertDensityBaseOnHeight(resources, designHeightInDp);
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        convert(resources, Resources.getSystem().getDisplayMetrics().density);
    }

    /** A non-zero key for the design size and the side it is based on. */
    public static int getAutoConvertCacheKey(float sizeInDp, boolean isBaseOnWidth) {
        return Math.round(sizeInDp * 100) * 2 + (isBaseOnWidth ? 1 : 2);
    }

    private static void convert(Resources resources, float density) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * resources.getConfiguration().fontScale;
    }
}
