/*
 * Static helpers for Android text: resource lookup, pixel width measuring with a Paint,
 * width-based sorting and font-size fitting, null-to-empty and trimming conversions,
 * number-to-letter mapping, exception-swallowing String.format wrappers, and counting or cutting a
 * string by regex-matched words. The width helpers all go through measureString. The
 * resource-based format overloads go through getString, so a zero id or a null Context gives an
 * empty pattern and therefore an empty result. Failures are logged through BobbyLogUtils and
 * turned into fallback values ("", -1 or "-") rather than thrown.
 */
package com.evleto.component.core.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evleto.general.core.log.BobbyLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * Returns "" without touching Resources when the id is 0 or there is no Context.
     */
    public static String getString(Context context, int resId) {

        if (resId == 0 || context == null) {
            return "";
        }
        return context.getString(resId);
    }


    /**
     * 获取字符串的宽度
     */
    public static float measureString(String string, Paint paint) {
        // A null string or Paint measures as 0, so callers that compare widths treat it as the
        // narrowest text.
        if (paint == null || string == null) {
            return 0f;
        }
        float width = paint.measureText(string);
        return width;
    }


    /**
     * 给字符串按实际宽度排序
     *
     * @param isDown -1 为降序，其他为升序
     */
    public static List<String> sortStringByLength(List<String> list, final int isDown) {
        // Null or empty input gives null, not an empty list.
        if (list == null || list.size() == 0) {
            return null;
        }
        long start = System.currentTimeMillis();
        // A fresh Paint at text size 20 is used only so the widths can be compared with one
        // another; the resulting order does not depend on any view's real text size.
        Paint paint = new Paint();
        paint.setTextSize(20f);
        List<String> dataList = new ArrayList<>();

        // Pairs each string with its measured width so each string is measured once, not on every
        // comparison.
        List<MeasureStringModel> modelList = new ArrayList<>();
        for (String text : list) {
            MeasureStringModel model = new MeasureStringModel();
            model.text = text;
            model.width = measureString(text, paint);
            modelList.add(model);
        }
        // Collections.sort is stable, so strings of equal width keep their input order in both
        // directions; for example widths 30, 10, 30 sorted with -1 give the two 30 entries first,
        // in their original order.
        if (isDown == -1) {
            Collections.sort(modelList, new Comparator<MeasureStringModel>() {
                @Override
                public int compare(MeasureStringModel o1, MeasureStringModel o2) {
                    return o2.width.compareTo(o1.width);
                }
            });

        } else {
            Collections.sort(modelList, new Comparator<MeasureStringModel>() {
                @Override
                public int compare(MeasureStringModel o1, MeasureStringModel o2) {
                    return o1.width.compareTo(o2.width);
                }
            });
        }

        for (MeasureStringModel model : modelList) {
            dataList.add(model.text);
        }

        BobbyLogUtils.d("sortStringByLength cost Time (ms): " + (System.currentTimeMillis() - start));
        return dataList;
    }


    /**
     * 按指定尺寸缩放最大显示尺寸
     *
     * @param text          需要显示的文字
     * @param maxSize       最大显示尺寸
     * @param scaleSize     缩放尺寸
     * @param scaleMaxWidth 限制文字显示宽度 dip
     * @return 需要设置的字号 sp
     */
    public static int resizeTextSize(Context context, String text, int maxSize, int scaleSize, int scaleMaxWidth) {
        Paint paint = new Paint();
        // maxSize is converted from sp to px and scaleMaxWidth from dip to px, so both sides of
        // the comparison are in pixels.
        paint.setTextSize(DensityUtils.sp2px(maxSize, context));
        // Only one fallback size is tried; scaleSize is returned without measuring the text at
        // that size.
        if (measureString(text, paint) > DensityUtils.dip2px(scaleMaxWidth, context)) {
            return scaleSize;
        } else {
            return maxSize;
        }
    }


    /**
     * 自动控制字号大小-直到文字显示的标准
     *
     * @param text          需要显示的文字
     * @param maxSize       最大显示尺寸
     * @param scaleMaxWidth 限制文字显示宽度 dip
     * @return 需要设置的字号 sp
     */
    public static int resizeTextSizeUntilFit(Context context, String text, int maxSize, int scaleMaxWidth) {
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(maxSize, context));
        // Steps down one sp at a time and re-measures; the first size whose width is within the
        // limit is returned, and maxSize itself when the text already fits.
        while (measureString(text, paint) > DensityUtils.dip2px(scaleMaxWidth, context)) {
            maxSize--;
            paint.setTextSize(DensityUtils.sp2px(maxSize, context));
        }
        return maxSize;
    }


    /**
     * Null or empty input gives "", otherwise leading and trailing whitespace is removed with
     * String.trim.
     */
    public static String getNotNullTrimString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return string.trim();
        }
    }


    public static String getNotNullString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * 将\n字符换成换行符，并且每行都去除首尾空格
     */
    public static String getNotNullStringReplaceWrapTrim(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            // Turns the two-character sequence backslash and n into a real newline first, so
            // escaped and real line breaks are both split below.
            s = s.replace("\\n", "\n");
            StringBuffer sb = new StringBuffer();
            // String.split drops trailing empty pieces, so trailing newlines vanish; for example
            // text holding "a ", then backslash and n, then " b" and a final newline comes out as
            // "a", newline, "b".
            String lines[] = s.split("\n");
            int len = lines.length;
            for (int i = 0; i < len; i++) {
                sb.append(lines[i].trim());
                if (i < len - 1) {
                    sb.append("\n");
                }
            }
            return sb.toString();
        }
    }

    /**
     * 清除字符串首尾的控制符
     */
    public static String trimIgnoreSpace(String s) {

        if (s == null) {
            return "";
        }
        int pos = 0;
        int length = s.length();
        int start = pos;
        int last = pos + length - 1;
        int end = last;
        // Only characters below ' ' (code 32), such as tab, newline and carriage return, are
        // stripped; ordinary spaces at the ends are kept, unlike String.trim.
        while ((start <= end) && (s.charAt(start) < ' ')) {
            start++;
        }
        while ((end >= start) && (s.charAt(end) < ' ')) {
            end--;
        }
        // Reached when every character is a control character, and also for the empty string.
        if (start > end) {
            return "";
        }
        // The original instance is returned when nothing was stripped.
        if (start != pos || end != last) {
            s = s.substring(start, end + 1);
        }
        return s;
    }


    /**
     * 数字转大写字母，0 对应 A，小于 0 或大于 26 时返回 "-"
     */
    public static String convertIntToBigLetter(final int value) {
        StringBuilder builder = new StringBuilder();

        if (value < 0) {
            builder.append("-");
        } else if (value > 26) {
            builder.append("-");
        } else {
            // Maps 0 to 'A', 1 to 'B' and so on by adding to the character code; 12 gives 'M'.
            builder.append((char) ('A' + value));
        }

        return builder.toString();
    }

    /**
     * 数字字符串转大写字母，解析失败时返回 "-"
     */
    public static String convertIntToBigLetter(final String valueStr) {
        // Unparseable or null input becomes -1 through toInt, which then maps to "-"; "12" gives
        // "M".
        final int value = StringUtils.toInt(valueStr);
        return convertIntToBigLetter(value);
    }

    /**
     * 从String转换成int，失败时返回 -1
     */
    public static int toInt(final String s) {
        try {
            // Integer.parseInt rejects surrounding spaces and decimals, so " 5" and "5.0" also
            // give -1; a parsed "-1" returns the same -1 as a failure.
            return Integer.parseInt(s);
        } catch (final NumberFormatException | NullPointerException e) {
            BobbyLogUtils.e(e);
            return -1;
        }
    }

    /**
     * String.format()的改良版:<br>
     * -- 屏蔽格式异常
     */
    public static String format(String format, Object... args) {
        try {
            // Locale.CHINA fixes digit and separator formatting regardless of the device locale; a
            // bad pattern or mismatched arguments give "" after logging.
            return String.format(Locale.CHINA, format, args);
        } catch (final Exception e) {
            BobbyLogUtils.e(e);
            return "";
        }
    }

    /**
     * String.format()的改良版:通过资源文件id传递参数<br>
     * -- 屏蔽格式异常
     */
    public static String format(final Context context, final int formatResid, final Object... args) {
        try {
            // The pattern comes from getString, so an id of 0 or a null Context formats "" and
            // returns "".
            return String.format(Locale.CHINA, getString(context, formatResid), args);
        } catch (final Exception e) {
            BobbyLogUtils.e(e);
            return "";
        }
    }

    /**
     * String.format()的改良版:格式与参数均为资源文件id<br>
     * -- 屏蔽格式异常
     */
    public static String format(final Context context, final int formatResid, final int args) {
        try {
            // Both ids are looked up as strings, and the second string is passed as the single
            // argument; args is a resource id, not a number to format.
            return String.format(Locale.CHINA, getString(context, formatResid), getString(context, args));
        } catch (final Exception e) {
            BobbyLogUtils.e(e);
            return "";
        }
    }


    /**
     * 计算训练音标有几个单词
     *
     * @param word 音标
     */
    public static int calculateStringWordsLength(String word) {

        int result = 0;
        if (word == null || word.length() == 0) {
            return result;
        }
        // Each match is either a single-quoted span, matched lazily up to the next quote, or a run
        // of word characters; for "'ab cd' ef" the matches are "'ab cd'" and "ef", giving 2. A
        // quote with no closing partner is skipped, and the letters after it count on their own.
        Matcher m = Pattern.compile("(?:('.+?')|(\\w+))").matcher(word);
        while (m.find()) {
            result++;
        }
        return result;
    }


    /**
     * 截取音标几个单词
     *
     * @param spacingCount 截取几个单词
     */
    public static String subStringByWordsLength(String word, int spacingCount) {

        if (word == null || word.length() == 0 || spacingCount <= 0) {
            return "";
        }
        int result = 0;
        // Same pattern as the counter, so counting and cutting agree on what one word is.
        Matcher m = Pattern.compile("(?:('.+?')|(\\w+))").matcher(word);
        while (m.find()) {
            result++;
            if (result >= spacingCount) {
                // Cuts just after the match that reaches spacingCount, so "'ab cd' ef gh" with 2
                // gives "'ab cd' ef"; with fewer matches than spacingCount the whole string is
                // returned.
                word = word.substring(0, m.end());
                break;
            }
        }
        return word;
    }


    /**
     * width is a boxed Float so the comparators can call compareTo; it is never null here because
     * measureString always returns a value.
     */
    private static class MeasureStringModel {
        public String text;
        public Float width;
    }

}
