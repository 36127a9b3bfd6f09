/*
 * Marks news 42 as read and checks that isNewsReaded then reports 42 as read and 43 as not.
 * markNewsReaded returns false the first time an id is marked and true when it was already marked.
 */
package app.storage.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read marks kept in newsReadedTable. */
@RunWith(RobolectricTestRunner.class)
public class ReadedNewsHelperTest {

    @Test
    public void aNewsItemMarkedReadReadsBackAsReadAndAnotherDoesNot() {
        Context context = RuntimeEnvironment.getApplication();

        assertFalse(ReadedNewsHelper.markNewsReaded(context, "42"));

        assertTrue(ReadedNewsHelper.isNewsReaded(context, "42"));
        assertFalse(ReadedNewsHelper.isNewsReaded(context, "43"));
        assertTrue(ReadedNewsHelper.markNewsReaded(context, "42"));
    }
}
