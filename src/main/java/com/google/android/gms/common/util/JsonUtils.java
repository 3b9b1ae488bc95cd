/*
 * Compares JSON values structurally by recursing through JSONObject and JSONArray, and escapes
 * strings for embedding in JSON text. The equivalence check stops at the first difference.
 * Escaping walks the regex matches and builds a new string only when something must change.
 */
package com.google.android.gms.common.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for deep comparison and string escaping.
 */
public final class JsonUtils {
    private static final Pattern ESCAPE_PATTERN = Pattern.compile("\\\\.");
    /**
     * Matches one character that needs escaping inside a JSON string: backslash, quote, slash, or
     * the control characters \b \f \n \r \t.
     */
    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[\\\\\"/\b\f\n\r\t]");

    // Deep equality of JSON values: objects by keys, arrays by position, the rest by equals().
    public static boolean areJsonValuesEquivalent(Object first, Object second) {
        int i = 0;
        // The same reference, including two nulls, is equal.
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if ((first instanceof JSONObject) && (second instanceof JSONObject)) {
            JSONObject firstObject = (JSONObject) first;
            JSONObject secondObject = (JSONObject) second;
            // With equal sizes, every key of the first being found in the second means both key
            // sets match.
            if (firstObject.length() != secondObject.length()) {
                return false;
            }
            // Key order is irrelevant, because each key is looked up by name in the second object.
            Iterator<String> keys = firstObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!secondObject.has(key)) {
                    return false;
                }
                try {
                    // Recursion compares nested objects and arrays by the same rules, so nesting
                    // depth is limited only by the stack.
                    if (!areJsonValuesEquivalent(firstObject.get(key), secondObject.get(key))) {
                        return false;
                    }
                } catch (JSONException e) {
                    // A value that cannot be read counts as unequal instead of propagating the
                    // exception.
                    return false;
                }
            }
            return true;
        } else if (!(first instanceof JSONArray) || !(second instanceof JSONArray)) {
            // Reached for every pair that is not two objects or two arrays. An object against an
            // array falls to equals and is false. Scalars compare by their own equals, so an
            // Integer 1 and a Long 1 are unequal, as are "1" and 1.
            return first.equals(second);
        } else {
            JSONArray firstArray = (JSONArray) first;
            JSONArray secondArray = (JSONArray) second;
            if (firstArray.length() != secondArray.length()) {
                return false;
            }
            // i advances only after a match. Any mismatch or read failure returns false.
            while (i < firstArray.length()) {
                try {
                    // Elements are compared by position, so [1,2] and [2,1] differ.
                    if (!areJsonValuesEquivalent(firstArray.get(i), secondArray.get(i))) {
                        return false;
                    }
                    i++;
                } catch (JSONException e) {
                    return false;
                }
            }
            return true;
        }
    }

    // Escapes characters that are special inside a JSON string literal.
    public static String escapeString(String str) {
        // null and "" are returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // find() walks the matches left to right, and each appendReplacement first copies the
        // unmatched text before that match into the buffer.
        Matcher matcher = SPECIAL_CHARS_PATTERN.matcher(str);
        // The buffer is created only on the first match, so a string without special characters
        // comes back as the same instance.
        StringBuffer buffer = null;
        while (matcher.find()) {
            if (buffer == null) {
                buffer = new StringBuffer();
            }
            // Each match is a single character from the pattern's class, so its first char selects
            // the replacement.
            switch (matcher.group().charAt(0)) {
                case '\b':
                    // appendReplacement treats backslash as an escape, so the source literal
                    // "\\\\b" outputs the two characters \b. For example, a tab becomes \t.
                    matcher.appendReplacement(buffer, "\\\\b");
                    break;
                case '\t':
                    matcher.appendReplacement(buffer, "\\\\t");
                    break;
                case '\n':
                    matcher.appendReplacement(buffer, "\\\\n");
                    break;
                case '\f':
                    matcher.appendReplacement(buffer, "\\\\f");
                    break;
                case '\r':
                    matcher.appendReplacement(buffer, "\\\\r");
                    break;
                case '"':
                    // This literal reaches appendReplacement as \\\" and is output as \" .
                    matcher.appendReplacement(buffer, "\\\\\\\"");
                    break;
                case '/':
                    // The slash is escaped too, so a/b becomes a\/b.
                    matcher.appendReplacement(buffer, "\\\\/");
                    break;
                case '\\':
                    // The four backslashes in this replacement yield two in the output, so one
                    // backslash in the input becomes two.
                    matcher.appendReplacement(buffer, "\\\\\\\\");
                    break;
                // Never reached, since the pattern matches only the characters handled above.
                default:
                    break;
            }
        }
        // appendTail adds the text after the last match.
        return buffer == null ? str : matcher.appendTail(buffer).toString();
    }
}
