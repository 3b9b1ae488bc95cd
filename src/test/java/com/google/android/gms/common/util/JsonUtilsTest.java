/*
 * Pins down the JSON helpers' expected behaviour: equivalence that looks through nested objects
 * and arrays while ignoring key order, and escaping of every JSON special character.
 */
package com.google.android.gms.common.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The JSON helpers: deep equality and escaping. */
public class JsonUtilsTest {

    @Test
    public void comparesJsonValuesDeeply() throws Exception {
        JSONObject first = new JSONObject("{\"a\":1,\"b\":[1,{\"c\":\"x\"}],\"d\":null}");
        // The same members in another key order, so only keys and values may count.
        assertTrue(JsonUtils.areJsonValuesEquivalent(first, new JSONObject("{\"d\":null,\"b\":[1,{\"c\":\"x\"}],\"a\":1}")));
        assertTrue(JsonUtils.areJsonValuesEquivalent(null, null));
        assertFalse(JsonUtils.areJsonValuesEquivalent(first, null));
        // a mismatch at each level: a plain value, an object's keys and size, an array's items and length
        assertFalse(JsonUtils.areJsonValuesEquivalent(first, new JSONObject("{\"a\":2,\"b\":[1,{\"c\":\"x\"}],\"d\":null}")));
        assertFalse(JsonUtils.areJsonValuesEquivalent(first, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":\"x\"}],\"e\":null}")));
        assertFalse(JsonUtils.areJsonValuesEquivalent(first, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":\"x\"}]}")));
        assertFalse(JsonUtils.areJsonValuesEquivalent(first, new JSONObject("{\"a\":1,\"b\":[1,{\"c\":\"y\"}],\"d\":null}")));
        // Arrays compare item by item, so the same items in another order must differ.
        assertFalse(JsonUtils.areJsonValuesEquivalent(new JSONArray("[1,2]"), new JSONArray("[2,1]")));
        assertFalse(JsonUtils.areJsonValuesEquivalent(new JSONArray("[1,2]"), new JSONArray("[1,2,3]")));
        // An array never matches an object, even an object whose key "0" holds the array's only
        // item.
        assertFalse(JsonUtils.areJsonValuesEquivalent(new JSONArray("[1]"), new JSONObject("{\"0\":1}")));
    }

    @Test
    public void escapesEverySpecialCharacter() {
        // Each special character becomes a backslash plus a letter or itself, e.g. tab to \t and
        // slash to \/, while the letters between them stay unchanged.
        assertEquals("a\\\\b\\\"c\\/d\\be\\ff\\ng\\rh\\ti", JsonUtils.escapeString("a\\b\"c/d\be\ff\ng\rh\ti"));
        String plain = "no specials";
        // assertSame, not assertEquals: text with nothing to escape must come back as the same
        // instance, not a copy.
        assertSame(plain, JsonUtils.escapeString(plain));
        assertNull(JsonUtils.escapeString(null));
        assertEquals("", JsonUtils.escapeString(""));
    }
}
