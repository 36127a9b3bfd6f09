/*
 * Drives the account screens under Robolectric against a CmsServer on the default port:
 * registration by SMS code, password login, logout, nickname and password change, and password
 * reset. Each test clicks through real activities and builds each started screen with next.
 * StartTour.settle gives server replies time to reach the main looper. SMS codes are read back
 * from the server's console output, which startServer redirects into a buffer. Results are checked
 * through AccountUtils, with the latest toast text as the failure message.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.drabetro.cloud.StartTour;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.wnnews.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cmsserver.CmsServer;

/** The account jobs through their screens against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Everything printed to System.out during a test lands here. JUnit builds a new test instance
     * for each test method, so each test scans only its own output.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    /** A fresh server per test. */
    @Before
    public void startServer() throws Exception {
        // Stopping before starting gives each test a newly started server, so the password and
        // nickname changes made by one test are not met by the next; it also frees the port if a
        // server is still running.
        CmsServer.stop();
        CmsServer.start(CmsServer.DEFAULT_PORT);
        out = System.out;
        // With autoflush on, each println reaches the buffer at once, so smsCode sees a code as
        // soon as the server prints it.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    @AfterClass
    public static void stopServer() {
        // Each test leaves its server running for the next startServer to stop, so the last one is
        // stopped here.
        CmsServer.stop();
    }

    /** The SMS code the stand-in last "sent" to the number. */
    private String smsCode(String mobile) {
        // Scans all captured output and keeps the last match, so after a resend the newest code
        // wins; the result is null if nothing was printed for that number.
        Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen the activity started, built from its intent. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the newest started intent off the list. If nothing was
        // started, the intent is null and this throws, so callers must first click something that
        // starts a screen.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity loginCloud() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_cloudaccount).performClick();
        return next(login);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        Activity cloud = loginCloud();
        cloud.findViewById(R.id.logincloud_regist).performClick();
        Activity regist = next(cloud);
        type(regist, R.id.regist_phonenum, "13911112222");
        regist.findViewById(R.id.regist_get_verification_code).performClick();
        // The wait lets the code request reach the server, whose printed line smsCode reads two
        // steps later.
        StartTour.settle(1500);
        type(regist, R.id.regist_password, "secret77");
        type(regist, R.id.regist_verification_code, smsCode("13911112222"));
        regist.findViewById(R.id.cb_register).performClick();
        regist.findViewById(R.id.regist_bt).performClick();
        StartTour.settle(1500);
        // The expected nickname is built from the last four digits of the number: 13911112222
        // gives 用户2222.
        assertEquals(ShadowToast.getTextOfLatestToast(), "用户2222", AccountUtils.getNickName(regist));
    }

    /** Logs in on the cloud account screen; the screen is returned. */
    private Activity login(String account, String password) throws Exception {
        Activity cloud = loginCloud();
        type(cloud, R.id.logincloud_account, account);
        type(cloud, R.id.logincloud_password, password);
        cloud.findViewById(R.id.logincloud_login).performClick();
        StartTour.settle(1500);
        return cloud;
    }

    @Test
    public void loginWithPassword() throws Exception {
        Activity cloud = login("13800000000", "123456");
        assertEquals(ShadowToast.getTextOfLatestToast(), "10", AccountUtils.getMemberId(cloud));
    }

    /** The account screen, opened from the settings' user name as the app does. */
    private Activity editAccount() throws Exception {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.my_user_name).performClick();
        return next(setting);
    }

    @Test
    public void logout() throws Exception {
        login("13800000000", "123456");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.my_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTour.settle(1500);
        assertFalse(AccountUtils.isLogin(setting));
    }

    @Test
    public void editNickname() throws Exception {
        login("13800000000", "123456");
        Activity account = editAccount();
        account.findViewById(R.id.editaccount_nickname_layout).performClick();
        Activity edit = next(account);
        type(edit, R.id.editnickname_nickname, "临渭老张");
        edit.findViewById(R.id.editnickname_edit).performClick();
        StartTour.settle(1500);
        // Logging in again reloads the account, so the nickname checked is the one the server
        // returns.
        login("13800000000", "123456");
        assertEquals(ShadowToast.getTextOfLatestToast(), "临渭老张", AccountUtils.getNickName(edit));
    }

    @Test
    public void changePassword() throws Exception {
        login("13800000000", "123456");
        Activity account = editAccount();
        account.findViewById(R.id.editaccount_password_layout).performClick();
        Activity edit = next(account);
        type(edit, R.id.editpassword_old, "123456");
        type(edit, R.id.editpassword_new, "newpass9");
        edit.findViewById(R.id.editpassword_complete).performClick();
        StartTour.settle(1500);
        // The stored account is cleared so the next login must really succeed with the new
        // password.
        AccountUtils.clearAccount(edit);
        login("13800000000", "newpass9");
        assertEquals(ShadowToast.getTextOfLatestToast(), "10", AccountUtils.getMemberId(edit));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Activity cloud = loginCloud();
        cloud.findViewById(R.id.logincloud_forgetpassword).performClick();
        Activity find = next(cloud);
        type(find, R.id.findpassword_accountnum, "13800000000");
        find.findViewById(R.id.findpassword_nextstep).performClick();
        Activity byPhone = next(find);
        byPhone.findViewById(R.id.findby_getcode).performClick();
        StartTour.settle(1500);
        type(byPhone, R.id.findby_code, smsCode("13800000000"));
        byPhone.findViewById(R.id.findby_next).performClick();
        StartTour.settle(1500);
        Activity newPassword = next(byPhone);
        type(newPassword, R.id.newpassword_password, "found777");
        newPassword.findViewById(R.id.newpasswprd_complete).performClick();
        StartTour.settle(1500);
        login("13800000000", "found777");
        // Only the reset password is used for this login, so member id 10 shows the reset reached
        // the server.
        assertEquals(ShadowToast.getTextOfLatestToast(), "10", AccountUtils.getMemberId(cloud));
    }
}
