package com.norsano.freecallrecorder.manager;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each recording gets its own file, even one begun at the same millisecond of another second. */
@RunWith(RobolectricTestRunner.class)
public class DirManagerTest {

    /** DirManager's name at exactly the given time, or null when that millisecond was missed. */
    private static String nameAt(long ms) {
        while (System.currentTimeMillis() < ms) {
            Thread.onSpinWait();
        }
        String name = DirManager.generateFile();
        return System.currentTimeMillis() == ms ? name : null;
    }

    @Test
    public void callsBegunAtTheSameMillisecondOfDifferentSecondsGetTwoFiles() {
        String first = null, second = null;
        while (second == null) {
            long ms = System.currentTimeMillis() + 5;
            first = nameAt(ms);
            second = first == null ? null : nameAt(ms + 1000);
        }
        assertNotEquals(first, second);
    }
}
