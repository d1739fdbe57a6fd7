/*
 * Robolectric tests for the adsdk helpers: AppConfig's app facts, DisplayUtil's density
 * conversions, its app lookup and its vendor-dependent getTimeTime, gvic's encode and decrypt
 * round trip and its accessibility checks, and a read-back of every MMkvUserManager setter through
 * its getter. Vendor-specific branches are reached by changing the emulated manufacturer and
 * clearing the vendor that RomUtils has cached.
 */
package org.cocos2dx.javascript.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

@RunWith(RobolectricTestRunner.class)
public class AdsdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appConfigGivesAppFacts() {
        Utils.init(app); // Robolectric makes an Application for each test; AndroidUtilCode keeps the first it saw
        assertEquals(app, AppConfig.getApp());
        assertEquals("com.ksuhxpq.oquuyjic", AppConfig.getPackageName());
        assertEquals("1.0.1", AppConfig.getVersionName());
        assertEquals(1, AppConfig.getVersionCode());
        assertEquals("oquuyjic", AppConfig.getAppName());
        assertEquals("release", AppConfig.getQuDao());
        // The download path is the external Download folder plus the name and .apk.
        assertEquals(new File(app.getExternalFilesDir("Download"), "game.apk").getPath(), AppConfig.getDownloadPath("game"));
        String deviceId = AppConfig.getUniqueDeviceId();
        assertFalse(deviceId.isEmpty());
        // A second call returns the same id, so the id is stable within the process.
        assertEquals(deviceId, AppConfig.getUniqueDeviceId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayUtilConvertsAndLooksUpApps() {
        assertEquals(20, DisplayUtil.dp2px(app, 10));
        assertEquals(10, DisplayUtil.px2dp(app, 20));
        assertEquals(20, DisplayUtil.dipToPx(app, 10));
        assertEquals(2f, DisplayUtil.getDisplayDensity(app), 0f);
        assertTrue(DisplayUtil.getScreenWidth(app) > 0);
        assertTrue(DisplayUtil.isAppInstalled(app, "com.ksuhxpq.oquuyjic"));
        assertFalse(DisplayUtil.isAppInstalled(app, "com.not.installed"));
    }

    @Test
    public void getTimeTimeFollowsTheVendor() throws Exception {
        setVendor("HUAWEI");
        // For this vendor getTimeTime returns the creation time of the public Android/obb folder,
        // so the folder is created and given a known time.
        File obb = Environment.getExternalStoragePublicDirectory("Android/obb");
        assertTrue(obb.isDirectory() || obb.mkdirs());
        Files.setLastModifiedTime(obb.toPath(), FileTime.fromMillis(1_500_000_000_000L)); // its creation time where none is kept
        long created = Files.readAttributes(obb.toPath(), BasicFileAttributes.class).creationTime().toMillis();
        assertEquals(created, (long) DisplayUtil.getTimeTime());

        setVendor("Xiaomi");
        // For this vendor the value is the boot time, current time minus elapsed realtime, checked
        // against readings taken before and after the call.
        long before = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long boot = DisplayUtil.getTimeTime();
        assertTrue(boot >= before && boot <= System.currentTimeMillis() - SystemClock.elapsedRealtime());

        // With an unknown brand and manufacturer, getTimeTime returns the fixed fallback 10088.
        ShadowBuild.setBrand("nobody");
        setVendor("nobody");
        assertEquals(10088L, (long) DisplayUtil.getTimeTime());
    }

    // RomUtils reads the vendor once per process; each vendor here is another device
    private static void setVendor(String manufacturer) throws Exception {
        ShadowBuild.setManufacturer(manufacturer);
        // The field name bean has to match the library's private cache field.
        Field romInfo = RomUtils.class.getDeclaredField("bean");
        romInfo.setAccessible(true);
        // Clearing the cache makes RomUtils read the manufacturer again on its next use.
        romInfo.set(null, null);
    }

    @Test
    public void gvicEncodesThenDecryptsAndChecksAccessibility() {
        String text = "uid=42&token=tok 令牌";
        // The encoded text must be non-empty, must not show the plain input, and must decrypt back
        // to it, non-ASCII characters included.
        String encoded = gvic.encode(text.getBytes(StandardCharsets.UTF_8));
        assertNotEquals("", encoded);
        assertFalse(encoded.contains("uid"));
        assertEquals(text, gvic.decrypt(encoded));

        assertFalse(gvic.isAnyAccessibilityServiceEnabled(app));
        assertTrue(gvic.getEnabledAccessibilityServices(app).isEmpty());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.x/.Reader");
        // isAnyAccessibilityServiceEnabled follows the settings alone, while the list of enabled
        // services stays empty.
        assertTrue(gvic.isAnyAccessibilityServiceEnabled(app));
        assertTrue(gvic.getEnabledAccessibilityServices(app).isEmpty()); // no such service is installed
    }

    @Test
    public void mmkvUserManagerReadsBackEachField() throws Exception {
        // MMKV has to be initialized before MMkvUserManager can read or write.
        com.tencent.mmkv.MMKV.initialize(app);
        for (Method setter : MMkvUserManager.class.getMethods()) {
            if (setter.getName().startsWith("set")) {
                // Every public set method is expected to take one String; each gets its own name
                // plus -value, so a getter reading the wrong key fails.
                setter.invoke(null, setter.getName() + "-value");
            }
        }
        for (Method setter : MMkvUserManager.class.getMethods()) {
            if (setter.getName().startsWith("set")) {
                // Each setter needs a no-argument getter with the same suffix, or getMethod throws
                // NoSuchMethodException.
                Method getter = MMkvUserManager.class.getMethod("get" + setter.getName().substring(3));
                assertEquals(setter.getName() + "-value", getter.invoke(null));
            }
        }
    }
}
