/*
 * Holds the cart as a map from string ID to SearchShoeData and is loaded and saved by
 * AddToCartHandler. getArrCartItem never returns null: a null map, as set when no cart is stored,
 * is replaced with an empty LinkedHashMap. The count is zero when the map is null.
 */
package com.example.hakunamatata.shoesticket.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CartItemMap {

    /**
     * LinkedHashMap keeps entries in insertion order, so the rows follow the order in which items
     * were added.
     */
    private Map<String, SearchShoeData> arrCartItem = new LinkedHashMap<String, SearchShoeData>();

    public Map<String, SearchShoeData> getArrCartItem() {
        if (arrCartItem == null) {
            arrCartItem = new LinkedHashMap<String, SearchShoeData>();
        }
        return arrCartItem;
    }

    // Removes the first entry whose quantity is zero.
    private void deleteMapItem() {
        try {
            Iterator it = arrCartItem.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String key = (String) pair.getKey();
                CartItem value = (CartItem) pair.getValue();
                if (value.getQty() == 0) {
                    arrCartItem.remove(key);
                    // The entry is removed from the map directly rather than through the iterator,
                    // so the loop must stop here; a further next() would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setArrCartItem(Map<String, SearchShoeData> arrCartItem) {
        // Keeps the given map itself, null included.
        this.arrCartItem = arrCartItem;
    }

    public int getCartItemCount() {
        int needItem = 0;
        if (arrCartItem != null) {
            needItem = arrCartItem.size();
        }

        return needItem;
    }

    public double getCartItemTotal() {
        double totalAmount = 0;
        try {
            if (arrCartItem != null) {
                Iterator it = arrCartItem.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    int id = (int) pair.getKey();
                    CartItem item = (CartItem) pair.getValue();
                    int productId = item.getProductId();
                    int qty = item.getQty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalAmount;
    }
}
