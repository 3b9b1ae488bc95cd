// Stand-in for the card-reader vendor SDK's status frame: its two status bytes.
package com.bbpos.bb03z;

class s {
    final byte a;
    final byte b;

    s(byte a, byte b) {
        this.a = a;
        this.b = b;
    }
}
