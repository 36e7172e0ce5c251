/*
 * Chooses the upload address from string resources by region. Only the exact text "CN" picks the
 * CN address; null, "cn" or any other region picks the other.
 */
package com.pelrelio.upload;

import android.content.Context;

import com.pelrelio.R;

public class LogUploaderFactory {

    /**
     * "CN" uploads to the CN log server, any other region to the other one.
     */
    public static LogUploader create(Context context, String political) {
        return new LogUploader(context.getString("CN".equals(political) ? R.string.log_upload_url_cn : R.string.log_upload_url));
    }
}
