/*
 * Checks that shouldShowFooter answers true the first time for a fresh application and false on
 * the next call, so the footer hint shows once.
 */
package app.filters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void footerHintIsShownOnce() {
        assertTrue(AnalyticsTracker.shouldShowFooter(RuntimeEnvironment.getApplication()));
        assertFalse(AnalyticsTracker.shouldShowFooter(RuntimeEnvironment.getApplication()));
    }
}
