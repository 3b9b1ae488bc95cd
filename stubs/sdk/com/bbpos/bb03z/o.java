// Stand-in for the card-reader vendor SDK's log.
package com.bbpos.bb03z;

import android.util.Log;

class o {
    static void a(String message) {
        Log.d("bb03z", message);
    }

    static void b(String message) {
        Log.i("bb03z", message);
    }
}
