/*
 * Lets callers pass null, which Uri.parse itself rejects, and still get a Uri back.
 */
package com.cyvonex.appengine.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 解析 Uri，null 或空字符串时按空字符串解析
 */
public class UriUtils {

    public static Uri parse(String uriString) {
        return Uri.parse(TextUtils.isEmpty(uriString) ? "" : uriString);
    }

}
