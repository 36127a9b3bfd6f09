/*
 * Drives the citizen-service screens under Robolectric against a CmsServer that is started before
 * each test and stopped after it, covering a tip-off, feedback, a government question and invite
 * codes. Each test builds its first activity directly. It then follows each click to the activity
 * that click started through StartTour.next, and calls settle so the server's replies are handled
 * before anything is asserted. SMS codes are read from what the server prints to standard output,
 * captured by smsCode. Question search paging is checked against questions added to the server's
 * stored data through Stored before the screen opens.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.login;
import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.settle;
import static com.drabetro.cloud.StartTour.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytero.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.StartTour;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cmsserver.CmsServer;
import cmsserver.Stored;

/** Citizen services: tip-offs, feedback, government questions and invite codes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CivicJobsTest {

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on the default port, and the @After method stops it so the
        // port is free for the next test.
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        CmsServer.stop();
    }

    /** Clicks the button that asks for an SMS code and reads the code off the server's console, where the phone would get it. */
    private static String smsCode(View button, String mobile) throws Exception {
        // System.out is swapped only around the click and settle, and restored in finally even if
        // the click throws, so later output goes to the real console again.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            button.performClick();
            settle(1000);
        } finally {
            System.setOut(out);
        }
        // The mobile number is placed in the pattern as written. For 13800000000 the match is the
        // text "SMS code for 13800000000: " followed by the digits, which group 1 returns.
        Matcher code = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(console.toString());
        // The whole captured console is the failure message, so when no code line is found the
        // test shows what the server printed instead.
        assertTrue(console.toString(), code.find());
        return code.group(1);
    }

    /**
     * Opens a service screen as a menu entry of type app would: a MenuEntity with the given appid
     * and name is passed as the MenuEntity extra to ServerActivity, and settle waits for its first
     * load.
     */
    private static Activity service(int appid, String name) throws Exception {
        MenuEntity menu = new MenuEntity();
        menu.setType("app");
        menu.setAppid(appid);
        menu.setName(name);
        Activity a = Robolectric.buildActivity(ServerActivity.class, new Intent().putExtra("MenuEntity", menu)).setup().get();
        settle(1500);
        return a;
    }

    @Test
    public void tipOffShowsInMyTipOffs() throws Exception {
        login();
        Activity tab = service(210, "爆料");
        // The publish button starts the editor, and next(tab) builds that started activity.
        tab.findViewById(R.id.broke_publish_btn).performClick();
        Activity edit = next(tab);
        ((EditText) edit.findViewById(R.id.broke_edit_title)).setText("西岳路井盖缺失");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("西岳路中段井盖缺失，夜间危险。");
        // a photo picked in the gallery; the tip-off is sent only once it is uploaded
        File photo = File.createTempFile("manhole", ".jpg");
        // Writes a small file with a .jpg name so the picker result below points at a file that
        // exists.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        edit.findViewById(R.id.broke_edit_image).performClick();
        // No gallery is opened: the intent the image button started is answered with RESULT_OK,
        // carrying the photo's path under selectPhotos and an empty mediaList.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putParcelableArrayListExtra("mediaList", new ArrayList<Parcelable>()));
        // The right title-bar icon submits, and settle gives the upload and the submission time to
        // finish before the list is opened.
        edit.findViewById(R.id.iv_indicatorright).performClick();
        settle(1500);
        // The tab's own right icon opens the list of the user's tip-offs, whose whole window is
        // searched for the title.
        tab.findViewById(R.id.iv_indicatorright).performClick();
        List<String> shown = texts(next(tab).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("西岳路井盖缺失"));
    }

    @Test
    public void feedbackShowsInMyFeedback() throws Exception {
        login();
        Activity home = Robolectric.buildActivity(FeedBackHomeActivity.class).setup().get();
        settle(1000);
        ((EditText) home.findViewById(R.id.feedback_content)).setText("夜间模式下字太暗");
        // Submits the text, and settle lets the server answer before the right icon opens the
        // user's feedback list.
        home.findViewById(R.id.feedback_submit).performClick();
        settle(1000);
        home.findViewById(R.id.iv_indicatorright).performClick();
        List<String> shown = texts(next(home).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("夜间模式下字太暗"));
    }

    @Test
    public void questionShowsInMyQuestions() throws Exception {
        login();
        // Same appid and name as in questionSearchPagesOn, so both tests open the same service
        // screen.
        Activity tab = service(10002, "问政");
        tab.findViewById(R.id.consult_ask).performClick();
        Activity edit = next(tab);
        ((EditText) edit.findViewById(R.id.consult_edit_title)).setText("公交站台缺少遮阳棚");
        ((EditText) edit.findViewById(R.id.consult_edit_content)).setText("火车站公交站台夏天没有遮阳。");
        ((EditText) edit.findViewById(R.id.consult_edit_realname)).setText("张三");
        ((EditText) edit.findViewById(R.id.consult_edit_code)).setText(smsCode(edit.findViewById(R.id.consult_edit_get_code), "13800000000"));
        // The SMS code was requested and typed into the code field first, because the editor sends
        // it together with the question when the right icon is clicked.
        edit.findViewById(R.id.iv_indicatorright).performClick();
        settle(1500);
        // my_consult on the service tab opens the list of the user's questions, which must include
        // the new title.
        tab.findViewById(R.id.government_my_consult).performClick();
        List<String> shown = texts(next(tab).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("公交站台缺少遮阳棚"));
    }

    @Test
    public void questionSearchPagesOn() throws Exception {
        // 18 questions on street lights: a page of 15, then 3 more
        List<Object> politics = Stored.of("politics");
        // Each copy is a clone of the first stored question with only cid (101 to 118) and title
        // (路灯不亮1 to 路灯不亮18) changed, so all 18 match the search word 路灯.
        for (int i = 1; i <= 18; i++)
            politics.add(((JSONObject) ((JSONObject) politics.get(0)).clone()).fluentPut("cid", String.valueOf(100 + i)).fluentPut("title", "路灯不亮" + i));
        // The extended list is written back at $.politics before the screen opens, so the search
        // is answered from it.
        Stored.set("$.politics", new JSONArray(politics));
        Activity tab = service(10002, "问政");
        tab.findViewById(R.id.government_consult_notes).performClick();
        Activity search = next(tab);
        EditText box = search.findViewById(R.id.search_et);
        box.setText("路灯");
        // 3 is the search editor action, the one the keyboard's search key sends.
        box.onEditorAction(3);
        settle(1500);
        PullToRefreshListView refresh = search.findViewById(R.id.search_listview);
        ListView list = refresh.getRefreshableView();
        // Header and footer rows are subtracted so that only result rows are counted, giving 15
        // for the first page.
        assertEquals(15, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StartTour.scrollToEnd(refresh);
        // One scroll to the end loads the next page: 15 + 3 = 18.
        assertEquals(18, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // past the end, then the same search again pages on as before
        StartTour.scrollToEnd(refresh);
        // After paging ran out, the same search must start again from the first page: the count is
        // back to 15, and one more scroll still brings it to 18.
        box.onEditorAction(3);
        settle(1500);
        assertEquals(15, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StartTour.scrollToEnd(refresh);
        assertEquals(18, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void inviteCodeIsAccepted() throws Exception {
        // Registers a new number instead of calling login, so the invite code is entered by a
        // newly registered account.
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.regist_phonenum)).setText("13900000001");
        ((EditText) regist.findViewById(R.id.regist_password)).setText("654321");
        ((EditText) regist.findViewById(R.id.regist_verification_code)).setText(smsCode(regist.findViewById(R.id.regist_get_verification_code), "13900000001"));
        regist.findViewById(R.id.regist_bt).performClick();
        settle(1500);
        Activity invite = Robolectric.buildActivity(InviteActivity.class, new Intent().putExtra("stata", true)).setup().get();
        settle(1000);
        ((EditText) invite.findViewById(R.id.invite_text_editext)).setText("WN10");
        invite.findViewById(R.id.input_invite_updata).performClick();
        settle(1000);
        // Only the texts under input_invite_others_two are read and checked as one joined string,
        // so the name may sit inside a longer text.
        List<String> shown = texts(invite.findViewById(R.id.input_invite_others_two));
        assertTrue(shown.toString(), shown.toString().contains("渭南网友"));
    }

    /** An invite code the server refuses: the user is told why. */
    @Test
    public void refusedInviteCodeTellsWhy() throws Exception {
        login();
        Activity invite = Robolectric.buildActivity(InviteActivity.class, new Intent().putExtra("stata", true)).setup().get();
        settle(1000);
        ((EditText) invite.findViewById(R.id.invite_text_editext)).setText("XY123");
        invite.findViewById(R.id.input_invite_updata).performClick();
        settle(1000);
        // The latest dialog is cast to AlertDialog, and its message must be the refusal text the
        // server gave.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("邀请码无效", String.valueOf(shadowOf(shown).getMessage()));
    }
}
