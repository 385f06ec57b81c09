/*
 * Checks that a TimedEntry expiring at 1000 is still live at 1000 and counts as expired from 1001.
 */
package app.timing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimedEntryTest {
    @Test
    public void liveAtExpiresAtAndExpiredOnePast() {
        TimedEntry entry = new TimedEntry(1000L, null, null, null, null, null, null, 0, 0);
        assertFalse(entry.isExpired(1000L));
        assertTrue(entry.isExpired(1001L));
    }
}
