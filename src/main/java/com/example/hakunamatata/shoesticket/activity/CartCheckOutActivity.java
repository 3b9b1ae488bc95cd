/*
 * Shows the cart as a list and forwards it to the customer screen as an order. On create it copies
 * every item from the AddToCartHandler cart map into a list and builds the adapter only when that
 * list is non-empty. showCartUi then switches between the list with its send button and a "No Data
 * Found" message. Deleting goes through the adapter and redraws that choice, and sending starts
 * CustomerActivity with the list for a result.
 */
package com.example.hakunamatata.shoesticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.R;
import com.example.hakunamatata.shoesticket.adapter.CartCheckoutAdater;
import com.example.hakunamatata.shoesticket.model.AddToCartHandler;
import com.example.hakunamatata.shoesticket.model.SearchShoeData;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Map;

public class CartCheckOutActivity extends BaseActivity implements CartCheckoutAdater.OnItemDeleteClickListener {

    RecyclerView recyclerView;
    /**
     * Filled once in initView from the cart; its size drives showCartUi and sendOrderToCustomer.
     */
    ArrayList<SearchShoeData> searchShoeDataList = new ArrayList<>();
    CircularProgressView progressView;
    TextView tv_searchresultfor;
    CartCheckoutAdater cartCheckoutAdater;
    Button btnSendOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_checkout);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * An exception in any of these steps is printed and skips the rest, which leaves the progress
     * spinner visible because showCartUi is never reached.
     */
    private void initView() {
        try {
            progressView = findViewById(R.id.progress_view);
            tv_searchresultfor = findViewById(R.id.tv_searchresultfor);
            progressView.setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.recycler_check);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            btnSendOrder = findViewById(R.id.btn_send_order);
            btnSendOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendOrderToCustomer();
                }
            });
            searchShoeDataList = shoeDataArrayList();
            // With an empty cart no adapter is made, so cartCheckoutAdater stays null;
            // deleteCartItem checks for that.
            if (searchShoeDataList.size() > 0) {
                cartCheckoutAdater = new CartCheckoutAdater(this, searchShoeDataList,this);
                recyclerView.setAdapter(cartCheckoutAdater);
            }
            showCartUi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The spinner is hidden in both branches; the screen shows either the list and its button or
     * the message.
     */
    private void showCartUi() {
        try {
            if (searchShoeDataList.size() > 0) {
                progressView.setVisibility(View.GONE);
                tv_searchresultfor.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                btnSendOrder.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
                tv_searchresultfor.setVisibility(View.VISIBLE);
                tv_searchresultfor.setText("No Data Found");
                recyclerView.setVisibility(View.GONE);
                btnSendOrder.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty list. The list goes into a Bundle under selectedShoeList, and that
     * Bundle goes into the intent under the same key. This matches how CustomerActivity reads it,
     * with getBundleExtra and then getSerializable.
     */
    private void sendOrderToCustomer() {
        if (searchShoeDataList.size() > 0) {
            Intent intent = new Intent(this, CustomerActivity.class);
            Bundle serializable = new Bundle();
            serializable.putSerializable("selectedShoeList", searchShoeDataList);
            intent.putExtra("selectedShoeList", serializable);
            intent.putExtra(CustomerActivity.KEY_CUSTNAME, "");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Items follow the cart map's iteration order. On an exception the items added so far are
     * returned, never null.
     */
    private ArrayList<SearchShoeData> shoeDataArrayList() {
        ArrayList<SearchShoeData> tempSearchShoeDataArr = new ArrayList<>();
        try {
            Map<String, SearchShoeData> searchShoeDataMap = AddToCartHandler.getCart(this).getArrCartItem();
            for (Map.Entry<String, SearchShoeData> entry : searchShoeDataMap.entrySet()) {
                tempSearchShoeDataArr.add(entry.getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tempSearchShoeDataArr;
    }

    @Override
    public void deleteCartItem(String id, int position) {
        if(cartCheckoutAdater!=null){
            cartCheckoutAdater.deleteCartItem(id,position);
        }
        showCartUi();
    }
}
