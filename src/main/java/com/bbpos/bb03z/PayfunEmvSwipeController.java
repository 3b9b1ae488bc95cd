/*
 * Keeps one shared controller built on l. getInstance rejects a null listener and creates the
 * controller on the first call. Later calls keep that controller but store the new listener in
 * j.c_2, and every call stores the instance in a. delete runs w() and clears the instance, so the
 * next getInstance builds a new one.
 */
package com.bbpos.bb03z;

import android.content.Context;

import java.util.Hashtable;

public class PayfunEmvSwipeController extends l {

    public interface Listener extends l.h {
        void onDeviceStatus(boolean flag);
        void onDeviceStatus(boolean flag, Hashtable<String, String> values);
        void onDeviceData(boolean flag, Hashtable<String, String> values);
    }

    protected PayfunEmvSwipeController(Context context, PayfunEmvSwipeController.Listener listener) {
        super(context, listener);
    }

    private static PayfunEmvSwipeController instance;
    public static PayfunEmvSwipeController getInstance(Context context, PayfunEmvSwipeController.Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("PayfunEmvSwipeControllerListener cannot be null");
        } else if (instance == null) {
            // Context is checked only when the controller is created; later calls ignore it.
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            } else {
                instance = new PayfunEmvSwipeController(context, listener);
            }
        } else {
            com.bbpos.bb03z.j.c_2 = listener;
        }
        a = instance;
        return instance;
    }

    public void delete() {
        com.bbpos.bb03z.o.b("[PayfunEmvSwipeController] [deletePayfunEmvSwipeController]");
        w();
        instance = null;
    }
}
