/*
 * A read-only value holder whose field names are the JSON keys themselves. Being Serializable lets
 * a list of them travel inside an intent Bundle.
 */
package com.example.hakunamatata.shoesticket.model;

import java.io.Serializable;

/**
 * One shoe of the store, as stored in the cart. Gson reads and writes it by its fields.
 */
public class SearchShoeData implements Serializable {

    /**
     * Capitalized names such as ID and ShoeName must stay as they are, because renaming a field
     * changes the JSON key that is read and written.
     */
    private String ID;
    private String ShoeName;
    private String StyleCode;
    private int Quantity;
    private String ColorCode;
    private String Size;
    private String Prod_storenumber;
    private boolean selected;

    public String getID() {
        return ID;
    }

    public String getShoeName() {
        return ShoeName;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public String getSize() {
        return Size;
    }

    public String getProd_storenumber() {
        return Prod_storenumber;
    }

    public boolean isSelected() {
        return selected;
    }
}
