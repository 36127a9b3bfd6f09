package app.storage.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.entities.ZanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.ZanQuery;

/** Likes kept in the zans table. */
@RunWith(RobolectricTestRunner.class)
public class ZanQueryTest {

    @Test
    public void aSavedLikeIsFoundByUrlAndByContentInItsSiteOnly() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseProvider<ZanData> dao = new DatabaseProvider<>(context);
        assertFalse(ZanQuery.queryZanByUrl(context, dao, "http://cms/42"));

        DatabaseOperator.getInstance(context).save(dao, new ZanData("42", "http://cms/42", "7"));

        assertTrue(ZanQuery.queryZanByUrl(context, dao, "http://cms/42"));
        assertTrue(ZanQuery.queryZanByContentAndSite(context, dao, "42", "7"));
        // A null site id matches the content whatever its site.
        assertTrue(ZanQuery.queryZanByContentAndSite(context, dao, "42", null));
        assertFalse(ZanQuery.queryZanByContentAndSite(context, dao, "42", "8"));
    }
}
