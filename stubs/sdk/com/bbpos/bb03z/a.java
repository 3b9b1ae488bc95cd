// Stand-in for the card-reader vendor SDK's constants for the audio link.
package com.bbpos.bb03z;

import android.media.MediaRecorder;

class a {
    /** Samples below this magnitude are silence. */
    static final int t = 2000;
    /** Bits per second of the line code. */
    static final int v_2 = 2205;
    /** The most bytes one frame keeps. */
    static final int w = 1024;
    /** The audio source the reader is recorded from. */
    static final int x = MediaRecorder.AudioSource.MIC;
    /** When true, failed frames are not counted towards a communication error. */
    static final boolean c = false;
}
