/*
 * Static helpers that read, write and clear the cart through DataPreference. getCart rebuilds the
 * cart from storage on each call, so edits to the returned map stay in memory until save is
 * called.
 */
package com.example.hakunamatata.shoesticket.model;

import android.content.Context;

import com.example.hakunamatata.shoesticket.preferences.DataPreference;

public class AddToCartHandler {

    public static void save(CartItemMap tempCart, Context context) {
        // A null cart is ignored and nothing is written.
        if (tempCart != null) {
            DataPreference pref = DataPreference.getInstance(context);
            pref.edit().saveCartItemsV4(tempCart.getArrCartItem()).apply();
        }
    }

    public static CartItemMap getCart(Context context) {
        CartItemMap cartItemMap = new CartItemMap();
        DataPreference pref = DataPreference.getInstance(context);
        // The stored map may be null; CartItemMap's getter then swaps in an empty map.
        cartItemMap.setArrCartItem(pref.getCartItems());
        return cartItemMap;
    }

    public static void clear(Context context) {
        DataPreference pref = DataPreference.getInstance(context);
        // Removes only the cart key and leaves the other stored values.
        pref.edit().remove(DataPreference.PREF_CART_ITEM).apply();
    }
}
