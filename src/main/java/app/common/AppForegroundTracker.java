/*
 * Detects app starts from activity lifecycle events and reports each one through
 * CTMediaCloudRequest. The callback object returned by getLifecycleCallbacks must be registered
 * with the Application before any counting happens. It keeps two counters on the singleton: live
 * activities, where the first creation counts as a cold start, and started activities, where a
 * drop to zero marks the app as backgrounded. A later start after at least 30 seconds in the
 * background is reported as a new start.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import rx.Subscriber;

public class AppForegroundTracker {

    private static AppForegroundTracker instance;
    /**
     * Number of activities between onStart and onStop; zero means no activity is visible.
     */
    private int startedCount = 0;
    /**
     * Number of activities between onCreate and onDestroy.
     */
    private int createdCount = 0;
    private boolean inBackground = false;
    /**
     * Wall-clock millis when startedCount last reached zero; read only while inBackground is true.
     */
    private long lastStopTime;

    public static AppForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (AppForegroundTracker.class) {
                if (instance == null) {
                    instance = new AppForegroundTracker();
                }
            }
        }
        return instance;
    }

    private void reportAppStart() {
        // Sends the "start" report; every result and error is ignored.
        CTMediaCloudRequest.getInstance().requestAppStartTj("start", String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(String s) {}
        });
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                inBackground = true;
                lastStopTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Returning after at least 30 seconds in the background counts as a new start
            if (inBackground && System.currentTimeMillis() - lastStopTime >= 30 * 1000) {
                reportAppStart();
            }
            // Cleared on each start, so only the first start after going to the background can
            // report.
            inBackground = false;
            startedCount++;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdCount--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The first activity of the process is a cold start.
            if (createdCount == 0) {
                // On a cold start inBackground is still false, so the onActivityStarted that
                // follows does not report a second time.
                reportAppStart();
            }
            createdCount++;
        }
    };
}
