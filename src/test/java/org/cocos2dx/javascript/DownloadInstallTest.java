/*
 * Robolectric tests for MyActivity's APK download path. DownApk fetches a URL from a local
 * MockWebServer into GetDownPath()/<name>.apk while driving the progress dialog. DownApk2Install
 * also starts the install intent through FileProvider. showDownProgress and checkDownApkPermission
 * are tested directly. Each test gets a fresh server and activity, and the file is read right
 * after DownApk returns, so these tests rely on the download having finished by then.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ksuhxpq.oquuyjic.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled from Random(1) in setUp, so the served body is the same on every run and can be
     * compared byte for byte.
     */
    private final byte[] apk = new byte[5000];
    private MyActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        new Random(1).nextBytes(apk);
        // The launched activity is where the started intents and permission requests checked below
        // are recorded.
        activity = MyActivityTest.launch();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downApkFetchesFileAndClosesProgress() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        String path = MyActivity.GetDownPath() + "/game.apk";
        // IsDownApk is false before the download and true after it for the same path and name.
        assertFalse(MyActivity.IsDownApk(path, "game"));
        MyActivity.DownApk(server.url("/game.apk").toString(), "game");
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertTrue(MyActivity.IsDownApk(path, "game"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title starts with a space, so DownApk gives the progress dialog an empty name rather
        // than "game"; compare the "Game 正在激活中" title shown by a direct call below.
        assertEquals(" 正在激活中", ((TextView) dialog.findViewById(R.id.custom_title)).getText().toString());
        // The progress dialog must be closed once the download ends, and DownApk alone starts no
        // install activity.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downApkOnErrorLeavesNoFileClosesProgressAndSaysSo() {
        // First case: an HTTP 404 must leave no file behind.
        server.enqueue(new MockResponse().setResponseCode(404));
        MyActivity.DownApk(server.url("/missing.apk").toString(), "missing");
        assertFalse(new File(MyActivity.GetDownPath(), "missing.apk").exists());
        // Second case: the connection drops partway through the body, so a partial file must not
        // count as downloaded.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        MyActivity.DownApk(server.url("/game.apk").toString(), "game");
        assertFalse(MyActivity.IsDownApk(MyActivity.GetDownPath() + "/game.apk", "game"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure toast is posted to the main looper and only appears after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downApk2InstallStartsInstallOnFileProviderUri() {
        // androidx FileProvider keeps its roots across tests in one JVM; each test has its own folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        MyActivity.DownApk2Install(server.url("/game.apk").toString(), "game");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The URI is the fileprovider authority, then a root named download, then the file name,
        // so the download folder is exposed under that root.
        assertEquals("content://com.ksuhxpq.oquuyjic.fileprovider/download/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must be granted read access to open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showDownProgressShowsUpdatesAndCloses() {
        // The arguments are name, show flag and percent; a false flag closes the dialog whatever
        // the percent.
        MyActivity.showDownProgress("Game", true, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game 正在激活中", ((TextView) dialog.findViewById(R.id.custom_title)).getText().toString());
        // A second show call updates the dialog already open instead of opening another.
        MyActivity.showDownProgress("Game", true, 42);
        ArrayList<View> percent = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(percent, "42%", View.FIND_VIEWS_WITH_TEXT);
        // The bar is taken as the second child of the percent label's parent, so this check
        // depends on that layout order.
        ProgressBar bar = (ProgressBar) ((ViewGroup) percent.get(0).getParent()).getChildAt(1);
        assertEquals(42, bar.getProgress());
        MyActivity.showDownProgress("Game", false, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressFromDownloadThreadShowsOneDialog() throws Exception {
        // Calls from a background thread are posted to the main looper; two show requests must
        // still produce only one dialog.
        Thread download = new Thread(() -> {
            MyActivity.showDownProgress("Game", true, 0);
            MyActivity.showDownProgress("Game", true, 0);
        });
        download.start();
        download.join();
        shadowOf(Looper.getMainLooper()).idle();
        // A close from the test thread, after idling, must close that single dialog.
        MyActivity.showDownProgress("Game", false, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkDownApkPermissionAsksOnlyWhenDenied() {
        // With the permission granted no request is made; with it denied the call still returns
        // true but requests the permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MyActivity.checkDownApkPermission());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MyActivity.checkDownApkPermission()); // SDK 29 and later write their own folder without it
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
