/*
 * Drives PayfunEmvSwipeController through a simulated card reader whose audio Robolectric's
 * recorder plays back, and records every listener call as text. Each test gets a controller in
 * @Before and deletes it in @After. The tests check the single instance's lifecycle, that
 * well-formed frames arrive decoded, and which malformed frames are dropped or counted as errors.
 */
package com.bbpos.bb03z;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The controller's life and the frames that the card reader's audio carries to its listener. */
@RunWith(RobolectricTestRunner.class)
public class PayfunEmvSwipeControllerTest {

    /** Keeps what it is told, in order, as text. */
    static class RecordingListener implements PayfunEmvSwipeController.Listener {
        /**
         * Guarded by the listener's monitor: every add, and the copy made in await, happen inside
         * synchronized methods.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public synchronized void onDeviceStatus(boolean flag) {
            events.add("status " + flag);
        }

        @Override
        public synchronized void onDeviceStatus(boolean flag, Hashtable<String, String> values) {
            events.add("status " + flag + " " + values.get("status1") + values.get("status2"));
        }

        @Override
        public synchronized void onDeviceData(boolean flag, Hashtable<String, String> values) {
            events.add("data " + flag + " " + values.get("command") + values.get("subCommand") + " " + values.get("data"));
        }

        /**
         * Polls up to 100 times at 100 ms each, about ten seconds, and wait releases the monitor
         * so callbacks can add events meanwhile. It returns a copy even if fewer than count events
         * arrived, so later callbacks cannot change what the test compares.
         */
        synchronized List<String> await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && events.size() < count; i++) {
                wait(100);
            }
            return new ArrayList<>(events);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final CardReaderAudioSource reader = new CardReaderAudioSource();
    private final RecordingListener listener = new RecordingListener();
    private PayfunEmvSwipeController controller;

    /** A frame with its check byte appended: the XOR of the others. */
    static byte[] frame(int... bytes) {
        // The last slot starts at zero and XORs in every byte, so frame(0xF1, 0x01, 0x02) gives F1
        // 01 02 F2.
        byte[] frame = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
            frame[bytes.length] ^= (byte) bytes[i];
        }
        return frame;
    }

    @Before
    public void connectReader() {
        ShadowAudioRecord.setSource(reader);
        // The source is set first, so the recorder the controller opens reads this reader's
        // frames.
        controller = PayfunEmvSwipeController.getInstance(context, listener);
    }

    @After
    public void deleteController() {
        // Deleting here lets the next test's getInstance create a new controller instead of
        // returning this one.
        controller.delete();
    }

    @Test
    public void getInstanceKeepsOneControllerUntilDeleted() {
        // A null listener is refused even while a controller exists.
        assertThrows(IllegalArgumentException.class, () -> PayfunEmvSwipeController.getInstance(context, null));
        RecordingListener second = new RecordingListener();
        // While a controller exists, getInstance ignores the context, even null, and returns that
        // same controller.
        assertSame(controller, PayfunEmvSwipeController.getInstance(null, second));
        assertSame(second, j.c_2);
        PayfunEmvSwipeController deleted = controller;
        controller.delete();
        // After delete the same null-context call throws, so a context is required only when a new
        // controller is built.
        assertThrows(IllegalArgumentException.class, () -> PayfunEmvSwipeController.getInstance(null, second));
        controller = PayfunEmvSwipeController.getInstance(context, second);
        assertNotSame(deleted, controller);
        assertSame(controller, l.a);
    }

    @Test
    public void goodFramesReachTheListener() throws Exception {
        // The data frame is read as command 20, sub-command 01, a two-byte length 0002, then the
        // two data bytes AB CD, which the listener sees as hex.
        reader.play(frame(0xF1, 0x01, 0x02), frame(0x20, 0x01, 0x00, 0x02, 0xAB, 0xCD));
        assertEquals(List.of("status true 0102", "data true 2001 ABCD"), listener.await(2));
    }

    @Test
    public void badFramesReachNoDataAndThreeInARowAreACommunicationError() throws Exception {
        byte[] bad = frame(0x20, 0x01, 0x00, 0x01, 0x33);
        // Flipping bits of the check byte makes the XOR check fail.
        bad[bad.length - 1] ^= 0x55;
        byte[] badStatus = frame(0xF1, 0x01, 0x02);
        badStatus[3] ^= 0x55;
        // A failed frame that starts 4B0000FE is a command error.
        reader.play(bad, badStatus, frame(0x20, 0x01, 0x00, 0x00),
                bad, bad, bad, frame(0x4B, 0x00, 0x00, 0xFE), frame(0x20, 0x02, 0x00, 0x00));
        // Two failures followed by a good frame raise nothing, while three bad frames in a row
        // produce status false. Bad frames never reach onDeviceData, and the good frame after the
        // error still decodes.
        assertEquals(List.of("data true 2001 ", "status false", "data true 2002 "), listener.await(3));
        // commandError is still set after the later good frame 2002.
        assertTrue(controller.receiver.commandError);
    }

    @Test
    public void frameLengthRules() throws Exception {
        // copyOf pads with a zero, so the frame carries one extra byte after its check byte.
        byte[] statusWithExtraByte = Arrays.copyOf(frame(0xF1, 0x01, 0x02), 5);
        byte[] dataWithExtraByte = Arrays.copyOf(frame(0x20, 0x01, 0x00, 0x01, 0x33), 7);
        reader.play(new byte[]{1, 2, 3},
                frame(0x52, 0x80, 0x00, 0x03, 0x0A, 0x0B),
                // 0x51 with the top bit of byte 1: one byte short is taken, its data one byte shorter
                frame(0x51, 0x80, 0x00, 0x03, 0x0A, 0x0B),
                frame(0x51, 0x00, 0x00, 0x03, 0x0A, 0x0B),
                new byte[]{0x20, 0, 0, 0},
                statusWithExtraByte,
                dataWithExtraByte);
        // Dropped: the three-byte fragment, the 0x52 frame that claims three data bytes but has
        // two, the 0x51 frame without the top bit, and 20 00 00 00, whose check byte 00 is not the
        // XOR 20. Kept: the short 0x51 frame with the top bit, and both frames that carry one
        // trailing byte.
        assertEquals(List.of("data true 5180 0A0B", "status true 0102", "data true 2001 33"), listener.await(3));
    }
}
