/*
 * Exercises the news channels reached from the home screen, against a CmsServer started before and
 * stopped after each test. It covers list paging and refresh, paging after a failed page, local
 * news by location and by picked city, a magazine part without articles, slide timing, and channel
 * reordering. It also opens topics, links, galleries, important news and the report form. Screens
 * are reached by their text: tap finds a list row or clickable text showing it, and tapOpen
 * follows into the started screen. listed reads every adapter row, even those out of sight, for
 * assertions. Several tests first edit the server's data through Stored or set the
 * tencent.location system property, which stopServer clears.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.scrollToEnd;
import static com.drabetro.cloud.StartTour.shown;
import static com.drabetro.cloud.StartTour.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.StartTour;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cmsserver.CmsServer;
import cmsserver.Stored;

/** The channel jobs from the home screen, against the stand-in server: paging, local news, special topic, channel order, magazine, important news, link, gallery, report. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    @Before
    public void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
        // Cleared so a location set by one test does not carry over to later tests in the same
        // JVM.
        System.clearProperty("tencent.location");
    }

    /** Taps the list row, or else the text, that shows the given text. */
    private static boolean tap(View v, String text) {
        // Hidden subtrees are skipped whole. In a shown list, the first row with any text equal to
        // the given one is clicked as an item. Otherwise children are searched depth first, and a
        // TextView whose whole text matches is clicked through itself or its nearest clickable
        // ancestor. Returns false when nothing matched.
        if (!v.isShown()) return false;
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            AbsListView list = (AbsListView) v;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (StartTour.texts(row).contains(text)) return list.performItemClick(row, i, adapter.getItemId(i));
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) if (c.isClickable()) return c.performClick();
        return false;
    }

    private static Activity tapOpen(Activity screen, String text) throws Exception {
        // The text is the failure message. The short settle lets the click start a screen, and
        // next builds that screen and waits for it to load.
        assertTrue(text, tap(screen.getWindow().getDecorView(), text));
        StartTour.settle(200);
        return next(screen);
    }

    /** The texts of all rows of the lists the view shows, scrolled into sight or not. */
    private static List<String> listed(View v, List<String> out) {
        if (!v.isShown()) return out;
        // getView with a null convertView builds each adapter row, so rows scrolled out of sight
        // are read too.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null)
            for (int i = 0; i < ((AbsListView) v).getAdapter().getCount(); i++) out.addAll(StartTour.texts(((AbsListView) v).getAdapter().getView(i, null, (AbsListView) v)));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) listed(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<String> listed(Activity a) {
        return listed(a.getWindow().getDecorView(), new java.util.ArrayList<>());
    }

    /** The home screen switched to the 渭南 channel, whose tabs are 本地, 杂志, 个性, 推荐. */
    private static Activity weinan() throws Exception {
        // A silent walk to home, then a tap on the 渭南 channel name and three seconds for its tabs
        // and lists to load.
        Activity home = StartTour.walkToHome(false);
        assertTrue(tap(home.getWindow().getDecorView(), "渭南"));
        StartTour.settle(3000);
        return home;
    }

    private static int rows(ListView list) {
        // Headers and footers are subtracted so only news rows count: with one header and a
        // loading footer, a getCount of 22 gives 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void channelPagesAgainAfterRefresh() throws Exception {
        Activity home = StartTour.walkToHome(false);
        PullToRefreshListView refresh = home.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        // The first page has 20 rows, and scrolling to the end loads one more. After a pull
        // refresh the list is back on its first page, and paging must work again from there.
        assertEquals(20, rows(list));
        scrollToEnd(refresh);
        assertEquals(21, rows(list));
        refresh.doPullRefreshing(false, 0);
        StartTour.settle(1500);
        assertEquals(20, rows(list));
        scrollToEnd(refresh);
        assertEquals(21, rows(list));
    }

    @Test
    public void magazineSlidesTurnOnlyWhileTheScreenIsShown() throws Exception {
        Activity home = weinan();
        assertTrue(tap(home.findViewById(R.id.indicator), "杂志"));
        StartTour.settle(2000);
        ChildViewPager slides = first(home.findViewById(R.id.pull_list_view), ChildViewPager.class);
        int page = slides.getCurrentItem();
        // idleFor advances the looper clock by seven seconds without real waiting. While the
        // screen is paused the slide must stay put; after resume, the same span must turn it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(page, slides.getCurrentItem());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotEquals(page, slides.getCurrentItem());
    }

    @Test
    public void magazineShowsAPartWithNoArticlesYet() throws Exception {
        // Replaces the parts of the second submenu of the second menu with a video part and a 非遗影像
        // part under menu 999. The 非遗影像 part must show in the magazine although it has no articles
        // yet.
        JSONArray parts = JSONArray.parseArray("[{\"type\":\"video\",\"part_name\":\"视频\",\"menu_id\":\"3\",\"content_id\":\"1\",\"status\":\"disable\",\"link\":\"\"},"
                + "{\"type\":\"video\",\"part_name\":\"非遗影像\",\"menu_id\":\"999\",\"content_id\":\"3\",\"status\":\"disable\",\"link\":\"\"}]");
        Stored.set("$.start.menu[1].submenu[1].parts", parts);
        Activity home = weinan();
        assertTrue(tap(home.findViewById(R.id.indicator), "杂志"));
        StartTour.settle(2000);
        assertTrue(listed(home).toString(), listed(home).containsAll(Arrays.asList("视频：少华山云海", "非遗影像")));
    }

    @Test
    public void localNewsPullDownEndsWithoutALocationFix() throws Exception {
        // Location permission is granted but no tencent.location is set; the local list must still
        // end its pull-down and show the 下拉刷新 hint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = weinan();
        // Searching from the parent of ll_local keeps the newslistview lookup within the local
        // page rather than returning the first list in the window.
        View local = (View) home.findViewById(R.id.ll_local).getParent();
        List<String> shown = StartTour.texts(local.findViewById(R.id.newslistview));
        assertTrue(shown.toString(), shown.contains("下拉刷新"));
    }

    @Test
    public void channelLoadsMoreAfterAFailedPage() throws Exception {
        Activity home = StartTour.walkToHome(false);
        PullToRefreshListView refresh = home.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        // With the server stopped, the next page fails and the count stays at 20. Once the server
        // is restarted, the same scroll must load the page, giving 21; the @After stop then stops
        // the restarted server.
        CmsServer.stop();
        scrollToEnd(refresh);
        assertEquals(20, rows(list));
        CmsServer.start(CmsServer.DEFAULT_PORT);
        scrollToEnd(refresh);
        assertEquals(21, rows(list));
    }

    @Test
    public void localNewsFollowsPickedCity() throws Exception {
        // These coordinates are the location fix; the area they fall in must show its local
        // article.
        System.setProperty("tencent.location", "34.50,109.49");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = weinan();
        assertTrue(listed(home).toString(), listed(home).contains("临渭区便民服务中心搬迁"));
        home.findViewById(R.id.bton_change).performClick();
        Activity picker = next(home);
        assertTrue(tap(picker.getWindow().getDecorView(), "华州区"));
        // Tapping a city must finish the picker.
        assertTrue(picker.isFinishing());
        // back from the picker the home screen resumes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // After the hand-driven resume, the local list must reload for the picked city.
        StartTour.settle(2000);
        assertTrue(listed(home).toString(), listed(home).contains("华州区皮影戏走进中小学课堂"));
        assertFalse(listed(home).toString(), listed(home).contains("临渭区便民服务中心搬迁"));
        // the bar above the list names the picked area
        assertEquals("华州区", ((TextView) home.findViewById(R.id.areaname)).getText().toString());
    }

    /** Adds local articles of the area to the local channel (menu 21), after the seed's. */
    private static void addLocal(String area, int count) throws Exception {
        // Stored.of gives the contents list. Each copy of article 601 gets contentid 90000 plus
        // the current list size, the given area and a numbered title, and the whole list is
        // written back with Stored.set. Example: with 100 contents, addLocal("大荔县", 2) adds ids
        // 90100 and 90101, titled 大荔县新闻1 and 大荔县新闻2.
        List<Object> contents = Stored.of("contents");
        // get throws if no article 601 exists.
        JSONObject seed = (JSONObject) contents.stream().filter(c -> "601".equals(((JSONObject) c).getString("contentid"))).findFirst().get();
        for (int i = 1; i <= count; i++)
            contents.add(((JSONObject) seed.clone()).fluentPut("contentid", String.valueOf(90000 + contents.size())).fluentPut("area", area).fluentPut("title", area + "新闻" + i));
        Stored.set("$.contents", new JSONArray(contents));
    }

    @Test
    public void localNewsPagesToItsEndAlsoAfterCityPick() throws Exception {
        // with the two articles of every area: 42 for 蒲城县 (the location fix), 22 for 大荔县
        addLocal("蒲城县", 40);
        addLocal("大荔县", 20);
        System.setProperty("tencent.location", "34.96,109.59");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = weinan();
        View local = (View) home.findViewById(R.id.ll_local).getParent();
        PullToRefreshListView refresh = local.findViewById(R.id.newslistview);
        ListView list = refresh.getRefreshableView();
        // Pages hold 20 rows: the scrolls give 20, 40, then the last 2 for 42. One more scroll
        // adds nothing, and the footer must read 没有更多数据了.
        assertEquals(20, rows(list));
        scrollToEnd(refresh);
        assertEquals(40, rows(list));
        scrollToEnd(refresh);
        assertEquals(42, rows(list));
        scrollToEnd(refresh);
        assertEquals(42, rows(list));
        assertTrue(StartTour.texts(local).toString(), StartTour.texts(local).contains("没有更多数据了"));
        home.findViewById(R.id.bton_change).performClick();
        assertTrue(tap(next(home).getWindow().getDecorView(), "大荔县"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        StartTour.settle(2000);
        // The same ListView reloads from the first page for 大荔县, giving 20 rows, then the
        // remaining 2 for 22.
        assertEquals(20, rows(list));
        assertTrue(listed(home).toString(), listed(home).contains("大荔县新闻18"));
        scrollToEnd(refresh);
        assertEquals(22, rows(list));
        assertTrue(listed(home).toString(), listed(home).contains("大荔县新闻20"));
    }

    @Test
    public void specialTopicShowsItsItems() throws Exception {
        // The topic row on the home list must open SpecialItemActivity, which lists the topic's
        // items.
        Activity special = tapOpen(StartTour.walkToHome(false), "专题：2024渭南高考");
        assertEquals(SpecialItemActivity.class, special.getClass());
        assertTrue(shown(special).toString(), shown(special).containsAll(Arrays.asList("高考期间交通管制提示", "志愿填报十问十答")));
    }

    private static View cell(GridView grid, String name) {
        // Only the grid's laid-out children are searched; a missing name fails with the texts the
        // grid shows.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (StartTour.texts(grid.getChildAt(i)).contains(name)) return grid.getChildAt(i);
        throw new AssertionError(name + " not in " + StartTour.texts(grid));
    }

    private static void touch(View v, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid, so the event lands at the centre of the
        // cell in the grid's own coordinates; it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void reorderedChannelsReorderHomeTabs() throws Exception {
        Activity home = weinan();
        home.findViewById(R.id.mfragedragview).performClick();
        Activity editor = next(home);
        GridView grid = editor.findViewById(R.id.indicator_user_grid);
        View from = cell(grid, "杂志"), to = cell(grid, "个性");
        // a long press on 杂志, then dragged over 个性 and let go
        touch(grid, MotionEvent.ACTION_DOWN, from);
        // Idling past the long-press timeout, plus a margin, lets the grid see a long press before
        // the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(grid, MotionEvent.ACTION_MOVE, to);
        StartTour.settle(200);
        touch(grid, MotionEvent.ACTION_UP, to);
        StartTour.settle(200);
        // The right title button saves the new order; the home tabs must then show 杂志 and 个性
        // swapped.
        editor.findViewById(R.id.tx_indicatorright).performClick();
        StartTour.settle(1000);
        assertEquals(Arrays.asList("本地", "个性", "杂志", "推荐"), StartTour.texts(home.findViewById(R.id.indicator)));
    }

    @Test
    public void showsMagazineAndImportantNews() throws Exception {
        Activity home = weinan();
        assertTrue(tap(home.findViewById(R.id.indicator), "杂志"));
        StartTour.settle(2000);
        assertTrue(shown(home).toString(), shown(home).contains("视频：少华山云海"));
        // the kit sits in the menu behind the right button
        home.findViewById(R.id.header_right).performClick();
        StartTour.settle(500);
        // 要闻推送 sits in the menu opened above and must open ImportantNewsActivity, which lists the
        // expected article.
        Activity important = tapOpen(home, "要闻推送");
        assertEquals(ImportantNewsActivity.class, important.getClass());
        assertTrue(listed(important).toString(), listed(important).contains("渭南市召开2024年重点项目建设推进会"));
    }

    @Test
    public void opensLinkAndGallery() throws Exception {
        Activity home = StartTour.walkToHome(false);
        Activity link = tapOpen(home, "渭南政务服务网上大厅");
        assertEquals(DetailLinkItemActivity.class, link.getClass());
        WebView page = first(link.getWindow().getDecorView(), WebView.class);
        // The WebView must have loaded a URL ending in wap/zwfw.html; the URL itself is the
        // failure message.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("wap/zwfw.html"));
        // home is still the screen being tapped after the link screen was built, so the gallery
        // row is found on the same home list.
        Activity gallery = tapOpen(home, "图集：华山脚下麦浪金黄");
        assertEquals(DetailPicItemActivity.class, gallery.getClass());
        assertTrue(shown(gallery).toString(), shown(gallery).contains("麦田"));
    }

    @Test
    public void reportsArticle() throws Exception {
        Activity detail = tapOpen(StartTour.walkToHome(false), "渭河湿地公园夏季开放时间调整");
        detail.findViewById(R.id.newsdetail_bottom_more).performClick();
        // The more button shows a popup, and Robolectric's latest popup window gives its grid.
        // Each item is built from the adapter, and the one labelled with the report string gets
        // its icon clicked; the loop does not stop at a match.
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_detail_setting);
        for (int i = 0; i < menu.getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (detail.getString(R.string.report).equals(((TextView) item.findViewById(R.id.adp_gvsharetv)).getText().toString()))
                item.findViewById(R.id.adp_gvshareiv).performClick();
        }
        StartTour.settle(500);
        Activity report = next(detail);
        View confirm = report.findViewById(R.id.title_right);
        // without a reason there is nothing to confirm
        assertFalse(confirm.isEnabled());
        report.findViewById(R.id.checkbox_one).performClick();
        assertTrue(((CheckBox) report.findViewById(R.id.checkbox_one)).isChecked());
        // Ticking a reason must enable the confirm button.
        assertTrue(confirm.isEnabled());
        ((EditText) report.findViewById(R.id.newsbrokeedit_content)).setText("标题与内容不符");
        confirm.performClick();
        // The dialog's right button sends the report. Success must show report_success and finish
        // the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRightBtn).performClick();
        StartTour.settle(1500);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
