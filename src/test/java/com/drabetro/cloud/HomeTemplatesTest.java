/*
 * Each test sets the cms.template system property to a template number and starts the local
 * CmsServer. It then walks from launch to the home screen through StartTour.walkToHome and checks
 * two things: the home activity's class, and that the window shows the expected channels plus the
 * first news title. Template 1 leads to the sliding home, 2 to tabs, 3 to the grid and 4 to cards.
 */
package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cmsserver.CmsServer;

/** From the launcher to the home template that the start data names, with the server's channels and first news. */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplatesTest {

    private static final String FIRST_NEWS = "渭南市召开2024年重点项目建设推进会";

    @After
    public void stopServer() {
        // Runs after each test, because every test starts its own server and sets the property;
        // clearing it keeps one template from reaching the next test.
        CmsServer.stop();
        System.clearProperty("cms.template");
    }

    private static void assertHome(int template, Class<? extends Activity> expected, String... channels) throws Exception {
        System.setProperty("cms.template", String.valueOf(template));
        CmsServer.start(CmsServer.DEFAULT_PORT);
        Activity home = StartTour.walkToHome(false);
        assertEquals(expected, home.getClass());
        List<String> shown = StartTour.texts(home.getWindow().getDecorView());
        // The message lists every text found, so a failure shows what the screen held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(channels)) && shown.contains(FIRST_NEWS));
    }

    @Test
    public void tabTemplate() throws Exception {
        assertHome(2, HomeAppTabActivity.class, "要闻", "渭南", "视频");
    }

    @Test
    public void gridTemplate() throws Exception {
        // Only the grid home is expected to show the 爆料 channel as well.
        assertHome(3, HomeAppGridActivity.class, "要闻", "渭南", "视频", "爆料");
    }

    @Test
    public void cardTemplate() throws Exception {
        assertHome(4, HomeAppCardActivity.class, "要闻", "渭南", "视频");
    }

    @Test
    public void slidingTemplate() throws Exception {
        assertHome(1, HomeAppSlidingActivity.class, "要闻", "渭南", "视频");
    }
}
