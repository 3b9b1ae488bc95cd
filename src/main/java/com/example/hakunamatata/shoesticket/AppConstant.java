/*
 * Holds one shared string key whose value is shoesData.
 */
package com.example.hakunamatata.shoesticket;

public class AppConstant {
    public static final  String INTENT_SHOESDATA="shoesData";
}
