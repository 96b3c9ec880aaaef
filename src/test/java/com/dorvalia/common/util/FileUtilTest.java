/*
 * Checks FileUtil in the app's private files directory under Robolectric: appending text through
 * writeTxtToFile and its IWriteFile callback, creating and deleting files, mapping suffixes to
 * MIME types through MIME_MapTable, and handing files to other apps. The callback records
 * "complete" or "error" in results, so a test sees how many times each write finished and how. The
 * FileProvider test registers the provider with the shadow package manager so that getUriForFile
 * and openFile can resolve it.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Appending text to files, making and deleting them, their MIME types, and handing them to
 * other apps through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class FileUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final FileUtil.IWriteFile callback = new FileUtil.IWriteFile() {
        @Override
        public void onComplete() {
            results.add("complete");
        }

        @Override
        public void onError(String error) {
            results.add("error");
        }
    };

    private static String read(File file) throws Exception {
        // Reads the whole file as text in the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    }

    @Test
    public void writeTxtToFileAppendsEachTextWithTheSameEnding() throws Exception {
        File dir = new File(app.getFilesDir(), "logs");
        File file = new File(dir, "log.txt");

        FileUtil.writeTxtToFile("one", dir.getPath(), "log.txt", callback);
        // The ending that writeTxtToFile adds after each text is taken from the first write rather
        // than assumed, and the second write must append the same ending.
        String ending = read(file).substring("one".length());
        FileUtil.writeTxtToFile("two", dir.getPath(), "log.txt", callback);

        assertEquals("one" + ending + "two" + ending, read(file));
        // There is one callback per write, and the second one must report complete.
        assertEquals(2, results.size());
        assertEquals("complete", results.get(1));
        // no empty stray file beside the folder
        assertFalse(new File(dir.getPath() + "log.txt").exists());
    }

    @Test
    public void writeTxtToFileReportsWhatFailsToTheCallback() throws Exception {
        // "plain" is an ordinary file where a folder is expected, so creating log.txt inside it
        // must fail and report exactly one error and no complete.
        File plain = new File(app.getFilesDir(), "plain");
        Files.write(plain.toPath(), new byte[]{1});

        FileUtil.writeTxtToFile("one", plain.getPath(), "log.txt", callback);

        assertEquals("[error]", results.toString());
    }

    @Test
    public void makeFilePathKeepsWhatIsThereAndDeleteFileRemovesIt() throws Exception {
        File dir = new File(app.getFilesDir(), "made");
        // makeFilePath takes the folder with a trailing separator and creates both the folder and
        // an empty file.
        File file = FileUtil.makeFilePath(dir.getPath() + File.separator, "a.txt");
        assertTrue(file.isFile());
        Files.write(file.toPath(), "kept".getBytes());

        // Called on an existing file, it leaves the written content "kept" in place.
        FileUtil.makeFilePath(dir.getPath() + File.separator, "a.txt");
        assertEquals("kept", read(file));

        FileUtil.deleteFile(file.getPath());
        // A second delete of a file that is already gone must not throw.
        FileUtil.deleteFile(file.getPath());
        assertFalse(file.exists());
    }

    @Test
    public void mimeTypeFollowsTheLastSuffixInAnyCase() {
        // A name with no suffix and one with an unknown suffix both get the same fallback type.
        String fallback = FileUtil.getMIMEType(new File("no_suffix"));
        assertEquals(fallback, FileUtil.getMIMEType(new File("a.unknownsuffix")));
        // When a suffix appears twice in the table the last row wins, and each name carries an
        // earlier dotted part and is upper-cased, so only the final suffix counts and case is
        // ignored.
        for (String[] row : FileUtil.MIME_MapTable) {
            if (row[0].isEmpty()) {
                continue;
            }
            String expected = null;
            for (String[] other : FileUtil.MIME_MapTable) {
                if (other[0].equals(row[0])) {
                    expected = other[1];
                }
            }
            assertEquals(expected, FileUtil.getMIMEType(new File("x.y" + row[0].toUpperCase())));
        }
    }

    @Test
    public void filesGoToOtherAppsAsFileProviderUrisWithAReadGrant() throws Exception {
        // The authority is the package name followed by the string that FileUtil's private
        // decodeString returns for these three arguments, so the test registers exactly the
        // authority the code uses.
        Method decode = FileUtil.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        // The provider as the app declares it, under the authority FileUtil itself names.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = app.getPackageName() + decode.invoke(null, 1185, 1194, -2655);
        provider.name = FileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.metaData = new Bundle();
        // The provider's paths come from common_file_paths, which must cover getFilesDir for
        // report.txt to get a URI, and the file itself need not exist.
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.common_file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        File file = new File(app.getFilesDir(), "report.txt");

        Uri uri = FileUtil.getUriForFile(app, file);
        assertEquals("content", uri.getScheme());
        assertEquals(provider.authority, uri.getAuthority());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // From an Activity, the view intent carries the content URI, the file's MIME type and the
        // read grant flag.
        FileUtil.openFile(activity, file);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, view.getData());
        assertEquals(FileUtil.getMIMEType(file), view.getType());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From the application context it opens in a new task.
        FileUtil.openFile(app, file);
        assertEquals(uri, shadowOf(app).getNextStartedActivity().getData());

        // With no app to show it, a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        FileUtil.openFile(activity, file);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
