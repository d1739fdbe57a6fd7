/*
 * Robolectric tests of MyActivity's static bridge calls. Each result is checked where the user or
 * the game would see it: scripts logged under the Cocos2dxJavascriptJavaBridge tag, toasts,
 * started intents, permission requests and MMKV values. launch() and scripts() are shared with the
 * other test classes, which use them to start the activity and to read game callbacks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.alipay.sdk.auth.OpenAuthTask;

import org.cocos2dx.javascript.adsdk.MMkvUserManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * setup() runs create, start and resume, so everything MyActivity does at start-up, such as
     * preloading a reward video, has happened on return.
     */
    static MyActivity launch() {
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /** The scripts that reached the game, after the main thread ran what was posted to it. */
    static List<String> scripts() {
        // Bridge calls post their scripts to the main looper, so it is idled before the log is
        // read; the list holds every script sent so far in the test, not only the newest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startStoresOaidAndPreloadsRewardVideo() {
        launch();
        // GetOaid is already non-empty right after launch, so the value is stored during start-up.
        assertFalse(MyActivity.GetOaid().isEmpty());
        MyActivity.showVideo("first");
        // The video preloaded at start shows at once, and its reward sends type 1 with the
        // payload.
        assertEquals(List.of("window.callBackInfo(\"1\",\"first\")"), scripts());
    }

    @Test
    public void appFacts() {
        MyActivity activity = launch();
        assertEquals("com.ksuhxpq.oquuyjic", MyActivity.GetPackageName());
        assertEquals("1.0.1", MyActivity.getApkVersion());
        assertEquals(activity.getExternalFilesDir("Download").getAbsolutePath(), MyActivity.GetDownPath());
        assertTrue(MyActivity.isNewSmrz());
    }

    @Test
    public void rewardVideoRewardsReloadsAndToastsWhenNothingIsLoaded() {
        launch();
        MyActivity.showVideo("coins");
        // Closing the first video started a new load that has not finished, so this call fails
        // with a load-error toast and sends nothing; the third call succeeds after that load
        // completes.
        MyActivity.showVideo("gems"); // the next video is still loading
        assertEquals(List.of("window.callBackInfo(\"1\",\"coins\")"), scripts());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频加载失败"));
        MyActivity.showVideo("gems");
        assertEquals(List.of("window.callBackInfo(\"1\",\"coins\")", "window.callBackInfo(\"1\",\"gems\")"), scripts());
    }

    @Test
    public void callBackInfoEscapesQuoteAndNewline() {
        launch().callBackInfo("8", "a\"b\nc\\");
        // A quote, a newline and a backslash in the payload must come out backslash-escaped, so
        // the JavaScript string literal stays valid.
        assertEquals(List.of("window.callBackInfo(\"8\",\"a\\\"b\\nc\\\\\")"), scripts());
    }

    @Test
    public void accountIsStoredAndCleared() {
        launch();
        // saveToken writes the user id and token to MMKV, while initUserId only sets
        // Constants.userId, so the two ids can differ.
        MyActivity.saveToken("42", "tok");
        MyActivity.initUserId("7");
        assertEquals("42", MMkvUserManager.getUserId());
        assertEquals("tok", MMkvUserManager.getUserToken());
        assertEquals("7", Constants.userId);
        // clearUser resets both fields to empty strings, not to null.
        MMkvUserManager.clearUser();
        assertEquals("", MMkvUserManager.getUserId());
        assertEquals("", MMkvUserManager.getUserToken());
    }

    @Test
    public void zfbLoginOpensAuthUrlAndAnswersTypeSeven() {
        launch();
        // The app id from initAlyId and the certificate id from zfbLogin both end up in the auth
        // URL, with app_id earlier and cert_verify_id at the end.
        MyActivity.initAlyId("2021000000000000");
        MyActivity.zfbLogin("CERT123");
        // Here the auth task answers NOT_AUTHORISED, and the game receives type 7 with that code
        // and "null" joined by an underscore.
        assertEquals(List.of("window.callBackInfo(\"7\",\"" + OpenAuthTask.NOT_AUTHORISED + "_null\")"), scripts());
        String opened = ShadowLog.getLogsForTag(OpenAuthTask.TAG).get(0).msg;
        assertTrue(opened, opened.contains("app_id=2021000000000000&") && opened.endsWith("cert_verify_id=CERT123"));
    }

    @Test
    public void toastShowsOnMainThread() {
        launch();
        MyActivity.showToastMakeText("hello");
        // The toast is posted rather than shown on the calling thread; idling the main looper
        // shows it.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesFilesAndCache() throws Exception {
        MyActivity activity = launch();
        // The nested folder checks that clearing removes subfolders too, not only top-level files.
        File nested = new File(activity.getFilesDir(), "dir/file.txt");
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), new byte[] {1});
        Files.write(new File(activity.getCacheDir(), "c.bin").toPath(), new byte[] {2});
        MyActivity.clearCache();
        assertEquals(0, activity.getFilesDir().list().length);
        assertEquals(0, activity.getCacheDir().list().length);
    }

    @Test
    public void otherAppsAnswerFromPackageManager() {
        MyActivity activity = launch();
        assertTrue(MyActivity.IsAppInstalled("com.ksuhxpq.oquuyjic"));
        assertFalse(MyActivity.IsAppInstalled("com.not.installed"));
        // For an absent package UninstallApp returns false and starts nothing; for an installed
        // one it returns true and starts ACTION_DELETE with a package: URI.
        assertFalse(MyActivity.UninstallApp("com.not.installed"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(MyActivity.UninstallApp("com.ksuhxpq.oquuyjic"));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.ksuhxpq.oquuyjic", delete.getDataString());
        // OpenApp starts the package's launch activity, which for this package is MyActivity.
        MyActivity.OpenApp("com.ksuhxpq.oquuyjic");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void screenShotSavesPngToGallery() throws Exception {
        MyActivity activity = launch();
        // The input is a JPEG, so finding the PNG signature afterwards shows that screenShot
        // rewrote the file in place as PNG.
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MyActivity.screenShot(picture.getPath());
        byte[] head = Arrays.copyOf(Files.readAllBytes(picture.toPath()), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        // Exactly one insert into the external images store, followed by a toast and a media scan
        // broadcast for the same path.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(picture.getPath(), scan.getDataString());
    }

    @Test
    public void callsLeftEmptyRunAndSmrzAsksForPhoneState() {
        MyActivity activity = launch();
        // These calls are only expected to run without throwing; smrz is the one with a visible
        // effect, a READ_PHONE_STATE request.
        MyActivity.wxLogin();
        MyActivity.showInterstAd();
        MyActivity.showBannerAd("top");
        MyActivity.hideBannerAd();
        MyActivity.smrz("cert");
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
