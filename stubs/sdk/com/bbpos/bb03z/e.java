// Stand-in for the card-reader vendor SDK's data frame: command, sub-command and data.
package com.bbpos.bb03z;

class e {
    final byte a;
    final byte b;
    final byte[] c;

    e(byte a, byte b, byte[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
