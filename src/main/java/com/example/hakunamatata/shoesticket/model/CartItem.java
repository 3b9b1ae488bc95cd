/*
 * Holds a product id and a quantity, exposed only through getters.
 */
package com.example.hakunamatata.shoesticket.model;

public class CartItem {

    private int productId;
    private int qty;

    public int getProductId() {
        return productId;
    }

    public int getQty() {
        return qty;
    }
}
