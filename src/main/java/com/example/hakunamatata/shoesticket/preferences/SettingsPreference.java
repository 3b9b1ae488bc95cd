/*
 * Reads the API server's base address from the private SETTINGS preferences file.
 */
package com.example.hakunamatata.shoesticket.preferences;

import android.content.Context;

/**
 * The app's settings, kept apart from the data preferences. The API server's base address
 * (scheme, host and port, e.g. as set for a run) is stored here, not written in the code.
 */
public class SettingsPreference {

    public static final String PREF_SETTINGS = "SETTINGS";
    public static final String KEY_IP_ADDRESS = "IPAddress";

    public static String getIPAddress(Context context) {
        // Looks the value up again on each call, so an address committed just before is seen at
        // once.
        return context.getSharedPreferences(PREF_SETTINGS, Context.MODE_PRIVATE).getString(KEY_IP_ADDRESS, "");
    }
}
