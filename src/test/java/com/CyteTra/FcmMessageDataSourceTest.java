/*
 * Round-trips notification messages through FcmMessageDataSource on the Robolectric application's
 * database, between open and close. Three saved messages come back newest first. One is then
 * deleted by the id that get returned, and finally all are deleted. get is called with "10" each
 * time.
 */
package com.CyteTra;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FcmMessageDataSourceTest {

    @Test
    public void savedMessagesComeBackNewestFirstAndDeleteOneOrAll() {
        FcmMessageDataSource db = new FcmMessageDataSource(RuntimeEnvironment.getApplication());
        db.open();
        db.save("01-Jan-2026 10:00:00", "first body", "First");
        db.save("02-Jan-2026 10:00:00", "second body", "Second");
        db.save("03-Jan-2026 10:00:00", "third body", "Third");
        List<FcmMessage> all = db.get("10");
        assertEquals(3, all.size());
        assertEquals("Third", all.get(0).getTitle());
        assertEquals("first body", all.get(2).getMessage());

        // Deletes the middle one, Second, so Third and First remain in that order.
        db.deletemsg(all.get(1).getId());
        all = db.get("10");
        assertEquals(2, all.size());
        assertEquals("Third", all.get(0).getTitle());
        assertEquals("First", all.get(1).getTitle());

        db.deleteall();
        assertEquals(0, db.get("10").size());
        db.close();
    }
}
