/*
 * Hands the application context to StorageDirs first, then asks once for the log upload service to
 * start, each time the process starts.
 */
package com.pelrelio;

import android.app.Application;
import android.content.Intent;

import com.pelrelio.myutil.storage.StorageDirs;
import com.pelrelio.service.XmLogUploadService;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StorageDirs.init(this);
        startService(new Intent(this, XmLogUploadService.class));
    }
}
