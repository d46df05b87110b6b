/*
 * Applies one visibility value to each given view, skipping null entries; an empty argument list
 * changes nothing.
 */
package com.cyvonex.appengine.utils;

import android.view.View;

public class ViewUtils {

    public static void visibility(int visibility, View... viewArray) {
        for (View view : viewArray) {
            if (null != view) {
                view.setVisibility(visibility);
            }
        }
    }

}
