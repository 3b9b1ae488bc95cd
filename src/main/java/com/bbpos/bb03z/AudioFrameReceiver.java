/*
 * Reads 16-bit mono PCM at 44100 Hz from an AudioRecord on a background thread and turns it into
 * checked frames for a listener. start() opens the recorder under a class-wide lock and launches
 * the read loop. The loop skips the first stretch of audio, feeds every sample to the decoder h,
 * and checks the length and check byte of each completed frame. Each frame is reported as text to
 * o.a and to the listener, and frames that pass are also delivered as s or e objects. startCapture
 * and stopCapture can also keep the raw bytes, and stop() ends the loop before the recorder is
 * released.
 */
package com.bbpos.bb03z;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

class AudioFrameReceiver {
    protected static final byte[] MAGIC_BYTES = {0x56, 0x69, (byte) 0xB5, (byte) 0x87};

    private AudioRecord audioRecord;
    /**
     * Static, so start and stop on every instance of this class serialize on the same monitor.
     */
    private static final Object LOCK = new Object();
    /**
     * Computed once at class load: the platform minimum for 44100 Hz mono 16-bit input, times 50.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 50;

    /**
     * The loop passes it one sample at a time through a(short), and when that returns true it
     * takes the completed frame bytes from c().
     */
    private h decoder;
    private Thread thread;
    /**
     * Volatile because stop() clears it on another thread while the read loop polls it on each
     * pass.
     */
    private volatile boolean running = false;
    /**
     * Counted down in bytes, not samples: 44100 * 3 / 5 = 26460 bytes, which at two bytes per
     * sample is 13230 samples, 0.3 s of audio.
     */
    private int skipSamples;
    private boolean recording = false;
    /**
     * Holds raw little-endian PCM while recording is true; stopCapture converts it and empties it.
     */
    private ByteArrayOutputStream recordedBytes = new ByteArrayOutputStream();
    private j listener;
    /**
     * Set by the read loop when a failed frame's text starts with one of two prefixes; nothing in
     * this class clears it.
     */
    protected boolean commandError = false;
    /**
     * Counts failed frames since the last good one and is reset to 0 on each success.
     */
    protected int errorCount = 0;


    protected AudioFrameReceiver(j listener) {
        this.listener = listener;
        initDecoder();
    }

    /**
     * Creates a fresh decoder for 44100 Hz input, replacing the previous one; its other settings
     * come from fields of a.
     */
    protected void initDecoder() {
        decoder = new h(h.b.SILENCE, com.bbpos.bb03z.a.t, 44100, com.bbpos.bb03z.a.v_2, null, com.bbpos.bb03z.a.w);
    }

    protected boolean isRunning() {
        return running;
    }

    protected void start() {
        synchronized (LOCK) {
            // A second start() while running returns at once, so only one read thread is launched
            // per run.
            if (running) {
                return;
            }

            running = true;

            try {
                // Stops any recorder still referenced from an earlier run; failures here are
                // ignored because a new recorder is made next.
                if (audioRecord != null) {
                    audioRecord.stop();
                }
            } catch (Exception e) {
            }
            audioRecord = new AudioRecord(com.bbpos.bb03z.a.x, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);

            // An uninitialized recorder gets 200 ms, then another 1000 ms if it is still not
            // ready; after that startRecording is attempted regardless.
            if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                // The recorder never initialized: clear the flag so that a later start() tries again.
                running = false;
                throw e;
            }
        }

        // The thread is created after the lock is released and reads the audioRecord field on
        // every pass, so stop() must end it before that field is nulled.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] audioData = new byte[4096];

                // Discard the audio read right after recording starts
                skipSamples = 44100 * 3 / 5;

