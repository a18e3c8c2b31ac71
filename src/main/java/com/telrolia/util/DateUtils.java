/*
 * Formats and parses dates with a SimpleDateFormat built fresh on every call in the default
 * locale, so no formatter instance is shared between calls; parsing hands back the caller's
 * fallback instead of throwing.
 */
package com.telrolia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The fallback when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern, Date fallback) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }
}
