/*
 * A command-line harness that plays the engine. It launches MyActivity, runs the static bridge
 * calls listed in the calls property in order, and prints each return value and what followed it.
 * Each call is found by name and argument count through reflection. Arguments are converted to int
 * or boolean by parameter type, and $name references are replaced with earlier results. settle
 * drains the main looper and prints new toasts, dialogs, started activities, broadcasts and game
 * scripts; the four counters remember how far each list was printed, so every event is reported
 * once.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.ksuhxpq.oquuyjic.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the engine's part. It launches MyActivity, then makes the bridge calls of
 * -Dcalls ("name,arg,arg;name,arg"), in order, and prints each call's return value and what the
 * user and the game see after it: toasts, dialogs, activities started, broadcasts, scripts sent to the game.
 * An argument may name an earlier call's answer as $name, e.g. "IsDownApk,$GetDownPath/game.apk,game".
 * With -Dpick=FILE it also plays the gallery, answering a picture request with FILE.
 * Run: mvn -q test -Dtest=Start -Dcalls="GetPackageName;getApkVersion"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int toasts;
    private int scripts;
    private int broadcasts;
    private int dialogs;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Settling once before the first call keeps the start-up events apart from the first
        // call's output.
        settle(activity);
        Map<String, Object> results = new HashMap<>();
        // A missing calls property splits into one empty call, which is skipped, so the run then
        // does nothing beyond start-up.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields, so "f,a," passes two arguments, the second one
            // empty.
            String[] parts = call.trim().split(",", -1);
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                String value = parts[i + 1];
                // Each earlier result is substituted as its String.valueOf text, so a null result
                // becomes "null"; e.g. "$GetDownPath/game.apk" becomes the download folder
                // followed by /game.apk.
                for (Map.Entry<String, Object> result : results.entrySet()) {
                    value = value.replace("$" + result.getKey(), String.valueOf(result.getValue()));
                }
                // Only int and boolean parameters are converted, and anything else is passed as
                // the string; a non-numeric value for an int throws NumberFormatException and ends
                // the run.
                args[i] = types[i] == int.class ? Integer.valueOf(value)
                        : types[i] == boolean.class ? Boolean.valueOf(value) : value;
            }
            // The receiver is null because find only returns static methods.
            Object result = method.invoke(null, args);
            // Results are keyed by method name, so repeating a call replaces the earlier result
            // for later $ references.
            results.put(parts[0], result);
            // Void calls print only the call text; others add an arrow and the result.
            System.out.println("call " + call.trim() + (method.getReturnType() == void.class ? "" : " -> " + result));
            settle(activity);
        }
    }

    /** The gallery: answers a picture request with the file of -Dpick, through a media store of one row. */
    private static void answerGallery(Activity activity, Intent request) {
        String pick = System.getProperty("pick");
        // This only acts when the pick property is set and the started intent is ACTION_PICK; any
        // other intent is left unanswered.
        if (pick == null || !Intent.ACTION_PICK.equals(request.getAction())) {
            return;
        }
        // Registering Gallery under the media store authority lets the activity resolve the
        // returned content URI to the file path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Row id 1 has no meaning here: Gallery answers every query with the same single row.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {System.getProperty("pick")});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Method find(String name, int arity) {
        // getMethods lists only public methods, inherited ones included; the first static match by
        // name and count wins, so overloads with the same count cannot be told apart.
        for (Method method : MyActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arity
                    && java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        throw new IllegalArgumentException("no bridge call " + name + " with " + arity + " arguments");
    }

    /** Runs what was posted to the main thread until it stays quiet for half a second, printing what shows. */
    private void settle(Activity activity) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // Ten silent passes of 50 ms end the loop, and any output resets the count, so a steady
        // stream of events keeps it running.
        for (int quiet = 0; quiet < 10; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean shown = false;
            List<Toast> shownToasts = shadowOf(application).getShownToasts();
            // Each loop resumes from the counter left by the last pass, prints only the newer
            // entries, and marks the pass as not quiet.
            for (; toasts < shownToasts.size(); toasts++, shown = true) {
                // The toast text is read by reflection from the shadow's private text field.
                System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
            }
            List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
            for (; dialogs < shownDialogs.size(); dialogs++, shown = true) {
                // A dialog without a custom_title view prints an empty title.
                TextView title = shownDialogs.get(dialogs).findViewById(R.id.custom_title);
                System.out.println("  dialog: " + (title == null ? "" : title.getText())
                        + (shownDialogs.get(dialogs).isShowing() ? " (showing)" : " (closed)"));
            }
            Intent started;
            // Started activities are taken off the queue, so each prints once; pick requests are
            // answered here, which can post events for later passes.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                shown = true;
                System.out.println("  activity started: " + started.getAction() + " " + started.getData()
                        + (started.getType() == null ? "" : " " + started.getType()));
                answerGallery(activity, started);
            }
            List<Intent> sent = shadowOf(application).getBroadcastIntents();
            for (; broadcasts < sent.size(); broadcasts++, shown = true) {
                System.out.println("  broadcast: " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getData());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (; scripts < logs.size(); scripts++, shown = true) {
                System.out.println("  game: " + logs.get(scripts).msg);
            }
            if (shown) {
                // After a pass with output, quiet is set to 0 and the loop step makes it 1, so
                // nine more silent passes, about 450 ms, end the settle.
                quiet = 0;
            }
            Thread.sleep(50);
        }
    }
}
