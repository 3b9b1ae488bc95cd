/*
 * Process-wide holder for the app's private SharedPreferences file named by KEY_DATA. It offers
 * typed getters, a thin editor wrapper, and the cart stored as one JSON string under
 * PREF_CART_ITEM. getInstance creates the single instance lazily but does not open the file.
 * initialize must therefore run with a Context before edit, getString, getInt or getCartItems,
 * since each of them reads sharedPreferences. The cart is written as JSON with MyApplication's
 * Gson and read back into a map of string ID to SearchShoeData.
 */
package com.example.hakunamatata.shoesticket.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.example.hakunamatata.shoesticket.MyApplication;
import com.example.hakunamatata.shoesticket.model.SearchShoeData;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class DataPreference {

    public static final String PREF_CART_ITEM = "cartItem";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DataPreference Instance = null;
    public static String KEY_DATA = "DATA";
    public static String KEY_EMPID = "empid";
    public static String KEY_OSIPOSID = "osiposid";
    public static String KEY_EMPNAME = "empname";
    public static String KEY_EMPTYPE = "emptype";
    public static String KEY_EMPTOKEN = "EmployeeToken";
    public static String KEY_GCMKEY = "GCMKEY";
    public static String KEY_CUSTOMER_NAME = "customerName";

    /**
     * Stays null until initialize is called.
     */
    public SharedPreferences sharedPreferences;

    DataPreference() {
    }

    public void initialize(Context context) {
        sharedPreferences = context.getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
    }

    public static DataPreference getInstance(Context context) {
        // The lock on the class stops two threads that call at once from each creating an
        // instance.
        synchronized (DataPreference.class) {
            if (Instance == null) {
                Instance = new DataPreference();
            }
        }
        return Instance;
    }

    /**
     * Each call wraps a new Editor; its changes are staged until apply.
     */
    public MyPreferenceEditor edit() {
        return new MyPreferenceEditor(sharedPreferences.edit());
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Null when no cart is stored or when the stored text cannot be parsed.
     */
    @Nullable
    public Map<String, SearchShoeData> getCartItems() {
        try {
            // With no stored cart the default is the empty string, and Gson turns that into null.
            String  cartItems =sharedPreferences.getString(PREF_CART_ITEM, "");
            return MyApplication.getGsonInstance().fromJson(cartItems, new TypeToken<Map<String, SearchShoeData>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The put and remove methods return the raw Editor so calls can chain, but nothing is stored
     * until apply.
     */
    public static class MyPreferenceEditor {

        SharedPreferences.Editor prefEditor;

        private MyPreferenceEditor(SharedPreferences.Editor editor) {
            this.prefEditor = editor;
        }

        public SharedPreferences.Editor remove(String key) {
            return prefEditor.remove(key);
        }

        public void apply() {
            // Updates the in-memory values at once and writes to disk in the background.
            prefEditor.apply();
        }

        public void clear() {
            // Stages removal of every key in the file, which takes effect only on apply.
            prefEditor.clear();
        }

        public SharedPreferences.Editor putInt(String key, int val) {
            return prefEditor.putInt(key, val);
        }

        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return prefEditor.putBoolean(key, value);
        }

        public SharedPreferences.Editor putString(String key, String value) {
            return prefEditor.putString(key, value);
        }

        public SharedPreferences.Editor putLong(String key, long value) {
            return prefEditor.putLong(key, value);
        }

        public SharedPreferences.Editor putFloat(String key, float value) {
            return prefEditor.putFloat(key, value);
        }

        public SharedPreferences.Editor saveCartItemsV4(Map<String, SearchShoeData> cartItemMap) {
            // Commits at once, so the cart is stored even if the caller never calls apply; the
            // editor is returned for further chaining.
            prefEditor.putString(PREF_CART_ITEM, MyApplication.getGsonInstance().toJson(cartItemMap)).apply();
            return prefEditor;
        }
    }
}
