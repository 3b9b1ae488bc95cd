// Stand-in for the card-reader vendor SDK's audio decoder. Line code: |sample| < threshold is
// silence; each bit lasts sampleRate / bitRate samples, positive for 1 and negative for 0, bytes
// most significant bit first; a frame ends after one bit time of silence.
package com.bbpos.bb03z;

import java.io.ByteArrayOutputStream;

class h {

    enum b {
        SILENCE, DATA
    }

    private b state;
    private final int threshold;
    private final int samplesPerBit;
    private final int maxFrameLength;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int silentSamples, bitSamples, bitSum, bits, current;

    /** extra: an argument of the SDK's own that this stand-in takes no use of. */
    h(b state, int threshold, int sampleRate, int bitRate, Object extra, int maxFrameLength) {
        this.state = state;
        this.threshold = threshold;
        this.samplesPerBit = sampleRate / bitRate;
        this.maxFrameLength = maxFrameLength;
    }

    /** Takes one sample; true when it ends a frame of at least one byte. */
    boolean a(short sample) {
        boolean silent = Math.abs(sample) < threshold;
        if (state == b.SILENCE) {
            if (silent) {
                return false;
            }
            state = b.DATA;
            frame.reset();
            silentSamples = bitSamples = bitSum = bits = current = 0;
        }
        if (silent) {
            if (++silentSamples < samplesPerBit) {
                return false;
            }
            state = b.SILENCE;
            return frame.size() > 0;
        }
        silentSamples = 0;
        bitSum += sample > 0 ? 1 : -1;
        if (++bitSamples == samplesPerBit) {
            current = (current << 1) | (bitSum > 0 ? 1 : 0);
            bitSamples = bitSum = 0;
            if (++bits == 8) {
                if (frame.size() < maxFrameLength) {
                    frame.write(current);
                }
                bits = current = 0;
            }
        }
        return false;
    }

    /** The bytes of the frame that just ended. */
    byte[] c() {
        return frame.toByteArray();
    }
}
