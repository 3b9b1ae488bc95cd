// Stand-in for the card-reader vendor SDK's frame dispatcher: hands checked frames to the
// controller's listener, with the frame bytes as hex text in the values table.
package com.bbpos.bb03z;

import java.util.Hashtable;

class j {

    /** The controller's listener; getInstance swaps it. */
    static PayfunEmvSwipeController.Listener c_2;

    /** A status frame (0xF1). */
    void a(s status) {
        Hashtable<String, String> values = new Hashtable<>();
        values.put("status1", f.a(new byte[]{status.a}));
        values.put("status2", f.a(new byte[]{status.b}));
        c_2.onDeviceStatus(true, values);
    }

    /** A data frame. */
    void b(e frame) {
        Hashtable<String, String> values = new Hashtable<>();
        values.put("command", f.a(new byte[]{frame.a}));
        values.put("subCommand", f.a(new byte[]{frame.b}));
        values.put("data", f.a(frame.c));
        c_2.onDeviceData(true, values);
    }

    /** An error, such as three bad frames in a row. */
    void a(l.m error, String message) {
        o.a("error: " + error + " " + message);
        c_2.onDeviceStatus(false);
    }

    /** Every decoded frame, as text. */
    void m(String text) {
        o.b(text);
    }
}
