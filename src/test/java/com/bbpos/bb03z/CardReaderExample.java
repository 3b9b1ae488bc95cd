/*
 * A runnable demonstration that feeds a simulated card reader into Robolectric's audio recorder
 * and creates the controller with a printing listener. It plays two frames, waits for both
 * callbacks and then deletes the controller. Each frame's last byte is the XOR of the others:
 * F1^01^02 gives F2, and 20^01^00^02^AB^CD gives 45.
 */
package com.bbpos.bb03z;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The card-reader controller's short example (README): run with mvn -q test -Dtest=CardReaderExample
 * The card reader stand-in plays one status frame and one data frame; the listener prints them.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderExample {

    @Test
    public void run() throws Exception {
        CardReaderAudioSource cardReader = new CardReaderAudioSource();
        // Set before getInstance, so the recorder the controller opens plays this reader's frames.
        ShadowAudioRecord.setSource(cardReader);
        // Counts only the two frame callbacks; the one-argument onDeviceStatus does not count
        // down.
        final CountDownLatch frames = new CountDownLatch(2);
        PayfunEmvSwipeController controller = PayfunEmvSwipeController.getInstance(RuntimeEnvironment.getApplication(),
                new PayfunEmvSwipeController.Listener() {
                    @Override
                    public void onDeviceStatus(boolean flag) {
                        System.out.println("onDeviceStatus(" + flag + ")");
                    }

                    @Override
                    public void onDeviceStatus(boolean flag, Hashtable<String, String> values) {
                        System.out.println("onDeviceStatus(" + flag + ", " + values + ")");
                        frames.countDown();
                    }

                    @Override
                    public void onDeviceData(boolean flag, Hashtable<String, String> values) {
                        System.out.println("onDeviceData(" + flag + ", " + values + ")");
                        frames.countDown();
                    }
                });
        // a status frame F1 01 02 and a data frame 20 01, two data bytes AB CD, each with its XOR check byte
        cardReader.play(new byte[]{(byte) 0xF1, 0x01, 0x02, (byte) 0xF2},
                new byte[]{0x20, 0x01, 0x00, 0x02, (byte) 0xAB, (byte) 0xCD, 0x45});
        // The await result is ignored, so after ten seconds the example deletes the controller and
        // ends even if fewer than two frames arrived.
        frames.await(10, TimeUnit.SECONDS);
        // Deleting ends this controller, so a later getInstance builds a new one, as the
        // controller tests show.
        controller.delete();
        System.out.println("controller deleted");
    }
}
