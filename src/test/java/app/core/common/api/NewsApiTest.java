/*
 * Runs NewsApi requests under Robolectric against a local CmsServer, started once on its default
 * port before all tests and stopped after them. Each test's callback stores either the parsed
 * entity or a failure text in an AtomicReference. await then drives the main looper until
 * something arrives. One test checks that the tip-off list is parsed per category; the other
 * checks that a refusal's message reaches onFailure unchanged.
 */
package app.core.common.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.callback.BrokeItemCallback;
import app.callback.DetailAdCallback;

import com.drabetro.cloud.entities.BrokeItemEntity;
import com.drabetro.cloud.entities.DetailAdEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cmsserver.CmsServer;

/** NewsApi's requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CmsServer.start(CmsServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        CmsServer.stop();
    }

    /** Replies come on the paused main looper: idle it until one has come, for at most 10 s. */
    private static Object await(AtomicReference<Object> reply) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each give the 10 s limit. On timeout await returns null,
        // and the caller's next use of the result fails the test.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            // idle runs the tasks already posted to the paused main looper; the callback runs
            // among them.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply.get();
    }

    private static BrokeItemEntity reports(String brandId) throws InterruptedException {
        final AtomicReference<Object> reply = new AtomicReference<>();
        NewsApi.getInstance().fetchReportList(RuntimeEnvironment.getApplication(), 1, 15, brandId, null, false, new BrokeItemCallback() {
            @Override
            public void onLoaded(BrokeItemEntity data) {
                reply.set(data);
            }

            @Override
            public void onFailure(String failureMessage) {
                // A failure is stored as a string, so the cast in reports throws
                // ClassCastException and the test fails there, with the message in the stored
                // text.
                reply.set("failure: " + failureMessage);
            }
        });
        return (BrokeItemEntity) await(reply);
    }

    @Test
    public void theTipOffListOfACategoryReachesTheCallbackParsed() throws Exception {
        // Category 1 holds one report on the server, titled as asserted below.
        BrokeItemEntity cityManagement = reports("1");
        assertEquals(1, cityManagement.getTotal());
        assertEquals("东风街路灯不亮", cityManagement.getList().get(0).getTitle());

        // Category 2 holds none: an empty list still parses, with a total of 0, instead of
        // failing.
        assertEquals(0, reports("2").getTotal());
    }

    @Test
    public void aRefusalByTheServerReachesOnFailureWithItsMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final AtomicReference<Object> reply = new AtomicReference<>();

        // Poster id 404 makes the server refuse the request.
        NewsApi.getInstance().fetchPosterPage(app, "404", 0, new DetailAdCallback() {
            @Override
            public void onLoaded(DetailAdEntity data) {
                reply.set(data);
            }

            @Override
            public void onFailure(String failureMessage) {
                reply.set(failureMessage);
            }
        });

        // The callback stored the failure text, so await returns the server's message itself.
        assertEquals("not found: posterid 404", await(reply));
    }
}
