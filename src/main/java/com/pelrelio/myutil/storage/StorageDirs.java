/*
 * Resolves and caches the app's base directories and builds per-device and per-user folders
 * beneath them for recordings, captures, cloud files, thumbnails and alarm images. The base paths
 * live in static fields that are filled on first access and then reused, so one root is chosen
 * once per process. init must run first, because the files, cache and external cache lookups read
 * the stored application context. Most builders append fixed segments to the root and create the
 * folder before returning it, so callers get a path that exists whenever creation succeeded.
 */
package com.pelrelio.myutil.storage;

import android.content.Context;
import android.os.Environment;

import com.pelrelio.myutil.TimeNameFormatter;
import com.pelrelio.myutil.TimeUtil;
import com.xmcamera.utils.DirUtil;
import com.xmcamera.utils.log.AppLogger;

import java.io.File;
import java.util.Calendar;

public class StorageDirs {

    /**
     * Root of the besteye tree. Once it is set it is never recomputed, even if the storage mount
     * state changes later.
     */
    private static String sdcardPath = null;
    private static String filesPath = null;
    private static String cachePath = null;
    private static String externalCachePath = null;
    private static String thumbnailPath = null;

    /**
     * Only init sets this. Every files, cache or external cache lookup dereferences it, so calling
     * those lookups before init throws.
     */
    private static Context appContext = null;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Fills the three caches early. Any exception from these lookups is swallowed, so init
        // itself never fails, and a field left null is retried on the next getter call.
        try {
            getFilesPath();
            getCachePath();
            getExternalCachePath();
        } catch (Exception e) {

        }
    }

    public static String getRootPath() {
        if (sdcardPath == null) {
            // If external storage is not mounted on the first call, the root falls back to the
            // internal files directory, and that choice holds for the rest of the process.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            else
                sdcardPath = getFilesPath();
        }
        return sdcardPath;
    }

    public static String getFilesPath() {
        if (filesPath == null) {
            filesPath = appContext.getFilesDir().getAbsolutePath();
        }
        return filesPath;
    }

    public static String getCachePath() {
        if (cachePath == null) {
            cachePath = appContext.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    public static String getExternalCachePath() {
        if (externalCachePath == null) {
            externalCachePath = appContext.getExternalCacheDir().getAbsolutePath();
        }
        return externalCachePath;
    }

    /**
     * 确保路径是存在的
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                AppLogger.log("io", "create file failured:" + path);
            }

        }
        // Returns true whether or not mkdirs succeeded. A failure is only logged, so callers
        // cannot detect it from the result.
        return true;
    }

    public static String getRecordPath(String macid) { // 回放目录
        // For example, macid "ab12" with mounted storage gives the external storage directory
        // followed by /besteye/Record/ab12.
        String theDir = getRootPath() + File.separator + "besteye/Record/" + macid;
        ensureDir(theDir);
        return theDir;
    }

    public static String getTemporaryPath() { // 回放目录
        String theDir = getRootPath() + File.separator + "besteye/Record/Temporary";
        ensureDir(theDir);
        return theDir;
    }

    public static String getLanDevicesPath(String macid) {
        String theDir = getRootPath() + File.separator + "besteye" + File.separator + "LanDevices" + File.separator + macid;
        DirUtil.makeDirs(theDir);
        return theDir;
    }

    public static String getCapturePath(String macid) {
        String theDir = getRootPath() + File.separator + "besteye/Capture/" + macid;
        ensureDir(theDir);
        return theDir;
    }

    public static String getPtzPath(String macid) {
        String theDir = getRootPath() + File.separator + "besteye/PTZ/" + macid;
        ensureDir(theDir);
        return theDir;
    }

    public static String getCaptureSubPath(String macid, int subcap) {
        // Nests a numeric folder under the device's capture folder. macid "ab12" with subcap 3
        // gives .../besteye/Capture/ab12/3, and both levels are created through the nested calls.
        String theDir = getCapturePath(macid) + File.separator + subcap;
        ensureDir(theDir);
        return theDir;
    }

    public static String getCloudPath() { // 云目录
        String theDir = getRootPath() + File.separator + "besteye/Cloud";
        ensureDir(theDir);
        return theDir;
    }

    public static String getCloudFilePath(String macid, int channel, String name) {
        // Creates the macid/channel folder but not the file. The name is only appended to the
        // returned path.
        String theDir = getCloudPath() + File.separator + macid + File.separator + channel;
        ensureDir(theDir);
        return theDir + File.separator + name;
    }

    public static String getCloudTempPath() { // 云临时目录
        String theDir = getRootPath() + File.separator + "besteye" + File.separator + "CloudTemp";
        ensureDir(theDir);
        return theDir;
    }

    public static String formatTimeName(Calendar calendar) {
        // Turns the calendar's instant into a time string and then into file-name form. The exact
        // format comes from TimeUtil and TimeNameFormatter.
        return TimeNameFormatter.toFileName(TimeUtil.toTimeString(calendar.getTimeInMillis()));
    }

    public static String getCloudTempFilePath(Calendar calendar) { // 云临时目录文件
        // Only the CloudTemp folder is created here; the returned file is not.
        return getCloudTempPath() + File.separator + formatTimeName(calendar);
    }

    public static String getThumbnailPath() {
        if (thumbnailPath == null) {
            // Sits under the internal files directory rather than the root, so it stays internal
            // even when external storage is mounted. The folder is created only on the first call,
            // and later getThumbnailDir calls recreate it through mkdirs.
            thumbnailPath = getFilesPath() + "/thumnail";
            ensureDir(thumbnailPath);
        }
        return thumbnailPath;
    }

    public static String getThumbnailDir(int userId) {
        String dir = getThumbnailPath() + File.separator + userId;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

    public static String getAppDownloadPath() {
        // Placed under the external cache directory, so it depends on that lookup having
        // succeeded.
        String dir = getExternalCachePath() + "/appdownloadapk";
        ensureDir(dir);

        return dir;
    }

    public static String getAlarmImgPath() {
        String dir = getRootPath() + File.separator + "besteye/alarmImg";
        ensureDir(dir);

        return dir;
    }

    public static String findThumbnail(String filename, int userId) {
        // Keeps only the part before the first dot. "clip.part.mp4" becomes "clip" and is looked
        // up as clip.jpg in the user's thumbnail folder; a name without a dot is used whole.
        String name = filename.split("\\.")[0];
        String path = getThumbnailDir(userId) + File.separator + name + ".jpg";
        File file = new File(path);
        // An empty string, not null, means no thumbnail was found. The user folder has already
        // been created as a side effect of the lookup.
        if (file.exists())
            return path;
        else
            return "";
    }

    public static String getTfIndexFile(int userid, int date, long version) {
        // userid 5, date 3 and version 9 give "5_3_9.index" inside besteye/Cloud/TFIndex.
        String filename = userid + "_" + date + "_" + version + ".index";
        String dir = getCloudPath() + File.separator + "TFIndex";
        ensureDir(dir);
        return dir + File.separator + filename;
    }

    public static String getAlarmPicPath(int userid, int sd_ch) {
        // The user-level folder name is ".nomedia" followed by the id, for example ".nomedia7",
        // and the channel number becomes a subfolder beneath it.
        String dir = getRootPath() + File.separator + "besteye/AlarmPic/" + File.separator + ".nomedia" + userid + File.separator + sd_ch;
        ensureDir(dir);
        return dir;
    }

    public static String getCloudOrderPath(int userId) {
        String dir = getRootPath() + File.separator + "besteye" + File.separator + "CloudOrder" + File.separator + userId;
        ensureDir(dir);
        return dir;
    }
}
