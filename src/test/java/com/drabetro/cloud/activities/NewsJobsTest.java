/*
 * Robolectric tests that drive the app from its home list into news detail, comment, favourites,
 * search, audio and video screens, then check what those screens show or what the server reports.
 * Each test starts a CmsServer on the default port before it runs and stops it afterwards, so the
 * home list and every later screen read the server's fixed data. Screens are reached by clicking
 * visible text and taking the activity the click started. StartTour.settle pauses give queued work
 * time to finish before anything is read or asserted.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.click;
import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.first;
import static com.drabetro.cloud.StartTour.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.StartTour;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.wnnews.R;

import app.callback.NewsDetailCallback;
import app.core.common.api.NewsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cmsserver.CmsServer;

/** The news jobs from the home list, against the stand-in server: detail, comment, digg, favourite, search, video and audio. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void startServer() throws Exception {
        // another helper's run may hold the port for a while
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port, so the next test's start can bind it again.
        CmsServer.stop();
    }

    /** Clicks the row showing the title in a list of the screen and starts the screen it opens. */
    private static Activity open(Activity screen, String title) throws Exception {
        // The click searches the whole window, so the title may sit in any list on the screen.
        click(screen.getWindow().getDecorView(), title);
        // The short pause lets the click's handling run before next reads which activity was
        // started.
        StartTour.settle(200);
        return next(screen);
    }

    private static Activity openArticle(String title) throws Exception {
        return open(StartTour.walkToHome(false), title);
    }

    /** Taps an entry of the detail page's "more" menu (the share popup's settings row). */
    private static void menu(Activity detail, String entry) throws Exception {
        detail.findViewById(R.id.newsdetail_bottom_more).performClick();
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_detail_setting);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each row is inflated straight from the adapter with no recycled view, so rows are
            // reachable whether or not the grid has laid them out. The tap then lands on that
            // fresh copy, so it only takes effect if the adapter attaches the click handler in
            // getView.
            View item = grid.getAdapter().getView(i, null, grid);
            // The loop does not stop at a match, so every row whose label equals the entry gets
            // tapped.
            if (entry.equals(((TextView) item.findViewById(R.id.adp_gvsharetv)).getText().toString()))
                item.findViewById(R.id.adp_gvshareiv).performClick();
        }
        StartTour.settle(1000);
    }

    /** What the screen's first web view was given to show. */
    private static String page(Activity a) {
        // Only the first WebView found is read. The shadow returns null when that view never
        // received loadDataWithBaseURL, and reading data from it then throws.
        return shadowOf(first(a.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensArticleFromHome() throws Exception {
        Activity detail = openArticle("渭河湿地公园夏季开放时间调整");
        assertEquals(DetailNewsItemActivity.class, detail.getClass());
        // The detail's web view must receive exactly the article body HTML the server holds, with
        // nothing wrapped around it.
        assertEquals("<p>渭河湿地公园夏季开放时间调整为6:00至21:00。</p>", page(detail));
    }

    @Test
    public void commentsOnArticle() throws Exception {
        Activity detail = openArticle("渭河湿地公园夏季开放时间调整");
        // Storing an account with member id "10" stands in for logging in, which the write-comment
        // button needs.
        AccountEntity member = new AccountEntity();
        member.setMemberid("10");
        AccountUtils.setAccountEntity(detail, member);
        detail.findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
        // The intent is peeked before next consumes it, because receiveResult later needs the same
        // request intent to route the result back.
        Intent write = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity reply = next(detail);
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("开放到九点真好");
        reply.findViewById(R.id.reply_comment_send).performClick();
        StartTour.settle(1000);
        // Robolectric does not deliver results on its own, so the reply screen's result code is
        // handed to the detail's onActivityResult here.
        shadowOf(detail).receiveResult(write, shadowOf(reply).getResultCode(), null);
        StartTour.settle(1000);
        // the count the detail's top bar shows once the reply screen returns opens the comment list
        detail.findViewById(R.id.newsdetail_top_commentnum).performClick();
        Activity comments = next(detail);
        assertTrue(shown(comments).toString(), shown(comments).contains("开放到九点真好"));
    }

    @Test
    public void diggsArticle() throws Exception {
        Activity detail = openArticle("渭河湿地公园夏季开放时间调整");
        detail.findViewById(R.id.newsdetail_bottom_operation_zan).performClick();
        StartTour.settle(1000);
        // A one-slot array lets the anonymous callback write a result that the test can read,
        // since captured locals must be effectively final.
        NewsDetailEntity[] stored = new NewsDetailEntity[1];
        NewsApi.getInstance().fetchArticle(detail, "102", "10001", new NewsDetailCallback() {
            @Override
            public void onSuccess(NewsDetailEntity data) {
                stored[0] = data;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        StartTour.settle(1000);
        // If fetchArticle reaches onFailure, stored[0] stays null and this line throws rather than
        // failing the assertion. 4 is the digg count the server must report after the single tap.
        assertEquals(4, stored[0].getDigg());
    }

    @Test
    public void collectsArticle() throws Exception {
        Activity detail = openArticle("渭河湿地公园夏季开放时间调整");
        detail.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        // The favourites screen is built directly instead of being navigated to, so it can only
        // show what the collect tap stored.
        Activity collects = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        StartTour.settle(500);
        assertTrue(shown(collects).toString(), shown(collects).contains("渭河湿地公园夏季开放时间调整"));
    }

    @Test
    public void searchesNews() throws Exception {
        StartTour.walkToHome(false);
        // walkToHome's result is discarded. It runs only for the state it leaves behind before the
        // search screen is built on its own.
        Activity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchnews_input)).setText("公交");
        // the keyboard's search action starts the search
        ((EditText) search.findViewById(R.id.searchnews_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTour.settle(1500);
        assertTrue(shown(search).toString(), shown(search).contains("渭南市区新增三条公交线路"));
    }

    @Test
    public void opensAudioAndVideo() throws Exception {
        Activity home = StartTour.walkToHome(false);
        Activity audio = open(home, "早安渭南：6月3日");
        assertEquals(DetailNewsAudioActivity.class, audio.getClass());
        assertTrue(page(audio), page(audio).contains("<p>早安渭南。</p>"));
        // the channel menu switches the home list to the video channel
        click(home.getWindow().getDecorView(), "视频");
        // The longer pause covers the home list reloading for the newly chosen channel before its
        // rows are clicked.
        StartTour.settle(2000);
        Activity video = open(home, "视频：少华山云海");
        assertEquals(DetailNewsVideoActivity.class, video.getClass());
        assertTrue(page(video), page(video).contains("<p>少华山云海。</p>"));
    }
}
