package com.example.hakunamatata.shoesticket;

import android.app.Application;

import com.example.hakunamatata.shoesticket.preferences.DataPreference;
import com.google.gson.Gson;

public class MyApplication extends Application {

    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        DataPreference.getInstance(this).initialize(this);
    }

    public static synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
