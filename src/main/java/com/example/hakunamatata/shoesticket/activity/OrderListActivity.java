/*
 * Sets up the main page's toolbar and a cart button that opens CartCheckOutActivity, and may
 * prompt for the user type. The chosen type is stored as its label string, and the customer
 * screen's menu picks its icon from that stored value.
 */
package com.example.hakunamatata.shoesticket.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.preferences.DataPreference;

/**
 * The main page. Started with IsChangeUserType, it first asks for the user type and saves it.
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Order matters: the clicked list position indexes this array, so position 1 stores
     * "SalesPerson".
     */
    private static final String[] USER_TYPES = {"StoreMan", "SalesPerson"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderListActivity.this, CartCheckOutActivity.class));
            }
        });
        // A missing extra defaults to false, so a normal launch shows no dialog.
        if (getIntent().getBooleanExtra("IsChangeUserType", false)) {
            showUserTypeDialog();
        }
    }

    private void showUserTypeDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_user_type)
                .setItems(USER_TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes the preference in the background; dismissing the dialog
                        // without picking an item writes nothing and keeps the old type.
                        DataPreference.getInstance(OrderListActivity.this).edit()
                                .putString(DataPreference.KEY_EMPTYPE, USER_TYPES[which]).apply();
                    }
                })
                .show();
    }
}
