/*
 * Checks under Robolectric that AudioFrameReceiver.start throws IllegalStateException when no
 * recorder can initialize. It also checks that calling start again after that failure throws the
 * same exception type.
 */
package com.bbpos.bb03z;

import android.media.AudioRecord;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertThrows;

/** The receiver when the microphone can't be had. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFrameReceiverTest.BusyMicrophone.class)
public class AudioFrameReceiverTest {

    /** A microphone in use elsewhere: no recorder initializes. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel attribution,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            // Returning ERROR from native setup makes every AudioRecord created during this test
            // fail to initialize.
            return AudioRecord.ERROR;
        }
    }

    @Test
    public void aRecorderThatFailsToStartLetsALaterStartTryAgain() {
        AudioFrameReceiver receiver = new AudioFrameReceiver(new j());
        // Passes only if the first failure left start callable again, with the same outcome.
        assertThrows(IllegalStateException.class, receiver::start);
        assertThrows(IllegalStateException.class, receiver::start);
    }
}
