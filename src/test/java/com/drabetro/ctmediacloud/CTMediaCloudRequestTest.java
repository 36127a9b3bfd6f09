/*
 * Calls CTMediaCloudRequest against a local CMS server, started once for the class, and checks
 * what reaches a CmsSubscriber. Each request stores the subscriber's outcome in an
 * AtomicReference, and await idles the main looper until that reference is set, so a reply posted
 * to the main thread is delivered. The start test calls appStartData twice, and the second answer
 * must be local data with the same cachetime.
 */
package com.drabetro.ctmediacloud;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cmsserver.CmsServer;

/** Requests made through the SDK, as the application sets it up, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        CmsServer.stop();
    }

    /** Replies are delivered on the (paused) main looper: idle it until one has come, for at most 10 s. */
    private static Object await(AtomicReference<Object> reply) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make the 10 s limit; the loop stops as soon as a reply is
        // stored, and null comes back when none came.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply.get();
    }

    /** Keeps what the subscriber gets: the parsed reply, or "failure: " and the message. */
    private static <T> CmsSubscriber<T> into(AtomicReference<Object> reply) {
        // Success and failure go into the one reference; the "failure: " prefix keeps a refusal
        // apart from a parsed reply.
        return new CmsSubscriber<T>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(T t) {
                reply.set(t);
            }

            @Override
            public void onFailure(String message) {
                reply.set("failure: " + message);
            }
        };
    }

    private static StartEntity start() throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        CTMediaCloudRequest.getInstance().appStartData(StartEntity.class, into(reply));
        // The reply's text is the assertion message, so a failure message shows whenever the reply
        // is not a StartEntity.
        assertTrue(String.valueOf(await(reply)), reply.get() instanceof StartEntity);
        return (StartEntity) reply.get();
    }

    @Test
    public void startDataComesBackParsedAndTheCachetimeItLeavesMakesTheNextStartLocal() throws Exception {
        // The first call gets the full start data, not local data.
        StartEntity first = start();
        assertFalse(first.isLocaldata());
        assertEquals(10, first.getMenu().size());

        // The second call must send the cachetime the first one got; the server then answers with
        // localdata true and the same cachetime.
        StartEntity second = start();
        assertTrue(second.isLocaldata());
        assertEquals(first.getCachetime(), second.getCachetime());
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefusedAndTheRefusalReachesOnFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // init swaps the configuration for the app's own values except the secret, so the server's
        // check of the request signature fails.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig(app, app.getString(R.string.cms_base_url),
                app.getString(R.string.cms_cdn), app.getString(R.string.cms_site_id), "another secret", app.getString(R.string.cms_tj_url)));
        AtomicReference<Object> reply = new AtomicReference<>();

        CTMediaCloudRequest.getInstance().requestShareMenu(String.class, into(reply));

        // The server's refusal text comes through onFailure unchanged.
        assertEquals("failure: sign error", await(reply));
    }
}