                while (running) {
                    int bytesRead = audioRecord.read(audioData, 0, audioData.length);

                    // Whole reads are dropped until the byte count is used up. With full 4096-byte
                    // reads, 26460 bytes take seven reads (28672 bytes), so the extra bytes of the
                    // last read are dropped too.
                    if (skipSamples > 0) {
                        skipSamples -= bytesRead;
                        continue;
                    }

                    if (bytesRead > 0) {
                        // Capture stores the raw bytes before decoding, so it also holds audio
                        // that forms no frame.
                        if (recording) {
                            recordedBytes.write(audioData, 0, bytesRead);
                        }
                        // Stepping by two with i < bytesRead - 1 pairs bytes into samples and
                        // leaves out an odd final byte.
                        for (int i = 0; i < bytesRead - 1; i += 2) {
                            byte[] decodedData = null;
                            // Little-endian: the bytes 0x34 then 0x12 give the sample 0x1234.
                            short s = (short) ((audioData[i] & 0xFF) | (audioData[i + 1] & 0xFF) << 8);
                            if (decoder.a(s)) {
                                decodedData = decoder.c();
                            }
                            if (decodedData != null) {
                                ParseResult parseResult = null;
                                // A frame shorter than four bytes is rejected before any byte is
                                // indexed.
                                if (decodedData.length < 4) {
                                    parseResult = ParseResult.LENGTH_INCORRECT;
                                } else {
                                    // A frame whose first byte is 0xF1 is checked as a fixed
                                    // four-byte frame whatever its length; on success it is cut to
                                    // those four bytes.
                                    if (decodedData[0] == (byte) 0xF1) {
                                        // 0xF1 frames: three bytes followed by a CRC byte
                                        byte[] dataForCrc = new byte[3];
                                        System.arraycopy(decodedData, 0, dataForCrc, 0, dataForCrc.length);
                                        // The value d.a returns for bytes 0 to 2 must equal byte
                                        // 3.
                                        byte calculatedCrc = d.a(dataForCrc);
                                        byte receivedCrc = decodedData[dataForCrc.length];
                                        if (calculatedCrc != receivedCrc) {
                                            parseResult = ParseResult.CRC_ERROR;
                                        } else {
                                            byte[] temp = new byte[4];
                                            System.arraycopy(decodedData, 0, temp, 0, 4);
                                            decodedData = temp;
                                            parseResult = ParseResult.SUCCESS;
                                        }
                                    }
                                    else {
                                        // Other frames need at least four header bytes plus one
                                        // check byte.
                                        if (decodedData.length < 5) {
                                            parseResult = ParseResult.LENGTH_INCORRECT;
                                        } else {
                                            // Other frames: 4-byte header with the payload length at bytes 2-3, then payload and CRC
                                            int payloadLength = ((decodedData[2] & 0xFF) << 8) | (decodedData[3] & 0xFF);
                                            // A frame must hold the header, the payload and the
                                            // check byte. A length field of 0x000A gives 10, so
                                            // the frame needs at least 15 bytes.
                                            if (decodedData.length < 5 + payloadLength) {
                                                // A short frame gets one byte of slack only when
                                                // byte 0 is 0x51 and the top bit of byte 1 is set.
                                                // With a length field of 10, a 14-byte frame then
                                                // passes the length test as a 9-byte payload.
                                                if (decodedData[0] == (byte) 0x51 && (decodedData[1] & 0x80) != 0) {
                                                    payloadLength--;
                                                    if (decodedData.length < (5 + payloadLength)) {
                                                        parseResult = ParseResult.LENGTH_INCORRECT;
                                                    } else {
                                                        byte[] dataForCrc = new byte[4 + payloadLength];
                                                        System.arraycopy(decodedData, 0, dataForCrc, 0, dataForCrc.length);
                                                        byte calculatedCrc = d.a(dataForCrc);
                                                        byte receivedCrc = decodedData[dataForCrc.length];
                                                        if (calculatedCrc != receivedCrc) {
                                                            // In this path a check-byte mismatch is reported as
                                                            // a length error, not a CRC error.
                                                            parseResult = ParseResult.LENGTH_INCORRECT;
                                                        } else {
                                                            // Bytes past the check byte are cut off, so the
                                                            // check byte ends up last.
                                                            byte[] temp = new byte[5 + payloadLength];
                                                            System.arraycopy(decodedData, 0, temp, 0, temp.length);
                                                            decodedData = temp;
                                                            parseResult = ParseResult.SUCCESS;
                                                        }
                                                    }
                                                } else {
                                                    parseResult = ParseResult.LENGTH_INCORRECT;
                                                }
                                            } else {
                                                // The check byte sits right after the payload: with
                                                // a payload of 10 it is byte 14, and anything after
                                                // it is dropped.
                                                byte[] dataForCrc = new byte[4 + payloadLength];
                                                System.arraycopy(decodedData, 0, dataForCrc, 0, dataForCrc.length);
                                                byte calculatedCrc = d.a(dataForCrc);
                                                byte receivedCrc = decodedData[dataForCrc.length];
                                                if (calculatedCrc != receivedCrc) {
                                                    parseResult = ParseResult.CRC_ERROR;
                                                } else {
                                                    byte[] temp = new byte[5 + payloadLength];
                                                    System.arraycopy(decodedData, 0, temp, 0, temp.length);
                                                    decodedData = temp;
                                                    parseResult = ParseResult.SUCCESS;
                                                }
                                            }
                                        }
                                    }
                                }
                                // On failure the text is built from the whole frame as decoded,
                                // since only successful frames are trimmed.
                                String strData = "in: " + f.a(decodedData);
                                if (parseResult == ParseResult.SUCCESS) {
                                    strData += " (CRC Success)";
                                } else {
                                    // The prefix test runs on the lowercased text, so it matches
                                    // regardless of letter case.
                                    if (strData.toLowerCase(Locale.ENGLISH).startsWith("in: 4b0000fe") || strData.toLowerCase(Locale.ENGLISH).startsWith("in: 0212")) {
                                        commandError = true;
                                    }
                                    if (parseResult == ParseResult.CRC_ERROR) {
                                        strData += " (CRC Error)";
                                    } else if (parseResult == ParseResult.LENGTH_INCORRECT) {
                                        strData += " (Length Incorrect)";
                                    }
                                }

                                // Every decoded frame, good or bad, goes as the same text to o.a
                                // and then to the listener's m.
                                o.a(strData);
                                listener.m(strData);

                                if (parseResult == ParseResult.SUCCESS) {
                                    errorCount = 0;
                                    // An 0xF1 frame hands only bytes 1 and 2 to s; byte 0 and the
                                    // check byte are left out.
                                    if (decodedData[0] == (byte) 0xF1) {
                                        listener.a(new s(decodedData[1], decodedData[2]));
                                    } else {
                                        try {
                                            // The payload starts at byte 4 and ends before the check
                                            // byte, which is last once the frame is cut. Any exception
                                            // here drops the frame without notifying the listener.
                                            byte[] data = new byte[decodedData.length - 5];
                                            System.arraycopy(decodedData, 4, data, 0, data.length);
                                            // For a 15-byte frame with a payload of 10, data gets
                                            // bytes 4 to 13, and e also gets bytes 0 and 1.
                                            listener.b(new e(decodedData[0], decodedData[1], data));
                                        } catch (Exception ex) {
                                        }
                                    }
                                } else if (!com.bbpos.bb03z.a.c) {
                                    // Failures count only when a.c is false. The third failure
                                    // since the last success sends COMM_ERROR once; the fourth and
                                    // later failures send nothing until a success resets the
                                    // count.
                                    errorCount++;
                                    if (errorCount == 3) {
                                        listener.a(l.m.COMM_ERROR, "");
                                    }
                                }


                            }
                        }
                    }
                }
            }
        });
        // The loop runs until stop() clears running, and it checks the flag only between reads.
        thread.start();
    }

    /**
     * Old bytes are cleared before the flag is set, so a capture holds only audio read after this
     * call.
     */
    protected void startCapture() {
        recordedBytes.reset();
        recording = true;
    }

    /**
     * Stops keeping bytes and returns them as little-endian samples: the six bytes 01 00 FF FF 00
     * 80 give 1, -1 and -32768. The buffer is then emptied for the next capture.
     */
    protected short[] stopCapture() {
        recording = false;
        byte[] temp = recordedBytes.toByteArray();
        recordedBytes.reset();
        short[] recordedShorts = new short[temp.length / 2];
        for (int i = 0; i < temp.length; i+=2) {
            recordedShorts[i / 2] = (short) ((temp[i] & 0xFF) | (temp[i + 1] & 0xFF) << 8);
        }
        return recordedShorts;
    }

    /**
     * Clears the flag, then joins the thread so its current read finishes before the recorder is
     * stopped and released. Holding the lock keeps start() from opening a new recorder meanwhile.
     */
    protected void stop() {
        synchronized (LOCK) {
            running = false;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
            }

            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                }
                // Nulling the field after release makes the next start() skip its stop call and
                // build a new recorder.
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * The outcome of checking one decoded frame; only SUCCESS leads to delivery of s or e.
     */
    private enum ParseResult {
        SUCCESS, CRC_ERROR, LENGTH_INCORRECT
    }
}
