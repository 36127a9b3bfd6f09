/*
 * Covers account jobs reached from comments, settings and the cancellation notice: avatar upload,
 * quick login by device, social-login binding, real-name checks, cancellation, and comment likes,
 * replies and deletes. Each test starts its own CmsServer and stops it afterwards; some tests
 * first edit the server's data through Stored. Screens are chained by clicking and then building
 * the started activity with StartTour.next, which also waits for replies. SMS codes come from the
 * server's console output captured in printed. Many checks clear the stored account and log in
 * again, so the value compared is the one the server returns.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.StartTour.next;
import static com.drabetro.cloud.StartTour.settle;
import static com.drabetro.cloud.StartTour.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cmsserver.CmsServer;
import cmsserver.Stored;

/** Account jobs beyond AccountJobsTest: avatar, quick login, social binding, real-name check, cancellation, comments. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The Robolectric application, used as the context for AccountUtils and AppData wherever no
     * screen is at hand.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PrintStream out;

    @Before
    public void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
        out = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void stopServer() {
        // Output is restored before the server stops, so anything printed while it shuts down goes
        // to the console.
        System.setOut(out);
        CmsServer.stop();
    }

    /** The SMS code the stand-in last "sent" to the number. */
    private String smsCode(String mobile) {
        // Keeps the last code printed for the number, so a resent code wins; null if none was
        // printed.
        Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in on the cloud account screen, which stores the account; the screen is returned. */
    private static Activity login(String account, String password) throws Exception {
        // Builds LoginCloudActivity directly rather than through LoginActivity. It waits 1.5 s for
        // the login reply, after which AccountUtils finds the account stored.
        Activity cloud = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
        type(cloud, R.id.logincloud_account, account);
        type(cloud, R.id.logincloud_password, password);
        cloud.findViewById(R.id.logincloud_login).performClick();
        settle(1500);
        return cloud;
    }

    /** The comment list of article 101, opened as its detail page opens it. */
    private Activity comments() throws Exception {
        // Built anew on each call, so the list loads again from the server; tests call it a second
        // time to see comments sent or removed since.
        Intent intent = new Intent(app, CommentFloorListFourActivity.class).putExtra("app_id", 1).putExtra("topicSourceId", "101");
        Activity list = Robolectric.buildActivity(CommentFloorListFourActivity.class, intent).setup().get();
        settle(1500);
        return list;
    }

    /** Writes a comment on the list's "write" bar and taps send. */
    private static Activity sendComment(Activity list, String text) throws Exception {
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        // next already waits two seconds for the reply screen to load, so the text can be typed at
        // once.
        Activity reply = next(list);
        type(reply, R.id.reply_comment_content, text);
        reply.findViewById(R.id.reply_comment_send).performClick();
        settle(1500);
        return reply;
    }

    /** The first row of the list that shows the text, or null. */
    private static View row(Activity list, String text) {
        // Throws if the screen holds no ListView. getView with a null convertView builds a new row
        // for every adapter position, including rows out of sight, so each call reflects the
        // adapter's current data.
        ListView view = find(list.getWindow().getDecorView());
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        // The instanceof check sits in the loop condition, so a plain view ends the loop at once;
        // the search is depth first and returns the first ListView in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void avatarChangeIsStoredOnServer() throws Exception {
        login("13800000000", "123456");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.my_user_name).performClick();
        Activity account = next(setting);
        // A seven-byte file serves as the picked photo; the final download must return exactly
        // these bytes.
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        account.findViewById(R.id.editaccount_icon).performClick();
        // Tapping the icon must start PicGalleryActivity; its intent is kept so the result can be
        // delivered against it.
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(PicGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands the account screen this result as if the gallery had returned it,
        // with the file path under selectPhotos, which starts the upload.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        settle(1500);
        // The thumb URL is read before the account is cleared and compared after a fresh login, so
        // it must be what the server stored. The download then checks that the server serves the
        // uploaded bytes unchanged.
        String thumb = AccountUtils.getAccountEntity(account).getThumb();
        AccountUtils.clearAccount(account);
        login("13800000000", "123456");
        assertEquals(thumb, AccountUtils.getAccountEntity(account).getThumb());
        try (InputStream in = new URL(thumb).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void quickLoginOffersTheAccountOfThisDevice() throws Exception {
        login("13800000000", "123456");
        // the app's data is gone (say, reinstalled); the device is the same
        AccountUtils.clearAccount(app);
        // comments builds the list and sendComment sends with no stored account. next builds the
        // screen that the send started, expected to be quick login because ANDROID_ID is the same
        // as at the login above.
        Activity quick = next(sendComment(comments(), "会开得好"));
        assertEquals(QuickLoginActivity.class, quick.getClass());
        assertEquals("渭南网友", ((TextView) quick.findViewById(R.id.quicklogin_name)).getText().toString());
        quick.findViewById(R.id.quicklogin_icon).performClick();
        settle(1500);
        // Member 10 is stored only if tapping the icon logged the device's account in.
        assertEquals("10", AccountUtils.getMemberId(app));
        // the comment that asked for the login is sent
        assertNotNull(row(comments(), "会开得好"));
    }

    @Test
    public void newDeviceGetsTheLoginScreen() throws Exception {
        login("13800000000", "123456");
        AccountUtils.clearAccount(app);
        // A new ANDROID_ID makes this device differ from the one that logged in, so the same send
        // is expected to start the full LoginActivity instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        Intent started = shadowOf(sendComment(comments(), "会开得好")).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void socialLoginBindsNewMobile() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wechat).performClick();
        settle(1500);
        // The social account is not bound yet, so the login is expected to start the binding
        // screen, which next builds.
        Activity bind = next(login);
        type(bind, R.id.boundregist_phonenum, "13922223333");
        bind.findViewById(R.id.boundregist_get_verification_code).performClick();
        settle(1500);
        String code = smsCode("13922223333");
        type(bind, R.id.boundregist_password, "wechat88");
        // The wrong code is the real one plus one, wrapped to six digits: 123456 gives 123457 and
        // 999999 gives 000000, so it never equals the real code.
        type(bind, R.id.boundregist_verification_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        bind.findViewById(R.id.boundregist_regist).performClick();
        settle(1500);
        // The bad code must be rejected with this toast before the right one is tried on the same
        // screen.
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.boundregist_verification_code, code);
        bind.findViewById(R.id.boundregist_regist).performClick();
        settle(1500);
        assertEquals("13922223333", AccountUtils.getAccountEntity(app).getMobile());
        String member = AccountUtils.getMemberId(app);
        // the platform is bound now: next time it logs straight in
        AccountUtils.clearAccount(app);
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_wechat).performClick();
        settle(1500);
        // With the account cleared, the second social login must log the same member straight in.
        assertEquals(member, AccountUtils.getMemberId(app));
    }

    @Test
    public void realNameVerificationFromComment() throws Exception {
        login("13800000000", "123456");
        // the start data asks members to be verified by real name before commenting
        SplashStartEntity.Config.Global global = new SplashStartEntity.Config.Global();
        global.setComment(1);
        global.setMember_cert(1);
        // A start entity holding only these global flags replaces the app's. The old one is saved
        // and put back in finally, so a failed assertion still leaves the app's start data as it
        // was.
        SplashStartEntity start = new SplashStartEntity();
        start.setConfig(new SplashStartEntity.Config());
        start.getConfig().setGlobal(global);
        SplashStartEntity before = AppData.getInstance().getSplashStartEntity(app);
        AppData.getInstance().setSplashStartEntity(start, app);
        try {
            Activity reply = sendComment(comments(), "支持");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog's positive button is expected to start the real-name screen, which next
            // builds from the reply screen.
            settle(200);
            Activity verified = next(reply);
            type(verified, R.id.input_real_name, "张三");
            // This number differs from the accepted one only in its last character; the screen
            // must reject it with the input_correct_identity_number toast.
            type(verified, R.id.input_identity_number, "110105194912310021");
            verified.findViewById(R.id.next_step).performClick();
            settle(1000);
            assertEquals(app.getString(R.string.input_correct_identity_number), ShadowToast.getTextOfLatestToast());
            type(verified, R.id.input_identity_number, "11010519491231002X");
            verified.findViewById(R.id.next_step).performClick();
            settle(1500);
            // Once the number is accepted, the next screen must be the ID-card photo upload.
            assertEquals(UploadIDCardPhotoActivity.class.getName(), shadowOf(verified).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppData.getInstance().setSplashStartEntity(before, app);
        }
        AccountUtils.clearAccount(app);
        // A fresh login shows whether the server kept the accepted number on the member.
        login("13800000000", "123456");
        assertEquals("11010519491231002X", AccountUtils.getAccountEntity(app).getId_card_number());
    }

    @Test
    public void cancelledAccountCannotLogIn() throws Exception {
        login("13800000000", "123456");
        // The notice screen opens with the title extra 3, and agreeing starts the verify screen.
        Activity notice = Robolectric.buildActivity(UserAgreementPrivacyActivity.class,
                new Intent(app, UserAgreementPrivacyActivity.class).putExtra("title", 3)).setup().get();
        notice.findViewById(R.id.txt_agree).performClick();
        Activity verify = next(notice);
        verify.findViewById(R.id.txt_verify_code).performClick();
        settle(1500);
        // The code sent to the member's mobile goes into et_phone, the field this verify screen
        // reads it from.
        type(verify, R.id.et_phone, smsCode("13800000000"));
        verify.findViewById(R.id.txt_next).performClick();
        settle(1500);
        Activity confirm = next(verify);
        // Confirming shows a SureCancelDialog, whose known view is clicked to finish the
        // cancellation.
        confirm.findViewById(R.id.txt_confirm).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getKnownView().performClick();
        settle(1500);
        AccountUtils.clearAccount(app);
        login("13800000000", "123456");
        // After cancellation, the old password must fail with this toast and leave no account
        // stored.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtils.isLogin(app));
    }

    /** A member with an email and no mobile goes from the cancellation notice through the verify screen to the confirm screen. */
    @Test
    public void accountWithoutMobileReachesCancellationConfirm() throws Exception {
        // Stored.set edits the first member in the server's data by JSON path. It gains an email
        // and loses its mobile, so the login uses the email and the stored account has no mobile.
        Stored.set("$.members[0].email", "wnuser@example.com");
        Stored.set("$.members[0].mobile", null);
        login("wnuser@example.com", "123456");
        assertNull(AccountUtils.getAccountEntity(app).getMobile());
        Activity notice = Robolectric.buildActivity(UserAgreementPrivacyActivity.class,
                new Intent(app, UserAgreementPrivacyActivity.class).putExtra("title", 3)).setup().get();
        notice.findViewById(R.id.txt_agree).performClick();
        Activity verify = next(notice);
        // For a member without a mobile, the verify screen must carry the verify title and show
        // the nickname row, and tapping that row must start ConfirmCancellationActivity.
        assertEquals(app.getString(R.string.verify), ((TextView) verify.findViewById(R.id.title_middle)).getText().toString());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rl_nickname).getVisibility());
        verify.findViewById(R.id.rl_nickname).performClick();
        Intent started = shadowOf(verify).getNextStartedActivity();
        assertNotNull("tapping the nickname row starts no screen", started);
        assertEquals(ConfirmCancellationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void repliesToLikesAndDeletesComment() throws Exception {
        login("13800000000", "123456");
        Activity list = comments();
        // Rows are looked up again after each step because row rebuilds them from the adapter, so
        // the like count read is current; after the like it must read 6.
        row(list, "项目早日建成，造福百姓！").findViewById(R.id.ll_comment_floor_item_like).performClick();
        settle(1500);
        assertEquals("6", ((TextView) row(list, "项目早日建成，造福百姓！").findViewById(R.id.comment_floor_item_like)).getText().toString());
        // options of one's own comment: delete, reply
        row(list, "项目早日建成，造福百姓！").findViewById(R.id.comment_floor_item_content_layout).performClick();
        // Item 1 of the options dialog starts the reply screen; item 0, used further down,
        // deletes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Activity reply = next(list);
        type(reply, R.id.reply_comment_content, "同意楼上");
        reply.findViewById(R.id.reply_comment_send).performClick();
        settle(1500);
        // A fresh list loads the reply just sent from the server.
        list = comments();
        row(list, "同意楼上").findViewById(R.id.comment_floor_item_content_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle(1500);
        // The deleted reply must be gone from that same list once the delete settles, while the
        // comment it answered stays.
        assertNull(row(list, "同意楼上"));
        assertNotNull(row(list, "项目早日建成，造福百姓！"));
    }

    @Test
    public void myCommentsListsTheMembersComments() throws Exception {
        login("13800000000", "123456");
        sendComment(comments(), "会开得好");
        // The member's own comment list is expected to show the comment sent above for the
        // logged-in member.
        Activity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        settle(1500);
        assertTrue(texts(mine.getWindow().getDecorView()).contains("会开得好"));
    }
}
