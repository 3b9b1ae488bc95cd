/*
 * Collects a customer name and submits the selected shoes from the cart as one order. onCreate
 * reads the shoe list from the intent and fills the name field from DataPreference. The button
 * saves the typed name and calls sendMultipleOrder, which POSTs a JSON array to PublishJobList at
 * the address from SettingsPreference. On a Success reply the cart is cleared, and a success
 * dialog leads back to OrderListActivity. sendNotification then sends one form POST per returned
 * ticket ID, using the same empID. A network broadcast receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.example.hakunamatata.shoesticket.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.hakunamatata.shoesticket.MyApplication;
import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.model.AddToCartHandler;
import com.example.hakunamatata.shoesticket.model.SearchShoeData;
import com.example.hakunamatata.shoesticket.preferences.DataPreference;
import com.example.hakunamatata.shoesticket.preferences.SettingsPreference;
import com.example.hakunamatata.shoesticket.receivers.NetworkBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends AppCompatActivity {

    private EditText et_custname;
    private Button btnSearchShoe;
    private ProgressDialog mprogress;
    private String custname = "";
    /**
     * Received from the cart screen; getBody sends only the items whose isSelected is true.
     */
    ArrayList<SearchShoeData> searchShoeDatas;
    public static final String KEY_CUSTNAME = "custname";
    /**
     * Registered in onResume and unregistered in onPause, so registrations stay paired across each
     * pause and resume.
     */
    private NetworkBroadcastReceiver networkBroadcastReceiver;
    /**
     * Read from DataPreference on each sendMultipleOrder call and reused in sendNotification's
     * form fields.
     */
    private String empID = "";
    /**
     * Form field names for the notification request.
     */
    private String POSTPARAM_EMPLOYEEID ="EmployeeID";
    private String POSTPARAM_TICKETID ="TicketID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        networkBroadcastReceiver = new NetworkBroadcastReceiver();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mprogress = new ProgressDialog(this);
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.setCancelable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras come from CartCheckOutActivity: the Bundle under selectedShoeList holds
            // the list under that same key.
            searchShoeDatas = (ArrayList<SearchShoeData>) getIntent().getBundleExtra("selectedShoeList").getSerializable("selectedShoeList");
            custname = bundle.getString(KEY_CUSTNAME);
        }

        et_custname = findViewById(R.id.et_custname);
        btnSearchShoe = findViewById(R.id.btnSearchShoe);
        // This replaces the name read from the intent: the field shows the last name saved by the
        // button, or stays empty if none was saved.
        custname = DataPreference.getInstance(this).getString(DataPreference.KEY_CUSTOMER_NAME, "");
        et_custname.setText(custname);
        btnSearchShoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so one made only of spaces is refused. It is saved before
                // sending, so it is kept even if the order fails.
                String custname = et_custname.getText().toString().trim();
                if (!custname.isEmpty()) {
                    DataPreference.getInstance(CustomerActivity.this).edit().putString(DataPreference.KEY_CUSTOMER_NAME, custname).apply();
                    sendMultipleOrder();
                } else {
                    Toast.makeText(CustomerActivity.this, "Enter customer name", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendMultipleOrder() {
        // The user cannot cancel the dialog; both network callbacks dismiss it.
        mprogress.setMessage("Please wait");
        mprogress.show();
        empID = DataPreference.getInstance(CustomerActivity.this).getString(DataPreference.KEY_EMPID, "");
        // The API path is appended directly to the stored address.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SettingsPreference.getIPAddress(CustomerActivity.this) + "/ShoeStoreApi/api/Shoe/PublishJobList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CustomerActivity", "onResponse: send multiple request : " + response);

                mprogress.dismiss();
                if(response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an exact Message of Success counts as placed; any other value shows
                        // the error dialog.
                        if (jsonObject.getString("Message").equals("Success")) {
                            // The cart is cleared before the notifications go out, and each entry
                            // of Data is sent as its own ticket ID.
                            AddToCartHandler.clear(CustomerActivity.this);
                            showSuccessDialog();
                            for(int i=0; i<jsonObject.getJSONArray("Data").length();i++) {
                                sendNotification(jsonObject.getJSONArray("Data").getString(i));
                            }
                        } else {
                            showSweetError(CustomerActivity.this, "Order has not been placed");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are logged and shown as an order not placed.
                mprogress.dismiss();
                Log.d("CustomerActivity", "onErrorResponse: send multiple request : " + error.getMessage());
                showSweetError(CustomerActivity.this, "Order has not been placed");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON array is built by hand from selected items only, and JSONObject.quote
                // escapes each value. Two selected items give "[{...},{...}]" once the trailing
                // comma is removed; none give "[]".
                String data = "[";
                for (SearchShoeData searchShoeData : searchShoeDatas) {
                    if(searchShoeData.isSelected()){
                        data += "{";
                        // The name comes from the text field as it is when the body is built,
                        // untrimmed, and not from the saved preference.
                        data += "\"CustomerName\": " + JSONObject.quote(et_custname.getText().toString()) + ",";
                        data += "\"EmployeeID\": " + JSONObject.quote(empID) + ",";
                        data += "\"ShoeID\": " + JSONObject.quote(String.valueOf(searchShoeData.getID())) + ",";
                        data += "\"Prod_storenumber\": " + JSONObject.quote(String.valueOf(searchShoeData.getProd_storenumber()));
                        data += "},";
                    }
                }
                if (data.endsWith(",")) {
                    data = data.substring(0, data.length() - 1);
                }
                data += "]";
                Log.d("CustomerActivity", "getBody: Data Json Parameter : " + data);
                return data.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A timeout of 0 is passed to the connection, where it means no time limit; the default
        // retry count and backoff still apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_placeorder, menu);
        // Only a saved emptype of StoreMan gets the store icon; a missing value gives the sales
        // icon.
        if(DataPreference.getInstance(this).getString("emptype","").equals("StoreMan")){
            menu.getItem(0).setIcon(R.drawable.ic_store_man);
        }else {
            menu.getItem(0).setIcon(R.drawable.ic_sales_person);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // home closes this screen. The other two restart OrderListActivity as the root of a new,
        // cleared task, and change-user-type also passes IsChangeUserType as true. Every case then
        // returns the superclass result.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_change_user_type:
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("IsChangeUserType", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.item_cancel:
                Intent intentCancel = new Intent(this, OrderListActivity.class);
                intentCancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentCancel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentCancel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCancel);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mIFNetwork = new IntentFilter();
        mIFNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkBroadcastReceiver, mIFNetwork);
    }

    /**
     * Not cancelable, so only the confirm button closes it, and that button also goes to the main
     * page.
     */
    private void showSuccessDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(CustomerActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Order has been placed ");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                goToMainPage();
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Static so any screen can show it with its own Context; setCancelable(false) keeps the back
     * key from closing it.
     */
    public static void showSweetError(Context context, String message) {
        SweetAlertDialog pErrorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        pErrorDialog.setTitleText(message);
        pErrorDialog.setCancelable(false);
        pErrorDialog.show();
    }

    /**
     * Sends one form-encoded POST per ticket. The reply and any error are only logged, so a failed
     * notification does not change the placed order.
     */
    void sendNotification(final String ticketID) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                SettingsPreference.getIPAddress(CustomerActivity.this)+"/ShoeStoreApi/api/Notification/NewTicketNotification/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("CustomerActivity", "onResponse: Push Notification : " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CustomerActivity", "onErrorResponse: " + error.getMessage());
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put(POSTPARAM_EMPLOYEEID, empID);
                params.put(POSTPARAM_TICKETID, ticketID);
                return params;
            }
        };
        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * CLEAR_TOP reuses an OrderListActivity already in the stack and removes the screens above it,
     * and finish also closes this screen.
     */
    public void goToMainPage() {
        Intent i = new Intent(this, OrderListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
