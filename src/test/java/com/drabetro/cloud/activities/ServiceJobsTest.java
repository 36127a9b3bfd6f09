/*
 * Drives the app's service screens through Robolectric against a local CMS server, which runs only
 * for the length of one test, with member 10 stored as the signed-in account. Each test builds an
 * activity, calls settle after each step that reaches the server, clicks or types through the
 * views, then reads the shown texts with texts or the latest toast. A screen that a tap opens is
 * taken from the shadow's next started intent and built from it, so that intent's extras carry the
 * state from one screen to the next.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.settle;
import static com.drabetro.cloud.StartTour.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import com.cytero.librarys.views.refresh.PullToRefreshBases;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;

/** Public accounts, points mall, live room, TV/radio and weather, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    @Before
    public void startServer() throws Exception {
        // Started before each test and shut in stopServer after it, so no server is left running
        // between tests.
        CmsServer.start(CmsServer.DEFAULT_PORT);
        // The account is stored before any activity is built, so screens that read the signed-in
        // member act as memberid 10, the member whose subscriptions and points these tests check.
        AccountEntity me = new AccountEntity();
        me.setMemberid("10");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), me);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
    }

    @Test
    public void subscribedAccountShowsInMySubscriptions() throws Exception {
        Activity more = Robolectric.buildActivity(PlatformMoreActivity.class).setup().get();
        settle(1500);
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.lv_platform_content)).getRefreshableView();
        // The row is built through the adapter at getHeaderViewsCount(), so the position skips the
        // pull-to-refresh header and gives the first account; its subscribe indicator is then
        // clicked on that row view.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_indicorstate).performClick();
        settle(1500);
        // A new MySubscriptionActivity loads the member's subscriptions from the server, so the
        // account subscribed above must show in its list.
        Activity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(mine.findViewById(R.id.listView)).toString(), texts(mine.findViewById(R.id.listView)).contains("渭南发布"));
        EditText search = mine.findViewById(R.id.searchplatform_input);
        // Typing a character and then clearing it, without a search being run, must leave the full
        // list rather than an empty or filtered one.
        search.setText("渭");
        search.setText("");
        settle(500);
        assertTrue("after typing and deleting without searching: " + texts(mine.findViewById(R.id.listView)), texts(mine.findViewById(R.id.listView)).contains("渭南发布"));
    }

    @Test
    public void signingInAddsPointsToTheBalance() throws Exception {
        Activity mall = Robolectric.buildActivity(IntegarlMallActivity.class).setup().get();
        settle(1000);
        // The sign button only starts MyBuDingActivity; that intent is used to build the next
        // screen, so it gets the same extras.
        mall.findViewById(R.id.mall_sign).performClick();
        Activity buding = Robolectric.buildActivity(MyBuDingActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        settle(1000);
        // The view with id tv does the signing on that screen; the balance is read only after
        // settle.
        buding.findViewById(R.id.tv).performClick();
        settle(1500);
        assertEquals("105", ((TextView) buding.findViewById(R.id.myintegarl_tv_num)).getText().toString());
    }

    @Test
    public void commentPostedInTheLiveRoomIsAccepted() throws Exception {
        // DetailLiveActivity reads the live room from the item's contentid, appid 11 and siteid in
        // the "entity" extra.
        NewItem item = new NewItem();
        item.setContentid("901");
        item.setAppid(11);
        item.setSiteid("10001");
        Activity live = Robolectric.buildActivity(DetailLiveActivity.class, new Intent().putExtra("entity", item)).setup().get();
        settle(1500);
        live.findViewById(R.id.fourmode_write).performClick();
        // The intent is kept because receiveResult below needs the same intent as the request it
        // answers.
        Intent write = shadowOf(live).getNextStartedActivity();
        Activity reply = Robolectric.buildActivity(LiveReplyCommentActivity.class, write).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("水位多少了？");
        reply.findViewById(R.id.reply_comment_send).performClick();
        settle(1500);
        // Robolectric does not hand the reply screen's result back by itself: receiveResult passes
        // the reply's result code and data to the live screen, which then shows the confirmation
        // toast read next.
        shadowOf(live).receiveResult(write, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals(live.getString(R.string.broke_comment_commit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tvAndRadioChannelsOpenTheirProgrammeLists() throws Exception {
        MenuEntity menu = new MenuEntity();
        // A menu of type stream named 电视 makes ServerActivity list the TV channels.
        menu.setName("电视");
        menu.setType("stream");
        Activity service = Robolectric.buildActivity(ServerActivity.class, new Intent().putExtra("MenuEntity", menu)).setup().get();
        settle(1500);
        ListView channels = ((PullToRefreshListView) service.findViewById(R.id.newslistview)).getRefreshableView();
        // The position is the header count, so the first channel is clicked; the view argument is
        // null.
        channels.performItemClick(null, channels.getHeaderViewsCount(), 0);
        Activity channel = Robolectric.buildActivity(BroadcastTvDetailLiveActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
        settle(1500);
        assertTrue(texts(channel.findViewById(R.id.newslistview)).toString(), texts(channel.findViewById(R.id.newslistview)).contains("今日关注"));
        // The broadcast button switches the list to radio, so the click at the same position opens
        // a radio station next.
        channels.findViewById(R.id.btn_broadcast).performClick();
        channels.performItemClick(null, channels.getHeaderViewsCount(), 0);
        Activity radio = Robolectric.buildActivity(BroadcastDetailActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
        settle(1500);
        assertTrue(texts(radio.findViewById(R.id.newslistview)).contains("交通早高峰"));
        // pulling down asks only for programmes newer than the one shown
        ((PullToRefreshBases<?>) radio.findViewById(R.id.newslistview)).doPullRefreshing(false, 0);
        settle(1500);
        // The programme must show exactly once after the pull; fetching the whole list again would
        // show it twice.
        assertEquals(texts(radio.findViewById(R.id.newslistview)).toString(), 1, Collections.frequency(texts(radio.findViewById(R.id.newslistview)), "交通早高峰"));
    }

    @Test
    public void weatherShowsTheServersForecast() throws Exception {
        Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        settle(1000);
        assertEquals("晴  东风3级", ((TextView) weather.findViewById(R.id.weather_state)).getText().toString());
        // The grid holds the days ahead, so a later day's forecast such as 小雨 must be in it.
        assertTrue(texts(weather.findViewById(R.id.weather_grid)).contains("小雨"));
    }
}
