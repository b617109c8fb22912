/*
 * Checks RepeatClickUtils.isRepeat, which reports a repeat when a tag comes again within the
 * interval of its last accepted click, with each tag tracked on its own.
 */
package cn.calmebex.yoyolib.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepeatClickUtilsTest {

    @Test
    public void clickWithinIntervalOfAnyAcceptedClickIsARepeat() throws InterruptedException {
        RepeatClickUtils u = RepeatClickUtils.INSTANCE;
        assertFalse("first click", u.isRepeat("save", 300));
        assertTrue("second click at once", u.isRepeat("save", 300));
        assertFalse("another tag is independent", u.isRepeat("back", 300));
        // 400 ms outlasts the 300 ms interval, so the next save is accepted and opens a new
        // window.
        Thread.sleep(400);
        assertFalse("click after the interval", u.isRepeat("save", 300));
        assertTrue("quick click after an accepted one", u.isRepeat("save", 300));
    }
}
