/*
 * Runs the upload pass that App starts and checks what reaches the log server and what stays in
 * tb_log. Expired rows are uploaded as one JSON array, to the CN or the other server by the region
 * stored in shared preferences. All of them are deleted when the upload succeeds. When it fails,
 * expired rows are deleted but flagged ones are kept. Rows newer than the expiry time always stay.
 */
package com.pelrelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.pelrelio.provider.XmLogProvider;
import com.sun.net.httpserver.HttpServer;
import com.xmcamera.utils.TimeUtils;

import logserver.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class XmLogUploadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every row gets actionType 3 and an actionJson that carries its own time, so the uploaded
     * body shows which rows were sent.
     */
    private void insert(long occurredTime, int isExceptionOption) {
        ContentValues values = new ContentValues();
        values.put("occurredTime", occurredTime);
        values.put("actionType", 3);
        values.put("actionJson", "{\"at\":" + occurredTime + "}");
        values.put("isExceptionOption", isExceptionOption);
        app.getContentResolver().insert(XmLogProvider.CONTENT_URI, values);
    }

    /** Puts an old, an old flagged and a new row in tb_log, runs the pass that App started, and gives the rows left. */
    private String runPass() throws InterruptedException {
        // Rows at expire - 2000 and expire - 1000 are expired, the second one flagged with
        // isExceptionOption 1; the row at the current time is not expired.
        long expire = TimeUtils.getLogExpireTime();
        insert(expire - 2000, 0);
        insert(expire - 1000, 1);
        insert(System.currentTimeMillis(), 0);
        // App.onCreate queued this start intent, and it must name the upload service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XmLogUploadService.class.getName(), started.getComponent().getClassName());
        XmLogUploadService service = Robolectric.buildService(XmLogUploadService.class, started).create().startCommand(0, 1).get();
        // Waits at most 100 polls of 100 ms, about ten seconds, for the service to stop itself.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(100);
        assertTrue(shadowOf(service).isStoppedBySelf());

        StringBuilder left = new StringBuilder();
        // Ordered by id so the labels come out in insert order. Each label is "old" or "new"
        // against the expiry time read before inserting, followed by the flag, for example "old1
        // new0".
        try (Cursor cursor = app.getContentResolver().query(XmLogProvider.CONTENT_URI, new String[]{"occurredTime", "isExceptionOption"}, null, null, "id")) {
            while (cursor.moveToNext()) left.append(cursor.getLong(0) > expire ? "new" : "old").append(cursor.getInt(1)).append(' ');
        }
        return left.toString().trim();
    }

    private String uploadedTo(String political) throws Exception {
        if (political != null) {
            // commit writes synchronously, so the region is stored before the service reads it.
            app.getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).edit().putString("keyCountryPolitical", political).commit();
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Listens on PORT, which the upload addresses in the string resources must name. Each
        // request is printed as its path, a space, and then its body.
        HttpServer server = LogServer.start(LogServer.PORT, new PrintStream(received, true));
        try {
            // After a successful upload only the new row is left.
            assertEquals("new0", runPass());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // bind it.
            server.stop(0);
        }
        return received.toString("UTF-8");
    }

    @Test
    public void passUploadsExpiredRowsThenDeletesThem() throws Exception {
        String received = uploadedTo(null);
        // With no stored region the body goes to the CN path. The flagged row is the second in the
        // array, but id 1 is the first expired row, and fields follow the table's column order.
        assertTrue(received, received.startsWith("/log/cn [{\"id\":1,\"occurredTime\":"));
        // actionType stays a JSON number, and actionJson is sent as a string, so its quotes arrive
        // escaped.
        assertTrue(received, received.contains("\"actionType\":3,\"actionJson\":\"{\\\"at\\\":"));
        // The array ends with the flagged expired row, so the new row was not sent.
        assertTrue(received, received.contains("\"isExceptionOption\":1}]"));
    }

    @Test
    public void otherRegionUploadsToTheOtherServer() throws Exception {
        assertTrue(uploadedTo("US").startsWith("/log/intl "));
    }

    @Test
    public void failedUploadPurgesExpiredRowsButFlaggedOnes() throws Exception {
        // No server listens here, so the upload fails: the unflagged expired row is purged, and
        // the flagged one stays with the new row.
        assertEquals("old1 new0", runPass());
    }
}
