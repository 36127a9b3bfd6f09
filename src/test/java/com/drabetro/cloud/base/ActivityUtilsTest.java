/*
 * Checks ActivityUtils.startNewsDetailActivity, which picks a detail screen for a list item from
 * its appid and the home template in the start data. The helper open starts position 1 of a
 * two-item list and checks the started intent's class, its modeID extra and the item it carries.
 * That item comes either alone or inside a NewsItemEntity holding the whole list and a position,
 * and both forms are resolved to the tapped item.
 */
package com.drabetro.cloud.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tapped news item opens the detail screen of its kind (appid), with the item where that screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty start entity before each test keeps the default template in force; the card
        // test replaces it with template type 4.
        AppData.getInstance().setSplashStartEntity(new SplashStartEntity(), activity);
    }

    /** Opens the second item of a two-item list and returns the item the started screen shows. */
    private NewItem open(int appid, Class<?> screen) {
        // The first item is an appid-1 article with contentid 41, so a screen handed the wrong
        // position shows 41 instead of the expected 42.
        List<NewItem> list = new ArrayList<>(Arrays.asList(new NewItem("41", 1, "10001"), new NewItem("42", appid, "10001")));
        ActivityUtils.startNewsDetailActivity(activity, 1, list);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(appid, started.getIntExtra("modeID", -1));
        // The card template's audio screen reads its item under "newItem"; every other screen here
        // reads "entity".
        Object extra = started.getSerializableExtra(screen == DetailNewsAudioFourActivity.class ? "newItem" : "entity");
        // A screen given the whole list must get both items and a position that points at the
        // tapped one.
        if (extra instanceof NewsItemEntity) {
            NewsItemEntity entity = (NewsItemEntity) extra;
            assertEquals(2, entity.getLists().size());
            return entity.getLists().get(entity.getPosition());
        }
        return (NewItem) extra;
    }

    @Test
    public void eachKindTheServerSendsOpensItsDetailScreen() {
        Object[][] kinds = {{1, DetailNewsItemActivity.class}, {4, DetailNewsVideoActivity.class},
                {5, DetailNewsAudioActivity.class}, {3, DetailLinkItemActivity.class}, {10, SpecialItemActivity.class},
                {11, DetailLiveActivity.class}, {2, DetailPicItemActivity.class}};
        // getNextStartedActivity takes each intent off the queue, so each pair checks only the
        // screen that its own call started.
        for (Object[] kind : kinds) {
            assertEquals("42", open((Integer) kind[0], (Class<?>) kind[1]).getContentid());
        }
    }

    @Test
    public void cardTemplateOpensArticlesAndAudioOnItsOwnPages() {
        AppData.getInstance().setSplashStartEntity(FastJsonTools.createJsonBean(
                "{\"display\":{\"style\":{\"templates\":{\"type\":4}}}}", SplashStartEntity.class), activity);
        // Under template type 4, articles (appid 1) and audio (appid 5) move to the Four screens,
        // while video (appid 4) keeps its usual screen.
        assertEquals("42", open(1, DetailNewsItemFourActivity.class).getContentid());
        assertEquals("42", open(5, DetailNewsAudioFourActivity.class).getContentid());
        assertEquals("42", open(4, DetailNewsVideoActivity.class).getContentid());
    }
}
