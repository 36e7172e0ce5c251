/*
 * Uses Robolectric's shadows. The application shadow records started intents rather than running
 * services, and the service shadow records the service's stopSelf. That lets one thread see both
 * the start and the end of the pass.
 */
package com.pelrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelrelio.service.XmLogUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here; not a test, and `mvn test` doesn't run it (see the
 * README). Robolectric creates App from the manifest; this does the rest of the host's part: it runs
 * the service start that App asked for and waits until the upload pass ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the intent queued by App.onCreate. startCommand(0, 1) passes
        // no flags and start id 1. The loop below has no time limit, so if the service never stops
        // itself this never returns.
        XmLogUploadService service = Robolectric.buildService(XmLogUploadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        while (!shadowOf(service).isStoppedBySelf()) Thread.sleep(100);
    }
}
