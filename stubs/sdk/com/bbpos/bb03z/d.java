// Stand-in for the card-reader vendor SDK's check byte: the XOR of all bytes.
package com.bbpos.bb03z;

class d {
    static byte a(byte[] data) {
        byte check = 0;
        for (byte b : data) {
            check ^= b;
        }
        return check;
    }
}
