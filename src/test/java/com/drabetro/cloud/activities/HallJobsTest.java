/*
 * Exercises the services hall, the personal channel's services grid and its editor, the points
 * mall, the invite screen, the live room, the JavaScript bridge, settings, push opening and
 * statistics under Robolectric, each test against a CmsServer started before it and stopped after.
 * Tests open activities either directly or through StartTour.walkToHome. They then follow clicks
 * by taking the started intent and building that activity, with settle giving the server's replies
 * time to arrive. Several helpers read a screen by asking adapters for each row's view and
 * collecting its texts, so rows count even when they are not laid out. Server data is changed
 * through Stored before a screen loads, and read back to check what the app sent.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.login;
import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.first;
import static com.drabetro.cloud.StartTour.shown;
import static com.drabetro.cloud.StartTour.settle;
import static com.drabetro.cloud.StartTour.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.StartTour;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.service.drabetro.PushMessageReceiver;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import cmsserver.CmsServer;
import cmsserver.Stored;
import cn.jpush.android.api.NotificationMessage;

/** Services hall, points mall, invites, live room, JS bridge, settings, push and statistics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {

    @Before
    public void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
    }

    /** Clicks the row showing the title in a list shown on the screen. */
    private static boolean click(View v, String title) {
        // Only a list that is shown is searched, so hidden lists elsewhere in the tree never take
        // the click. Rows are built fresh from the adapter, and the first whose texts contain the
        // title gets performItemClick with position and id both set to i.
        if (v instanceof ListView && v.isShown()) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (texts(list.getAdapter().getView(i, null, list)).contains(title)) return list.performItemClick(null, i, i);
        }
        // Walks the children depth first and stops at the first click that succeeds.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), title)) return true;
        return false;
    }

    /** The texts of all rows of a list, headers included. */
    private static List<String> rows(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        // Goes over adapter positions rather than child views, so rows not laid out are read too
        // and headers come first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** The stand-in's address, from the app's settings. */
    private static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.cms_base_url);
    }

    @Test
    public void servicesHallOpensAWebServiceAndAnInAppOne() throws Exception {
        // a service entry "service" opens the hall as ServiceLauncher does: its fragment hosted by PersonalToActivity
        Activity hall = Robolectric.buildActivity(PersonalToActivity.class, new Intent().putExtra("local", "true")
                .putExtra("classname", ServiceFragment.class.getName()).putExtra("name", "服务")).setup().get();
        settle(1500);
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.pull_list)).getRefreshableView();
        // The first adapter position after the headers holds the row with the service type grid.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        GridView grid = row.findViewById(R.id.service_type_grid);
        // Cell 3 must be the invite entry; cell 0, clicked below, is a web service.
        assertEquals("邀请有礼", texts(grid.getAdapter().getView(3, null, grid)).get(0));

        grid.performItemClick(null, 0, 0);
        Activity web = next(hall);
        assertEquals(NewServiceActivity.class, web.getClass());
        // The web service is checked through the URL last loaded into the first WebView of its
        // window: the server base plus wap/gjj.html.
        assertEquals(base() + "wap/gjj.html", shadowOf(first(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // Clicking cell 3 must open InviteActivity titled with the cell's own name.
        grid.performItemClick(null, 3, 3);
        Activity invite = next(hall);
        assertEquals(InviteActivity.class, invite.getClass());
        assertEquals("邀请有礼", ((TextView) invite.findViewById(R.id.title_id)).getText().toString());
    }

    /** The services the personal channel's grid shows (its last cell opens "more"). */
    private static List<String> myServices(View channel) {
        GridView grid = first(first(channel, PersonalView.class), GridView.class);
        List<String> names = new java.util.ArrayList<>();
        // The loop stops one short of the count to leave out the last cell, the more entry. For a
        // grid of 7 cells, the names of cells 0 to 5 are returned.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) names.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        return names;
    }

    /** The next started activity of the given kind, started and loaded. */
    private static Activity nextStarted(Class<? extends Activity> type) throws Exception {
        Intent intent;
        // Intents are taken from the application's queue until one names the wanted class; any
        // others met first are dropped from the queue.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return a;
    }

    /** From the personal channel's grid to the editor of my services. */
    private static Activity editMyServices(View channel) throws Exception {
        GridView grid = first(first(channel, PersonalView.class), GridView.class);
        // Clicks the last cell, the more entry, which starts PersonalMoreActivity.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // On the more screen the left title icon leads on to the editor, SubscrberServiceActivity.
        nextStarted(PersonalMoreActivity.class).findViewById(R.id.iv_indicatorleft).performClick();
        return nextStarted(SubscrberServiceActivity.class);
    }

    /** The names the editor lists: mine, then the ones to add. */
    private static List<String> edited(Activity editor) {
        List<String> names = new java.util.ArrayList<>();
        // Mine first, from indi_seclect, then the addable ones from gv_add, so a name present in
        // both grids appears twice in the result.
        for (int id : new int[]{R.id.indi_seclect, R.id.gv_add}) {
            GridView grid = editor.findViewById(id);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) names.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return names;
    }

    @Test
    public void myServicesShowEachOnceAndKeepTheEditorsChoice() throws Exception {
        // Two services, ids 5 and 6, are appended to the first stored services group before the
        // home screen loads, so the grid shows six.
        JSONArray offered = ((JSONObject) Stored.of("services").get(0)).getJSONArray("list");
        offered.add(new JSONObject().fluentPut("id", 5).fluentPut("name", "公交查询").fluentPut("ico", "").fluentPut("from", base() + "wap/bus.html"));
        offered.add(new JSONObject().fluentPut("id", 6).fluentPut("name", "停车缴费").fluentPut("ico", "").fluentPut("from", base() + "wap/park.html"));
        FragmentActivity home = (FragmentActivity) StartTour.walkToHome(false);
        click(home.getWindow().getDecorView(), "渭南");
        settle(1000);
        // The fragment tagged 2 holds the channel clicked above, and its card pager is moved to
        // item 2 before its services grid is read.
        View weinan = home.getSupportFragmentManager().findFragmentByTag("2").getView();
        ((ViewPager) weinan.findViewById(R.id.card_news_container_slideViewPager)).setCurrentItem(2);
        settle(2000);
        assertEquals(List.of("公积金查询", "社保查询", "政务服务", "邀请有礼", "公交查询", "停车缴费"), myServices(weinan));

        // 政务服务 from the middle and 停车缴费 taken out; the server's answer keeps the choice
        Activity editor = editMyServices(weinan);
        GridView mine = editor.findViewById(R.id.indi_seclect);
        for (String name : List.of("政务服务", "停车缴费"))
            for (int i = 0; i < mine.getAdapter().getCount(); i++) {
                View cell = mine.getAdapter().getView(i, null, mine);
                // Each cell is built from the adapter, and the delete icon of the cell showing the
                // name is clicked.
                if (texts(cell).contains(name)) cell.findViewById(R.id.deleteindicators).performClick();
            }
        // Leaving the editor by the left icon saves the choice. After settle the channel must show
        // the remaining four in their order.
        editor.findViewById(R.id.iv_indicatorleft).performClick();
        settle(1500);
        assertEquals(List.of("公积金查询", "社保查询", "邀请有礼", "公交查询"), myServices(weinan));

        editor = editMyServices(weinan);
        GridView add = editor.findViewById(R.id.gv_add);
        for (int i = 0; i < add.getAdapter().getCount(); i++)
            if (texts(add.getAdapter().getView(i, null, add)).contains("停车缴费")) add.performItemClick(null, i, i);
        editor.findViewById(R.id.iv_indicatorleft).performClick();
        settle(1500);
        assertEquals(List.of("公积金查询", "社保查询", "邀请有礼", "公交查询", "停车缴费"), myServices(weinan));
        List<String> listed = edited(editMyServices(weinan));
        // A set no smaller than the list proves that no name appears twice across the editor's two
        // grids.
        assertEquals(listed.toString(), new java.util.HashSet<>(listed).size(), listed.size());
    }

    @Test
    public void pointsMallExchangesWithEnoughPointsAndShowsTheRecord() throws Exception {
        login();
        Activity mall = Robolectric.buildActivity(IntegarlMallActivity.class).setup().get();
        settle(1000);
        GridView goods = mall.findViewById(R.id.mall_goods);
        goods.performItemClick(null, 0, 0);
        Activity bag = next(mall);
        bag.findViewById(R.id.gooddetail_tv_confirm).performClick();
        settle(1000);
        Activity contact = next(bag);
        contact.findViewById(R.id.confirm).performClick();
        // Confirming with the contact fields empty is refused with the linkman_cannot_null toast.
        assertEquals(contact.getString(R.string.linkman_cannot_null), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_name)).setText("王渭南");
        ((EditText) contact.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) contact.findViewById(R.id.et_address)).setText("渭南市临渭区东风街1号");
        contact.findViewById(R.id.confirm).performClick();
        // The exchange goes ahead only through the positive button of the confirm dialog, and
        // settle waits for the server's answer.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle(1500);
        assertEquals(contact.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        // After success the records screen is started, and it must show the exchanged goods.
        Activity records = next(contact);
        assertTrue(shown(records).toString(), shown(records).contains("渭南新闻定制帆布袋"));

        // 50 points are left: the ticket (500) is refused
        goods.performItemClick(null, 1, 1);
        Activity ticket = next(mall);
        ticket.findViewById(R.id.gooddetail_tv_confirm).performClick();
        settle(1000);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // A refused exchange must start no further activity from the goods detail.
        assertEquals(null, shadowOf(ticket).getNextStartedActivity());
    }

    @Test
    public void invitesAskToLogInThenShowTheCodeAndTheRecords() throws Exception {
        Activity out = Robolectric.buildActivity(InviteActivity.class).setup().get();
        settle(1000);
        // Without login, the code field shows the not-logged-in text.
        assertEquals(out.getString(R.string.notlong_please), ((TextView) out.findViewById(R.id.my_invite_code)).getText().toString());

        login();
        Activity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ((ViewPager) invite.findViewById(R.id.invite_viewpager)).setCurrentItem(2);
        settle(1500);
        assertEquals("WN10", ((TextView) invite.findViewById(R.id.my_invite_code)).getText().toString());
        List<String> seen = texts(invite.findViewById(R.id.sticky_layout));
        assertTrue(seen.toString(), seen.containsAll(List.of("2", "13900000011", "13900000012")));
        // the empty prompt stays hidden beside the records
        assertFalse(shown(invite).toString(), shown(invite).contains(invite.getString(R.string.no_invite)));
    }

    /**
     * Opens content 901 of app 11 in site 10001 in the live detail screen, passing a NewItem as
     * the entity extra.
     */
    private static Activity liveRoom() throws Exception {
        NewItem item = new NewItem();
        item.setContentid("901");
        item.setAppid(11);
        item.setSiteid("10001");
        Activity live = Robolectric.buildActivity(DetailLiveActivity.class, new Intent().putExtra("entity", item)).setup().get();
        settle(1500);
        return live;
    }

    @Test
    public void liveRoomRefreshesWithoutRepeatsPagesAndTakesAPraise() throws Exception {
        login();
        Activity live = liveRoom();
        PullToRefreshListView posts = live.findViewById(R.id.live_listview);
        ListView list = posts.getRefreshableView();
        List<String> before = rows(list);
        int count = list.getAdapter().getCount();
        // The first page holds one copy of the rain notice and not the forecast; the forecast only
        // comes with older posts.
        assertEquals(before.toString(), 1, before.stream().filter("市防汛办通报近期雨情。"::equals).count());
        assertFalse(before.toString(), before.contains("预计未来三天全市有中到大雨。"));
        // A pull refresh must give back the same rows and the same count, so posts already shown
        // are not added again.
        posts.doPullRefreshing(true, 0);
        settle(1500);
        assertEquals(before, rows(list));
        assertEquals(count, list.getAdapter().getCount());

        // scrolled to the end, the older posts follow once each, then there are no more
        for (int i = 0; i < 2; i++) StartTour.scrollToEnd(posts);
        List<String> all = rows(list);
        assertTrue(all.containsAll(before));
        for (String text : List.of("预计未来三天全市有中到大雨。", "市防汛办通报近期雨情。"))
            assertEquals(all.toString(), 1, all.stream().filter(text::equals).count());
        assertEquals(count + 2, list.getAdapter().getCount());
        assertTrue(texts(posts).toString(), texts(posts).contains("没有更多数据了"));

        // Clicking the like count sends a praise. Both the label and the stored digg of the first
        // live entry must read 6.
        live.findViewById(R.id.live_like_count).performClick();
        settle(1000);
        assertEquals("6", ((TextView) live.findViewById(R.id.live_like_count)).getText().toString());
        assertEquals(6, ((JSONObject) Stored.of("lives").get(0)).getIntValue("digg"));
    }

    /** Hands a page's command URL to the web view's client, as the page would, and returns the javascript: reply. */
    private static String command(WebView page, String url) throws Exception {
        // A cloudjs URL must be claimed by the client (true). The reply is then the last URL
        // loaded into the page after settle, a javascript:mediaCloudCallback(...) call.
        assertTrue(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        settle(300);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void jsBridgeAnswersUserAndDeviceInfoAndOpensScreens() throws Exception {
        login();
        Activity web = Robolectric.buildActivity(NewServiceActivity.class, new Intent().putExtra("local", "false")
                .putExtra("from", base() + "wap/gjj.html").putExtra("name", "公积金查询")).setup().get();
        settle(1000);
        WebView page = first(web.getWindow().getDecorView(), WebView.class);

        String user = command(page, "cloudjs://userGetInfo");
        // The reply must name the method and carry the logged-in user's id field as the string 10.
        assertTrue(user, user.startsWith("javascript:mediaCloudCallback(") && user.contains("\"userGetInfo\"") && user.contains("\"id\":\"10\""));
        String device = command(page, "cloudjs://deviceGetInfo");
        // The callback's JSON argument is cut from between the first '(' and the last ')' of the
        // javascript: URL, then parsed.
        JSONObject reply = JSON.parseObject(device.substring(device.indexOf('(') + 1, device.lastIndexOf(')')));
        assertEquals("deviceGetInfo", reply.getString("method"));
        assertEquals(web.getString(R.string.cms_site_id), reply.getJSONObject("data").getString("siteId"));

        // params is URL-encoded JSON with a title and a url, and the bridge must start a screen
        // whose url extra is that url.
        command(page, "cloudjs://pushLinkViewController?params=" + URLEncoder.encode("{\"title\":\"政务服务\",\"url\":\"" + base() + "wap/zwfw.html\"}", "UTF-8"));
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(base() + "wap/zwfw.html", opened.getStringExtra("url"));

        // An unknown command is not claimed and loads nothing, so the last loaded URL is still the
        // deviceGetInfo reply.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cloudjs://noSuchCommand"));
        assertEquals(device, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void settingsClearTheCacheSetTheTextSizeAndOfferTheNewerVersion() throws Exception {
        // The start data reports app version 9.0 before home is reached, so the about screen's
        // update check must offer 9.0.
        Stored.set("$.start.app.appversion", "9.0");
        StartTour.walkToHome(false);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(500);
        File cached = new File(settings.getCacheDir(), "page.cache");
        // A file made in the cache directory must be gone after the clear-cache row is clicked.
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.my_cleancache_layout).performClick();
        settle(1000);
        assertFalse(cached.exists());

        settings.findViewById(R.id.my_textsize_layout).performClick();
        Activity size = next(settings);
        size.findViewById(R.id.textsize_biger_layout).performClick();
        // The bigger text size option stores 3 under textSize; -1 is only the default returned
        // when no value is stored.
        assertEquals(3, XmlUtils.getInstance(size).getKeyIntValue("textSize", -1));

        settings.findViewById(R.id.my_about_layout).performClick();
        Activity about = next(settings);
        about.findViewById(R.id.check_update).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("9.0", shadowOf(update).getMessage().toString());
    }

    /** Start data whose app block gives no minimum version: the home screen opens with its channels and offers no update. */
    @Test
    public void homeOpensWhenTheStartDataGivesNoMinimumVersion() throws Exception {
        Stored.set("$.start.app.minversion", "");
        Activity home = StartTour.walkToHome(false);
        assertTrue(home.getClass().getSimpleName().startsWith("HomeApp"));
        assertTrue(shown(home).toString(), shown(home).containsAll(Arrays.asList("要闻", "渭南", "视频")));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no alert dialog was created or the latest one is not showing.
        assertFalse(update != null && update.isShowing());
    }

    @Test
    public void pushNotificationOpensItsArticle() throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationContent = "渭河湿地公园夏季开放时间调整";
        message.notificationExtras = "{\"contentid\":\"102\",\"modelid\":1}";
        // The receiver is called directly with a message whose extras name content 102 and model
        // 1.
        new PushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        Intent launch = null;
        // Polls up to 50 times with a 20 ms settle each, so a launch that is not started at once
        // is still caught. It must be the splash screen.
        for (int i = 0; i < 50 && launch == null; i++) {
            settle(20);
            launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = StartTour.walkToHome(false);
        // Walking from splash to home must lead on to the pushed article's detail screen.
        Activity article = next(home);
        settle(1000);
        assertEquals(DetailNewsItemActivity.class, article.getClass());
        // The article body is checked as data loaded with a base URL, not as a loaded URL.
        assertEquals("<p>渭河湿地公园夏季开放时间调整为6:00至21:00。</p>",
                shadowOf(first(article.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data);
    }

    private static long stats(String key, String value) {
        // Counts stored stats entries whose field equals the value; an entry without the field
        // reads null and does not match.
        return Stored.of("stats").stream().filter(o -> value.equals(((JSONObject) o).getString(key))).count();
    }

    @Test
    public void statisticsReachTheServer() throws Exception {
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        settle(500);
        // the cold start is counted when it happens, and leaving adds nothing
        assertEquals(1, stats("stat_type", "start"));
        // Pausing, stopping and destroying the splash screen must not record another start.
        app.pause().stop().destroy();
        settle(1000);
        assertEquals(1, stats("stat_type", "start"));

        Activity home = StartTour.walkToHome(false);
        click(home.getWindow().getDecorView(), "渭河湿地公园夏季开放时间调整");
        next(home);
        // Opening the article clicked on home must record exactly one entry with cid 102.
        assertEquals(1, stats("cid", "102"));
    }
}
