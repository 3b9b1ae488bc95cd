// Stand-in for the card reader, a device: an audio source for Robolectric's ShadowAudioRecord
// that plays given frame bytes in the line code of the decoder h (see h.java), and silence
// in real time when it has nothing to play.
package com.bbpos.bb03z;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class CardReaderAudioSource implements ShadowAudioRecord.AudioRecordSource {

    private static final int SAMPLE_RATE = 44100;
    private static final short AMPLITUDE = 10000;
    private static final int SAMPLES_PER_BIT = SAMPLE_RATE / a.v_2;
    /** Silence before each play, longer than the audio the receiver discards when it starts. */
    private static final int LEAD_IN_SAMPLES = SAMPLE_RATE;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] playing = new byte[0];
    private int position;

    /** Queues the frames, each followed by silence, after a lead-in of silence. */
    public synchronized void play(byte[]... frames) {
        writeSamples((short) 0, LEAD_IN_SAMPLES);
        for (byte[] frame : frames) {
            for (byte b : frame) {
                for (int bit = 7; bit >= 0; bit--) {
                    writeSamples(((b >> bit) & 1) == 1 ? AMPLITUDE : (short) -AMPLITUDE, SAMPLES_PER_BIT);
                }
            }
            writeSamples((short) 0, 2 * SAMPLES_PER_BIT);
        }
    }

    private void writeSamples(short sample, int count) {
        for (int i = 0; i < count; i++) {
            pending.write(sample & 0xFF);
            pending.write((sample >> 8) & 0xFF);
        }
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        synchronized (this) {
            if (position == playing.length && pending.size() > 0) {
                playing = pending.toByteArray();
                pending.reset();
                position = 0;
            }
            if (position < playing.length) {
                int n = Math.min(sizeInBytes, playing.length - position);
                System.arraycopy(playing, position, audioData, offsetInBytes, n);
                position += n;
                return n;
            }
        }
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
        try {
            Thread.sleep(sizeInBytes * 1000L / (2 * SAMPLE_RATE));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sizeInBytes;
    }
}
