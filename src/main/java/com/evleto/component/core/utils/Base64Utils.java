/*
 * Converts strings to and from Base64 with the default charset and DEFAULT flags, returning the
 * input unchanged when encoding or decoding throws.
 */
package com.evleto.component.core.utils;

import android.util.Base64;

public class Base64Utils {
    public static String encode(String s) {
        try {
            // DEFAULT wraps long output with line breaks and ends it with a newline.
            return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            return s;
        }
    }

    public static String decode(String s) {
        try {
            byte[] bdata = Base64.decode(s, Base64.DEFAULT);
            return new String(bdata);
        } catch (Exception e) {
            return s;
        }
    }
}
