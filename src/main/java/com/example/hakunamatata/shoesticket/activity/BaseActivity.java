/*
 * An empty subclass of AppCompatActivity that the app's screens extend.
 */
package com.example.hakunamatata.shoesticket.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
