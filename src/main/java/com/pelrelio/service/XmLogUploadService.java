/*
 * Background service that uploads stored log rows older than an expiry time and then trims the log
 * table. On create it chooses an uploader for the saved country setting. Each start queues work on
 * AsyncExecutor, which queries the log provider and sends the rows as one JSON string. On success
 * it deletes those rows; otherwise it deletes only expired rows that are not flagged as
 * exceptions, then stops the service.
 */
package com.pelrelio.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelrelio.base.BaseService;
import com.pelrelio.log.LogJsonBuilder;
import com.pelrelio.upload.LogUploader;
import com.pelrelio.upload.LogUploaderFactory;
import com.pelrelio.provider.XmLogProvider;
import com.xmcamera.utils.executor.AsyncExecutor;
import com.xmcamera.utils.TimeUtils;
import com.xmcamera.utils.log.AppLogger;

public class XmLogUploadService extends BaseService {
    LogUploader uploader;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String political = this.getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).getString("keyCountryPolitical", "");
        AppLogger.log("UploadJsonLog", "===countrypolitial " + political);
        // A missing or empty preference falls back to "CN".
        uploader = LogUploaderFactory.create(this, TextUtils.isEmpty(political) ? "CN" : political);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        // The upload runs off the main thread. stopSelf runs only after uploadLogs returns, so the
        // service stays up for the whole upload.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.log("UploadJsonLog", "======onStartonStartonStartonStartonStart======");
                XmLogUploadService.this.uploadLogs();
                XmLogUploadService.this.stopSelf();
            }
        });
    }

    private void uploadLogs() {
        //查询日志
        Cursor cursor = queryLogs();
        if (null != cursor) {
            // The JSON is built from the whole cursor, and the same cursor is reused for deletion
            // afterwards.
            String jsonLog = LogJsonBuilder.buildJson(cursor, this);


            AppLogger.log("UploadJsonLog", "======jsonLog:" + jsonLog);
            // When the server took a non-empty JSON, every queried row is removed one by one.
            // Otherwise only expired rows are purged.
            if (!TextUtils.isEmpty(jsonLog) && uploader.upload(jsonLog)) {
                deleteUploadedLogs(cursor);

            } else {
                //直接删除过期的
                deleteExpiredLogs();

            }
            // The cursor is closed on both branches once it has been used.
            cursor.close();
        } else {
            AppLogger.log("UploadJsonLog", "====cursor==null=====");
        }
    }

    /**
     * 查询过期日志
     */
    private Cursor queryLogs() {


        // Selects rows whose occurredTime is below the expiry time, including exception rows. The
        // condition is built by concatenation, with no selection arguments.
        return getContentResolver().query(XmLogProvider.CONTENT_URI,

                new String[]{
                        "id",
                        "occurredTime",
                        "actionType",
                        "actionJson",
                        "phoneEnvJson",
                        "isExceptionOption"
                },
                "occurredTime<" + TimeUtils.getLogExpireTime(), null, null
        );
    }

    /**
     * 删除过期日志
     */
    private int deleteExpiredLogs() {
        // Rows with isExceptionOption equal to 1 are kept even when they have expired.
        return getContentResolver().delete(
                XmLogProvider.CONTENT_URI,
                "occurredTime<" + TimeUtils.getLogExpireTime() + " and isExceptionOption <> 1"
                , null);
    }

    private void deleteUploadedLogs(Cursor cursor) {
        if (cursor != null) {
            //循环删除
            if (cursor.moveToFirst()) {
                do {
                    ContentResolver resolver = getContentResolver();
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String selectionArgs[] = {id};

                    Uri itemUri = Uri.parse("content://com.besteye.provider.log/tb_log/" + id);
                    // Each delete takes the provider's single-row path. For id 12 the selection
                    // becomes "id=12 AND (id=?)" with argument "12", and each row triggers its own
                    // change notification.
                    resolver.delete(itemUri, "id=?", selectionArgs);
                } while (cursor.moveToNext());
            }
        }

    }

}
