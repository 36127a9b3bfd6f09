/*
 * Robolectric tests that reach the platform channels from the home screen: tip-offs,
 * contributions, government questions, officials, public accounts and the WeChat/Weibo lists.
 * Every check rests on data a CmsServer serves on the default port, started before and stopped
 * after each test. The helpers walk the view tree from a window's decor view. find and shownView
 * return the first shown match depth-first, and tap climbs from a matched text to a clickable
 * ancestor. rows flattens each visible list into its texts, and page returns a web view's loaded
 * HTML. Tests that need a member call login first. Some reshape the server mid-test, either by
 * stopping and restarting it or by setting its data through Stored before any screen loads.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.login;
import static com.drabetro.cloud.StartTour.click;
import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.shown;
import static com.drabetro.cloud.StartTour.settle;
import static com.drabetro.cloud.StartTour.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drabetro.cloud.StartTour;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;
import cmsserver.Stored;

/**
 * Tip-offs, contributions, government Q&A, officials, public accounts and WeChat/Weibo, each reached from the
 * start command's home, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    @Before
    public void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
    }

    /** Taps the shown text view with the text (or the clickable view around it). */
    private static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        // The failure message lists the texts visible under root, so a miss shows what was on
        // screen instead.
        assertTrue(text + " in " + texts(root), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle(1500);
    }

    private static View find(View v, String text) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are pruned here.
        if (!v.isShown()) return null;
        // The match is exact on the full text, so a longer label that merely contains the text is
        // not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                // The first match in child order wins, so when a text appears twice the earlier
                // branch is used.
                if (f != null) return f;
            }
        return null;
    }

    /** The shown view with the id (the home keeps other channels' views hidden beside it). */
    private static View shownView(View v, int id) {
        if (!v.isShown()) return null;
        // The id is checked only after the shown test, so hidden copies with the same id are
        // skipped, unlike findViewById, which returns the first match regardless.
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownView(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** The rows of every shown list under the view (headers left out), each as the texts it shows. */
    private static List<List<String>> rows(View v, List<List<String>> out) {
        if (v instanceof ListView && v.isShown()) {
            ListView list = (ListView) v;
            List<String> rows = new ArrayList<>();
            // Adapter indices include headers and footers. With 1 header, 3 rows and 1 footer the
            // count is 5, so i runs over 1, 2 and 3.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
                rows.addAll(texts(list.getAdapter().getView(i, null, list)));
            // All of a list's row texts go into one flat list. Assertions can then ask whether a
            // given list holds one title and lacks another. A visible but empty list still adds an
            // empty entry.
            out.add(rows);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<List<String>> rows(Activity a) {
        return rows(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /** What the screen's web view was given to show. */
    private static String page(View v) {
        if (v instanceof WebView)
            return shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? "" : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String p = page(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /** The start command's home with the channel of that name chosen in its menu. */
    private static Activity channel(String name) throws Exception {
        Activity home = StartTour.walkToHome(false);
        // click reports whether the text was found, and the visible texts are printed if it was
        // not.
        assertTrue(shown(home).toString(), click(home.getWindow().getDecorView(), name));
        // The long pause lets the channel's lists load from the server before the test reads or
        // taps them.
        settle(2500);
        return home;
    }

    @Test
    public void tipOffDetailShowsItsAuthorAndReply() throws Exception {
        Activity home = channel("爆料");
        assertTrue(click(home.getWindow().getDecorView(), "东风街路灯不亮"));
        Activity detail = next(home);
        assertEquals(shown(detail).toString(), "渭南网友", ((TextView) detail.findViewById(R.id.broke_detail_author)).getText().toString());
        assertTrue(shown(detail).toString(), shown(detail).contains("已转城管部门处理"));
        assertTrue(shown(detail).toString(), shown(detail).contains("已回复"));
    }

    /** A tip-off detail that failed to load shows it after a tap on the failure image. */
    @Test
    public void tipOffDetailLoadsOnRetryAfterAFailure() throws Exception {
        Activity home = channel("爆料");
        // With the server stopped before the row is clicked, the detail's first load must fail.
        CmsServer.stop();
        assertTrue(click(home.getWindow().getDecorView(), "东风街路灯不亮"));
        Activity detail = next(home);
        assertEquals(detail.getString(R.string.load_fail), ((TextView) detail.findViewById(R.id.add_load_text)).getText().toString());
        // The server restarts on the same port, so the retry tap reaches it at the address the app
        // already uses.
        CmsServer.start(CmsServer.DEFAULT_PORT);
        detail.findViewById(R.id.add_load_image).performClick();
        settle(2000);
        assertEquals(shown(detail).toString(), "渭南网友", ((TextView) detail.findViewById(R.id.broke_detail_author)).getText().toString());
    }

    @Test
    public void anonymousTipOffShowsNoAuthor() throws Exception {
        login();
        Activity home = channel("爆料");
        // The home keeps several channels' views, so the publish button is taken from the shown
        // copy rather than by findViewById.
        shownView(home.getWindow().getDecorView(), R.id.broke_publish_btn).performClick();
        Activity edit = next(home);
        ((EditText) edit.findViewById(R.id.broke_edit_title)).setText("朝阳路积水");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("朝阳路雨后积水严重。");
        ((CheckBox) edit.findViewById(R.id.broke_edit_anonymous)).setChecked(true);
        // The title bar's right icon on the edit screen sends the tip-off, checked as anonymous.
        edit.findViewById(R.id.iv_indicatorright).performClick();
        settle(1500);
        // This is the home's own shown copy of that icon, which opens the screen listing the
        // member's tip-offs.
        shownView(home.getWindow().getDecorView(), R.id.iv_indicatorright).performClick();
        Activity mine = next(home);
        assertTrue(shown(mine).toString(), click(mine.getWindow().getDecorView(), "朝阳路积水"));
        Activity detail = next(mine);
        // An anonymous tip-off shows the broke_no_name string in place of an author.
        assertEquals(detail.getString(R.string.broke_no_name), ((TextView) detail.findViewById(R.id.broke_detail_author)).getText().toString());
    }

    @Test
    public void contributionNeedsATitleThenShowsInTheList() throws Exception {
        login();
        Activity home = StartTour.walkToHome(false);
        // The header's right button opens a menu, and its settings entry leads to the member
        // screen.
        home.findViewById(R.id.header_right).performClick();
        settle(500);
        assertTrue(click(home.getWindow().getDecorView(), "设置"));
        Activity my = next(home);
        // the start data's apps offer both rows: contributions (1010) and the points mall (10010)
        assertTrue(my.findViewById(R.id.my_integralmall_layout).isShown());
        assertTrue(my.findViewById(R.id.my_contribution_layout).isShown());
        my.findViewById(R.id.my_contribution_layout).performClick();
        Activity contribute = next(my);
        // Submitting with an empty title must only raise the title-hint toast.
        contribute.findViewById(R.id.contribute_submit).performClick();
        settle(1000);
        assertEquals(contribute.getString(R.string.contribute_title_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) contribute.findViewById(R.id.contribute_title)).setText("渭南夜市开张");
        contribute.findViewById(R.id.contribute_submit).performClick();
        settle(1500);
        // startsWith is used because the shown row may carry more text after the title.
        assertTrue(shown(contribute).toString(), shown(contribute).stream().anyMatch(t -> t.startsWith("渭南夜市开张")));
    }

    @Test
    public void questionsByAreaSearchAndMine() throws Exception {
        login();
        Activity home = channel("问政");
        tap(home.getWindow().getDecorView(), "华州区");
        List<List<String>> lists = rows(home);
        // After the area is chosen, the home shows two separate lists. One must hold the area's
        // question without the member's, and the other the member's question without the area's.
        assertTrue(lists.toString(), lists.stream().anyMatch(l -> l.contains("少华路何时开通公交") && !l.contains("小区门口道路何时修缮")));
        assertTrue(lists.toString(), lists.stream().anyMatch(l -> l.contains("小区门口道路何时修缮") && !l.contains("少华路何时开通公交")));
        home.findViewById(R.id.government_consult_notes).performClick();
        Activity search = next(home);
        ((EditText) search.findViewById(R.id.search_et)).setText("公交");
        search.findViewById(R.id.search).performClick();
        settle(1500);
        assertTrue(rows(search).toString(), rows(search).stream().anyMatch(l -> l.contains("少华路何时开通公交") && !l.contains("小区门口道路何时修缮")));
        // next(home) takes the screen home started most recently, not one started from the search
        // screen.
        home.findViewById(R.id.government_my_consult).performClick();
        Activity mine = next(home);
        assertTrue(rows(mine).toString(), rows(mine).stream().anyMatch(l -> l.contains("小区门口道路何时修缮") && !l.contains("少华路何时开通公交")));
    }

    @Test
    public void officialsFilteredByTheAreaChosen() throws Exception {
        Activity home = channel("官员");
        // Before any area is chosen, one list holds both officials.
        assertTrue(rows(home).toString(), rows(home).stream().anyMatch(l -> l.contains("王明 临渭区区长") && l.contains("李华 华州区区长")));
        // The location icon is a text view showing the txicon_location string, so tap finds it by
        // that text.
        tap(home.getWindow().getDecorView(), home.getString(R.string.txicon_location));
        Activity areas = next(home);
        assertTrue(click(areas.getWindow().getDecorView(), "华州区"));
        settle(1500);
        // After the area screen's choice, the home list must keep only that area's official.
        assertTrue(rows(home).toString(), rows(home).stream().anyMatch(l -> l.contains("李华 华州区区长") && !l.contains("王明 临渭区区长")));
    }

    @Test
    public void publicAccountFollowUnfollowAndArticle() throws Exception {
        login();
        Activity home = channel("公众号");
        tap(home.getWindow().getDecorView(), "渭南发布");
        Activity account = next(home);
        TextView follow = account.findViewById(R.id.tv_attention);
        // The follow label reads "+ " plus attention_label while not followed, and each tap
        // toggles it through the server.
        assertEquals("+ " + account.getString(R.string.attention_label), follow.getText().toString());
        follow.performClick();
        settle(1500);
        assertEquals(account.getString(R.string.attentioned_label), follow.getText().toString());
        follow.performClick();
        settle(1500);
        assertEquals("+ " + account.getString(R.string.attention_label), follow.getText().toString());
        assertTrue(shown(account).toString(), click(account.getWindow().getDecorView(), "渭南发布：端午假期出行指南"));
        Activity article = next(account);
        assertTrue(String.valueOf(page(article.getWindow().getDecorView())), page(article.getWindow().getDecorView()).contains("<p>端午假期出行指南。</p>"));
    }

    /** A followed public account's page, pulled to refresh, still shows it followed. */
    @Test
    public void followedPublicAccountStaysFollowedAfterRefresh() throws Exception {
        login();
        // the member follows the account already, from an earlier visit
        Stored.set("$.ctmedia[0].subscribers", new JSONArray(List.of("10")));
        Activity home = channel("公众号");
        tap(home.getWindow().getDecorView(), "渭南发布");
        Activity account = next(home);
        TextView follow = account.findViewById(R.id.tv_attention);
        assertEquals(account.getString(R.string.attentioned_label), follow.getText().toString());
        // the page is the fragment the screen shows; a pull-down calls it as the swipe layout's refresh listener
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) account).getSupportFragmentManager().findFragmentById(R.id.platform_detail_home)).onRefresh();
        settle(1500);
        // The refresh toast shows the reload finished before the follow label is checked again.
        assertEquals(account.getString(R.string.platfom_refresh_success), ShadowToast.getTextOfLatestToast());
        assertEquals(account.getString(R.string.attentioned_label), follow.getText().toString());
    }

    @Test
    public void publicAccountQuestionShowsInMyQa() throws Exception {
        login();
        Activity home = channel("公众号");
        tap(home.getWindow().getDecorView(), "渭南发布");
        Activity account = next(home);
        account.findViewById(R.id.tv_qa).performClick();
        Activity qa = next(account);
        // On the Q&A screen the title bar's right button opens the question form. On that form the
        // same id submits the question.
        qa.findViewById(R.id.title_right).performClick();
        Activity ask = next(qa);
        ((EditText) ask.findViewById(R.id.qa_edit_content)).setText("端午节景区门票有优惠吗？");
        ask.findViewById(R.id.title_right).performClick();
        settle(1500);
        // The member's Q&A entry is tapped on the home, found by the platfom_my_qa string.
        tap(home.getWindow().getDecorView(), home.getString(R.string.platfom_my_qa));
        Activity mine = next(home);
        mine.findViewById(R.id.tv_no_answer).performClick();
        settle(1500);
        // The question sent above must appear among the rows of a list shown after that tab is
        // tapped.
        assertTrue(rows(mine).toString(), rows(mine).stream().anyMatch(l -> l.contains("端午节景区门票有优惠吗？")));
    }

    @Test
    public void weChatAndWeiboListsOpenTheirArticles() throws Exception {
        Activity home = channel("两微");
        // Both lists open from the home screen, so each next(home) takes the screen the latest
        // click started.
        home.findViewById(R.id.wechat_in_layout).performClick();
        Activity wechat = next(home);
        assertTrue(String.valueOf(page(wechat.getWindow().getDecorView())), page(wechat.getWindow().getDecorView()).contains("<p>端午假期出行指南。</p>"));
        home.findViewById(R.id.weibo_text_details).performClick();
        Activity weibo = next(home);
        assertTrue(shown(weibo).toString(), shown(weibo).contains("少华山云海"));
    }
}
