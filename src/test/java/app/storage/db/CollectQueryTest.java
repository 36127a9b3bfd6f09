/*
 * Saves one CollectData through DatabaseOperator with a DatabaseProvider. It then checks that
 * CollectQuery finds the favourite by content id with a matching or empty site id, and by URL, but
 * not under another site id. Last, DatabaseOperator.update removes it, and both lookups return
 * false afterwards.
 */
package app.storage.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.entities.CollectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.CollectQuery;

/** Favourites kept in the collects table, saved and removed as the detail bar does. */
@RunWith(RobolectricTestRunner.class)
public class CollectQueryTest {

    @Test
    public void aSavedFavouriteIsFoundByContentAndUrlAndIsGoneOnceRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseProvider<CollectData> dao = new DatabaseProvider<>(context);
        CollectData data = new CollectData("42", "title", "summary", "thumb", 1, 0, 5, "", "http://cms/42", "", "7");

        DatabaseOperator.getInstance(context).save(dao, data);

        assertTrue(CollectQuery.isContentCollected(context, dao, "42", "7"));
        // An empty site id finds the content whatever its site.
        assertTrue(CollectQuery.isContentCollected(context, dao, "42", ""));
        assertFalse(CollectQuery.isContentCollected(context, dao, "42", "8"));
        assertTrue(CollectQuery.isUrlCollected(context, dao, "http://cms/42"));

        // Here update is what takes the saved favourite out of the table.
        DatabaseOperator.getInstance(context).update(dao, data);

        assertFalse(CollectQuery.isContentCollected(context, dao, "42", "7"));
        assertFalse(CollectQuery.isUrlCollected(context, dao, "http://cms/42"));
    }
}
