// Stand-in for the card-reader vendor SDK's controller base class (the SDK can't be had here).
// Only the members that PayfunEmvSwipeController calls.
package com.bbpos.bb03z;

import android.content.Context;

public class l {

    /** The listener base type of the SDK. */
    public interface h {
    }

    /** Errors reported to the listener. */
    public enum m {
        COMM_ERROR
    }

    /** The controller in use. */
    protected static l a;

    final AudioFrameReceiver receiver;

    /** Keeps the listener in j.c_2, then starts reading the card reader's audio. */
    protected l(Context context, PayfunEmvSwipeController.Listener listener) {
        j.c_2 = listener;
        receiver = new AudioFrameReceiver(new j());
        receiver.start();
    }

    /** Stops reading the card reader's audio. */
    protected void w() {
        receiver.stop();
    }
}
