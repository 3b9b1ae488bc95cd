// Stand-in for the card-reader vendor SDK's hex formatter.
package com.bbpos.bb03z;

class f {
    static String a(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
