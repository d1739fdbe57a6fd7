/*
 * Provides AES helpers that turn bytes into a URL-encoded Base64 string and back, plus
 * accessibility checks. The crypto path runs encode → doBytes → createCipher; decrypt undoes the
 * URL and Base64 layers before the same cipher path. Both convert any failure into "". The
 * accessibility checks report whether accessibility is on, list the labels of enabled services,
 * and detect an active spoken-feedback screen reader. The static methods use local key strings and
 * share no mutable state.
 */
package org.cocos2dx.javascript.adsdk;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.blankj.utilcode.util.EncodeUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class gvic {

    /**
     * The action and category together select installed services that declare spoken feedback,
     * which is how screen readers are found.
     */
    private static final String SCREEN_READER_INTENT_ACTION = "android.accessibilityservice.AccessibilityService";
    private static final String SCREEN_READER_INTENT_CATEGORY = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    public static final String ALGORITHM = "AES";
    public static final String SECRET_AES_PKCS5_PADDING = "PKCS5Padding";
    public static final String SECRET_AES_ECB_MODE = "ECB";

    String secretKey = "";

    public static void ss(String root) {

    }

    /**
     * mode1 is Cipher.ENCRYPT_MODE or DECRYPT_MODE. A null iv passes null parameters, which this
     * AES/ECB use accepts. A key that is not 16, 24 or 32 bytes raises InvalidKeyException.
     */
    private static Cipher createCipher(String mode, String padding, byte[] key, byte[] iv, int mode1) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        IvParameterSpec ivParameterSpec = null;
         if (iv != null) {
            ivParameterSpec = new IvParameterSpec(iv);
        }

        // With the constants used by doBytes, this builds "AES/ECB/PKCS5Padding".
        String transformation = ALGORITHM + "/" + mode + "/" + padding;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode1, secretKeySpec, ivParameterSpec);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            // Checked exceptions are wrapped as unchecked, so encode and decrypt catch them
            // through their generic catch.
            throw new RuntimeException(e);
        }
    }

    private static byte[] doBytes(byte[] key, byte[] bytes, int mode) {
        Cipher cipher = createCipher(SECRET_AES_ECB_MODE, SECRET_AES_PKCS5_PADDING, key, null, mode);
        try {
            // PKCS5 padding rounds the output up to whole 16-byte blocks: 5 bytes become 16, and
            // exactly 16 become 32. Decrypting with a different key usually fails here with
            // BadPaddingException.
            return cipher.doFinal(bytes);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encode(byte[] dataStr) {
        try {

            String secretKey = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = doBytes(secretKey.getBytes(), dataStr, Cipher.ENCRYPT_MODE);


            // The Base64 text is URL-encoded as well, so '+', '/' and '=' survive inside a query
            // string.
            return EncodeUtils.urlEncode(new String(EncodeUtils.base64Encode(bytes)),"UTF-8");
        } catch (Exception e) {
        }
        // An empty input still encrypts to one padded block, so "" here only ever signals a
        // failure.
        return "";

    }

    public static String decrypt(String encString) {
        try {

            String secretKey = "AES_KEY_PLACEHOLDER_32_BYTES_XXX";
            // The layers are undone in reverse order, URL-decode first and then Base64, so the
            // input must have exactly the shape that encode produces.
            byte[] bytes = EncodeUtils.base64Decode(EncodeUtils.urlDecode(encString,"UTF-8").getBytes());
            byte[] data = doBytes(secretKey.getBytes(), bytes, Cipher.DECRYPT_MODE);


            // Decoded with the platform default charset, matching how encode callers typically
            // produce bytes on Android.
            return new String(data);
        } catch (Exception e) {
        }
        // "" means either failure or a ciphertext of empty data; the two cases cannot be told
        // apart.
        return "";

    }

    /**
     * If the global switch is unset or off, the result is an empty list, not null.
     */
    public static List<String> getEnabledAccessibilityServices(Context context) {
        int accessibilityEnabled = 0;
        List<String> enabledAccessibilityServices = new ArrayList<String>();
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {

        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (!TextUtils.isEmpty(settingValue)) {
                // The setting holds flattened component names ("package/class") joined by ':'.
                TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    // Labels are collected instead of component names, and entries whose service
                    // no longer resolves are dropped.
                    String serviceName = getServiceNameFromComponentName(context, accessibilityService);
                    if (serviceName != null) {
                        enabledAccessibilityServices.add(serviceName);
                    }
                }
            }
        }

        return enabledAccessibilityServices;
    }

    private static String getServiceNameFromComponentName(Context context, String componentName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(componentName));
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
        if ((resolveInfoList != null) && (!resolveInfoList.isEmpty())) {
            // 取第一个匹配服务的名称
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            CharSequence lable = resolveInfo.loadLabel(packageManager);
            return lable.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns false on null context; otherwise reports the manager's overall enabled state.
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null) {
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled();
    }

    /**
     * 判断是否有已启用的无障碍服务
     */
    public static boolean isAccessibilityOpen2(Context context) {
        // This asks the manager for enabled services of every feedback type, unlike
        // isAnyAccessibilityServiceEnabled, which reads only the global setting.
        boolean isAccessibilityOpen = false;
        AccessibilityManager manager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo>
                list = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (list == null || list.isEmpty()) {

        } else {
            isAccessibilityOpen = true;
        }
        return isAccessibilityOpen;
    }

    /**
     * Matches only when a stored entry is spelled the same as service, ignoring case.
     */
    private static boolean isAccessibilitySettingsOn(Context mContext, String service) {
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is null when no service has ever been enabled, which yields false.
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue);
            while (mStringColonSplitter.hasNext()) {
                String accessibilityService = mStringColonSplitter.next();
                if (accessibilityService.equalsIgnoreCase(service)) {
                    return true;
                }


            }
        }

        return false;
    }


    /**
     * 判断无障碍服务是否开启
     */
    public static boolean isAnyAccessibilityServiceEnabled(Context context) {
        boolean isOpen = false;
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        // Only the value 1 counts as on; a missing setting leaves 0.
        if (accessibilityEnabled == 1) {
            isOpen = true;
        }
        return isOpen;
    }


    private static boolean isScreenReaderActive(Context context) {
        boolean result = false;
        Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
        screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);
        PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> screenReaders =
                mPackageManager.queryIntentServices(screenReaderIntent, 0);
        // With no installed spoken-feedback service, this returns false directly.
        boolean screenReaderPresent = screenReaders != null && screenReaders.size() > 0;
        if (screenReaderPresent) {
            // Since Android O, getRunningServices no longer reports other apps' services, so newer
            // devices check the enabled-services setting instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (ResolveInfo screenReader : screenReaders) {
                    String packageName = screenReader.serviceInfo.packageName;
                    String name = screenReader.serviceInfo.name;
                    String pkgName = packageName + "/" + name;
                    boolean status = isAccessibilitySettingsOn(context, pkgName);
                    // The loop ORs every reader's status and does not stop at the first match.
                    result = result || status;
                }
                return result;
            } else {
                List<String> runningServices = new ArrayList<String>();
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    runningServices.add(service.service.getPackageName());
                }
                for (ResolveInfo screenReader : screenReaders) {
                    // Older devices match by package only, so any running service from a screen
                    // reader's package counts as active.
                    if (runningServices.contains(screenReader.serviceInfo.packageName)) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return result;
        }
    }

}
