/*
 * Checks the directory layout that StorageDirs hands out: feature folders under the files
 * directory, the root moving to external storage when mounted, and names built from times,
 * thumbnails and TF indexes. Each path getter must also create its directory.
 */
package com.pelrelio.myutil.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {

    /**
     * Robolectric gives each test a new application, so the files directory differs between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric keeps static fields between tests: forget the paths that an earlier test's app cached. */
    @Before
    public void forgetCachedPaths() throws Exception {
        // Names must match the private static fields of StorageDirs; a renamed field makes
        // getDeclaredField throw and every test fail in setup.
        for (String name : new String[]{"sdcardPath", "filesPath", "cachePath", "externalCachePath", "thumbnailPath"}) {
            Field field = StorageDirs.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Returns the path so that a call can sit inside assertEquals; the path itself is the failure
     * message.
     */
    private static String existingDir(String path) {
        assertTrue(path, new File(path).isDirectory());
        return path;
    }

    @Test
    public void featureDirectoriesAreCreatedUnderTheFilesDirectory() {
        String root = app.getFilesDir().getAbsolutePath() + "/besteye/";
        // The external storage state is not set to mounted here, so the root is the files
        // directory.
        assertEquals(app.getFilesDir().getAbsolutePath(), StorageDirs.getRootPath());
        assertEquals(root + "Record/m1", existingDir(StorageDirs.getRecordPath("m1")));
        assertEquals(root + "Record/Temporary", existingDir(StorageDirs.getTemporaryPath()));
        assertEquals(root + "LanDevices/m1", existingDir(StorageDirs.getLanDevicesPath("m1")));
        assertEquals(root + "Capture/m1/2", existingDir(StorageDirs.getCaptureSubPath("m1", 2)));
        assertEquals(root + "PTZ/m1", existingDir(StorageDirs.getPtzPath("m1")));
        assertEquals(root + "alarmImg", existingDir(StorageDirs.getAlarmImgPath()));
        // Compares File objects rather than strings, so a doubled separator in the returned path
        // would still match. The id 42 is joined onto ".nomedia" in the folder name, and 1 is a
        // subfolder below it.
        assertEquals(new File(root + "AlarmPic/.nomedia42/1"), new File(existingDir(StorageDirs.getAlarmPicPath(42, 1))));
        assertEquals(root + "CloudOrder/5", existingDir(StorageDirs.getCloudOrderPath(5)));
        // The download folder sits in the external cache directory, not under besteye.
        assertEquals(app.getExternalCacheDir() + "/appdownloadapk", existingDir(StorageDirs.getAppDownloadPath()));
        // The folder is spelled "thumnail" and sits directly under the files directory, outside
        // besteye.
        assertEquals(app.getFilesDir() + "/thumnail/5", existingDir(StorageDirs.getThumbnailDir(5)));
    }

    @Test
    public void rootIsExternalStorageWhenMounted() {
        // Works only because the @Before step emptied the cached paths; a cached root would keep
        // the earlier files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), StorageDirs.getRootPath());
    }

    @Test
    public void filePathsForTimesThumbnailsAndTfIndexes() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero, hence the DECEMBER constant. The name keeps only down
        // to seconds: 2026-12-16 01:11:39 gives "20261216_011139".
        calendar.set(2026, Calendar.DECEMBER, 16, 1, 11, 39);
        assertEquals(existingDir(StorageDirs.getCloudTempPath()) + "/20261216_011139", StorageDirs.getCloudTempFilePath(calendar));

        // With no thumbnail file present the answer is "". The lookup cuts the video name at its
        // first dot, so "a.b.mp4" looks for "a.jpg", not "a.b.jpg".
        assertEquals("", StorageDirs.findThumbnail("a.b.mp4", 5));
        // getThumbnailDir(5) creates the folder, so createNewFile can succeed.
        File thumbnail = new File(StorageDirs.getThumbnailDir(5), "a.jpg");
        assertTrue(thumbnail.createNewFile());
        assertEquals(thumbnail.getPath(), StorageDirs.findThumbnail("a.b.mp4", 5));

        File cloudFile = new File(StorageDirs.getCloudFilePath("m1", 0, "n"));
        assertEquals(new File(app.getFilesDir(), "besteye/Cloud/m1/0/n"), cloudFile);
        // createNewFile needs the parent folder, so this shows getCloudFilePath created
        // Cloud/m1/0.
        assertTrue(cloudFile.createNewFile());

        // The three numbers are joined by underscores in argument order into the index file name,
        // under Cloud/TFIndex.
        String index = StorageDirs.getTfIndexFile(7, 5, 3);
        assertEquals(app.getFilesDir() + "/besteye/Cloud/TFIndex/7_5_3.index", index);
        existingDir(new File(index).getParent());
    }
}
