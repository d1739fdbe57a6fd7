/*
 * Robolectric tests for the picture upload. selectPicture starts an ACTION_PICK and the test
 * answers with a content URI. Start.Gallery resolves that URI to the file named by the pick
 * property, and MyActivity posts the file to the local backend. The result shows as a toast and,
 * on success, as a type 8 script carrying the raw reply.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The test plays the gallery (Start.Gallery answers with the file of the "pick" property); the backend is local. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final MockWebServer backend = new MockWebServer();
    private MyActivity activity;

    @Before
    public void setUp() throws Exception {
        backend.start();
        // BaseUrl is static and is not restored afterwards, so later tests in the same process
        // keep this address unless they set it again.
        Constants.BaseUrl = "http://127.0.0.1:" + backend.getPort();
        activity = MyActivityTest.launch();
        File picture = new File(activity.getCacheDir(), "pic.png");
        Files.write(picture.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        // Gallery reads this property on each query, so clearing it makes the DATA column null.
        System.setProperty("pick", picture.getPath());
        Robolectric.setupContentProvider(Start.Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("pick");
        backend.shutdown();
    }

    private void pickPicture() {
        MyActivity.selectPicture();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    /** Runs the main thread until the upload's answer, posted from OkHttp's thread, has shown. */
    private static void await(BooleanSupplier shown) throws InterruptedException {
        // Waits at most 250 passes of 20 ms, about five seconds, idling the main looper each time;
        // on timeout it returns quietly and leaves the asserts below to fail.
        for (int i = 0; i < 250 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickedPictureIsUploadedAndReplySentToGame() throws Exception {
        String reply = "{\"code\":1,\"data\":{\"url\":\"/u/pic.png\",\"fullurl\":\"http://h/u/pic.png\"}}";
        backend.enqueue(new MockResponse().setBody(reply));
        pickPicture();
        // The game script appearing means the reply, posted from OkHttp's thread, has been
        // handled.
        await(() -> !MyActivityTest.scripts().isEmpty());
        RecordedRequest request = backend.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /api/common/upload HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        // The multipart part is named file and keeps the picked file's name.
        assertTrue(body, body.contains("name=\"file\"; filename=\"pic.png\"") && body.contains("picture bytes"));
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // The whole reply JSON reaches the game unparsed, with its quotes escaped.
        assertEquals(List.of("window.callBackInfo(\"8\",\"" + reply.replace("\"", "\\\"") + "\")"), MyActivityTest.scripts());
    }

    @Test
    public void pictureWithoutFilePathIsToastedNotSent() {
        // Without pick the picked row has no file path, so nothing is sent and only a failure
        // toast appears.
        System.clearProperty("pick");
        pickPicture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.getRequestCount());
    }

    @Test
    public void failedReplyIsToasted() throws Exception {
        // A 500 answer gives the failure toast and no script to the game.
        backend.enqueue(new MockResponse().setResponseCode(500));
        pickPicture();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), MyActivityTest.scripts());
    }
}
