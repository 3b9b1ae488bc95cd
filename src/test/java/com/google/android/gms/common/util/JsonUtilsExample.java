/*
 * Runs the JSON helpers on sample input and prints their results: an equivalence check between two
 * objects, and the escaped form of a string holding quotes, slash, backslash, tab and newline.
 */
package com.google.android.gms.common.util;

import org.json.JSONObject;
import org.junit.Test;

/** The JSON helpers' short example (README): run with mvn -q test -Dtest=JsonUtilsExample */
public class JsonUtilsExample {

    @Test
    public void run() throws Exception {
        JSONObject first = new JSONObject("{\"name\":\"Runner\",\"sizes\":[8,9],\"stock\":{\"S1\":4}}");
        // The same members as first, listed in reverse key order.
        JSONObject second = new JSONObject("{\"stock\":{\"S1\":4},\"sizes\":[8,9],\"name\":\"Runner\"}");
        System.out.println("areJsonValuesEquivalent(" + first + ", " + second + ") = " + JsonUtils.areJsonValuesEquivalent(first, second));
        String text = "say \"hi\" / back\\slash\ttab\nline";
        System.out.println("escapeString(" + text + ") = " + JsonUtils.escapeString(text));
    }
}
