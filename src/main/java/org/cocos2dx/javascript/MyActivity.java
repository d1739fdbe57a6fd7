/*
 * Hosts the game activity and exposes static entry points that reach this instance through the
 * static app field, which onCreate sets, so every static method needs onCreate to have run first.
 * They download APK files into the app's external Downloads directory behind a progress dialog,
 * install, open or uninstall packages, pick and upload an image, save an image to the gallery, run
 * an OpenAuthTask authorization, and store user ids and tokens. Results go back to the script side
 * through callBackInfo, which evaluates window.callBackInfo with a type code ("7" for the
 * authorization result, "8" for the upload response). Permission requests resume in
 * onRequestPermissionsResult by request code. onCreate also starts the OSETSDK ad setup and the
 * OAID lookup.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alipay.sdk.auth.OpenAuthTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kc.openset.config.OSETSDK;
import com.kc.openset.config.controller.OSETCustomController;
import com.kc.openset.listener.OSETInitListener;
import com.kc.openset.oaid.DeviceID;
import com.kc.openset.oaid.IGetter;
import com.ksuhxpq.oquuyjic.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.cocos2dx.javascript.adsdk.AppConfig;
import org.cocos2dx.javascript.adsdk.MMkvUserManager;
import org.cocos2dx.javascript.uikit.CacheUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyActivity extends AppActivity {
    private static final String TAG = "MyActivity";
  UsbManager usbManager;
    /**
     * Request code for the image chooser; onActivityResult only uploads when the result carries
     * this code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Set together with apptoken by saveToken, which also persists both through MMkvUserManager.
     */
    static String appuid;
    static String apptoken;
    /**
     * Stored by smrz before the verification step starts.
     */
    static String certifyId;

    /**
     * Set by initAlyId and spliced into the authorization URL in callZfb, so initAlyId must run
     * before zfbLogin.
     */
    static String alyId;
    /**
     * Permission request code for READ_PHONE_STATE; a grant under this code resumes
     * realStartFaceVerify.
     */
    private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 5;



    /**
     * Request code for the storage permissions asked by selectPicture and onActivityResult;
     * onRequestPermissionsResult has no case for it, so it falls to default.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 8 ;

    /**
     * A grant under this code retries saveTextureToLocal with pathUrl.
     */
    private static final int STORAGE_PERMISSION_CODE = 100;
    /**
     * Last path given to screenShot, kept so the storage permission result can save it again; the
     * empty string means there is nothing to retry.
     */
    private static String pathUrl = "";

    /**
     * The live instance behind all static methods; assigned in onCreate.
     */
    private static MyActivity app;

    /**
     * Null whenever no progress dialog exists; showDynamicDialog builds one only while it is null,
     * and closeDialog and the cancel listener reset it.
     */
    private AlertDialog dynamicDialog = null;
    private ProgressBar progressBar = null;
    private TextView dialogTextView = null; //对话框的提示语
    private TextView titleTextView = null;//对话框标题
    /**
     * Last percentage text shown, reused as the starting text when the dialog is built again.
     */
    private String currentText = "0%";

    private String user_openId;

    /**
     * Name shown in the dialog title; showOrHideAlert replaces it on every show call.
     */
    private String title = "";

    private String accessToken;
    private String refreshToken;
    private String scope;

    /**
     * Path and base name of the last completed download, read by the request code 2 branch of
     * onRequestPermissionsResult to install it.
     */
    private String downUrl;
    private String downPackageName;

    /**
     * Returns the absolute path of the app's external Downloads directory, or the text Path not
     * found when that directory is unavailable.
     */
    public static String GetDownPath() {
        String str= app.getDownFilePath();
        Log.e(TAG, "GetDownPath:"+str);
        return str;
    }

    //获取设备id
    public static String GetOaid() {
        return MMkvUserManager.getUserOAID();
    }
    /**
     * Downloads without installing; the second argument becomes the file's base name, so pkg is
     * saved as <downloads dir>/pkg.apk.
     */
    public static void DownApk(String address,String filePath ) {
        Log.e(TAG, "DownApk:"+address+"=>"+filePath);
        app.downloadFile(address,filePath,false);
    }
    /**
     * Same as DownApk, but launches the installer once the whole file is written.
     */
    public static void DownApk2Install(String address,String filePath ) {
        Log.e(TAG, "DownApk:"+address+"=>"+filePath);
        app.downloadFile(address,filePath,true);
    }
    public static String GetPackageName() {
        return app.getPackageName();
    }
    private String getAdUrl(String uri){
        return "";
    }
    private String GetUmengZid(){
        return "";
    }

    private String getDownFilePath() {
        // 获取应用的私有下载目录
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String dirPath = "Path not found";
        // getExternalFilesDir returns null when shared storage is not available, so the fallback
        // text is returned instead of a path.
        if (downloadDir != null) {
            dirPath = downloadDir.getAbsolutePath();
        }
        Log.d(TAG, "Download Directory:" + dirPath);
        return dirPath;
    }
    /**
     * Asks for WRITE_EXTERNAL_STORAGE when it is missing, using request code 1, which
     * onRequestPermissionsResult handles in its default branch. The result does not wait for the
     * user's answer: true when already granted, otherwise true on API 29 and above and false
     * below.
     */
    public static boolean checkDownApkPermission() {
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(app,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            if (Build.VERSION.SDK_INT>=29){
                return true;
            }
            else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Opens the system installer for the APK at path; packageName is only logged and passed to
     * getAdUrl, whose URI is then replaced by setDataAndType below.
     */
    public static void InstallApk(String path,String packageName) {
        Log.e(TAG, "InstallApk:"+path+"=>"+packageName);
        File file = new File(path);
        Log.i("LXH","fileSavePath:"+path);
        Uri fileUri;
        Intent intent_install = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.parse(app.getAdUrl(packageName)));
        intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT>=24){
                fileUri = FileProvider.getUriForFile(app,  app.getPackageName() + ".fileprovider", file);
                intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            fileUri = Uri.fromFile(file);
        }
        // Replaces the data URI set in the constructor and adds the APK MIME type the installer
        // matches on.
        intent_install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        app.startActivity(intent_install);

    }

    /**
     * Copies the APK at apkPath into a new MediaStore Downloads entry named <packageName>.apk,
     * then starts an install intent for <packageName>.apk in the app's own external Downloads
     * directory. The MediaStore insert and RELATIVE_PATH exist only from API 29.
     */
    private void copyApkInstall(String apkPath, String packageName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, packageName + ".apk");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 29) {
            uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        }
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
            // Copies in 1 KB chunks; read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            InputStream inputStream = new FileInputStream(apkPath);
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();

            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
            Uri fileUri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.parse(app.getAdUrl(packageName)));
            intent.setData(fileUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only whether a file exists at path; packageName is only logged.
     */
    public static boolean IsDownApk(String path,String packageName) {
        Log.e(TAG, "IsDownApk:"+path+"=>"+packageName);
       File file = new File(path);
       if(file.exists()){
           Log.e(TAG, "IsDownApk: true");
           return true;
       }
       Log.e(TAG, "IsDownApk: false");
       return false;
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    public static boolean IsAppInstalled(String packageName) {
        Log.d("Cocos","IsAppInstalled:"+packageName);
        final PackageManager packageManager = app.getPackageManager();
        try {
            // 尝试获取已安装应用的信息
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true; // 应用已安装
        } catch (PackageManager.NameNotFoundException e) {
            return false; // 应用未安装
        }
    }

    /**
     * Starts the package's launcher activity; setPackage keeps the intent from resolving to any
     * other app.
     */
    public static void OpenApp(String packageName) {
        Log.d("Cocos","OpenApp:"+packageName);
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.setPackage(packageName);
        app.startActivity(intent);
    }

    /**
     * Checks that the package exists before showing the system uninstall screen; true means the
     * screen was launched, not that the user confirmed removal.
     */
    public static boolean UninstallApp(String packageName) {
        Log.d("Cocos","UninstallApp:"+packageName);
        PackageManager packageManager = app.getPackageManager();
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse("package:" + packageName));
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.d("AppUninstaller", "App exists, starting uninstall process for: " + packageName);
            app.startActivity(uninstallIntent);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AppUninstaller", "App not found: " + packageName);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a fixed string rather than reading the installed package version.
     */
    public static String getApkVersion(){
         return  "1.0.1";


    }

    /**
     * Formats each bundle entry as key=>value on its own line, so a bundle holding only
     * auth_code=abc gives auth_code=>abc followed by a newline; a null bundle gives the text null.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Runs an OpenAuthTask account authorization whose URL carries alyId and the given id, then
     * hands the outcome to the script side.
     */
    private void callZfb(String id) {

        HashMap<String, String> map = new HashMap<>();
        map.put("url","https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id="+alyId+"&scope=id_verify&state=init&cert_verify_id="+id);

        // The callback keeps only a weak reference, so a pending authorization does not hold the
        // activity; if the activity has been collected, the result is dropped.
        WeakReference<Context> mContext = new WeakReference<>(this);

        new OpenAuthTask(this).execute("xmxx", OpenAuthTask.BizType.AccountAuth,
                map, new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int code, String memo, Bundle bundle) {
                        Context context = mContext.get();
                        if (context != null) {
                            String statusMsg = String.format("结果码: %s\n结果信息: %s\n结果数据: %s", code,  memo,bundleToString(bundle));
                            Log.e(TAG, "支付宝 认证数据：" + statusMsg);
                            // Joins the result code and the auth_code entry with an underscore, so
                            // code 1 with auth_code abc sends 1_abc under callback type 7.
                            String authCode = code+"_"+bundle.get("auth_code");

                            Log.e(TAG, "支付宝 认证数据：" + authCode);
                            Constants.app.callBackInfo("7", authCode);
                        }
                    }
                }
                , true);
    }


  /**
   * Stores id in certifyId and starts the verification step, which may first have to ask for
   * READ_PHONE_STATE.
   */
  public static void smrz(String id) {
      Log.e(TAG, "认证数据:" + id);
      certifyId = id;
      app.startFaceVerify();
  }
    private void startFaceVerify() {
        // On API 30 and above READ_PHONE_STATE is needed first; when it is missing the request is
        // made with code 5 and onRequestPermissionsResult continues on grant. Older versions go
        // straight on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if ( checkSelfPermission( Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_GRANTED ) {
                requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, REQUEST_PERMISSION_READ_PHONE_STATE);
            }
            else{
                realStartFaceVerify();
            }
        } else {
            realStartFaceVerify();
        }
    }

    //实名
    private void realStartFaceVerify() {
    }

    public void DoWxLogin(){

    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void regToWx(){



    }



    /**
     * Delivers a result to the script side as window.callBackInfo(type, data); the script engine
     * runs on the GL thread, so the evaluation is posted there with runOnGLThread instead of
     * running on the caller's thread.
     */
    public void callBackInfo( String type,String data){
       app.runOnGLThread(new Runnable() {
           @Override
           public void run() {
               // Both values are escaped so that a quote or backslash inside data cannot end the
               // string literal early.
               String js = "window.callBackInfo(\""+escapeJs(type)+"\",\""+escapeJs(data)+"\")";
               Cocos2dxJavascriptJavaBridge.evalString(js);
           }
       });

    }

    // 转义后放入 JavaScript 双引号字符串
    private static String escapeJs(String value) {
        // Null becomes the text null, which arrives inside the quotes as the string null, not as a
        // null value.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; say "hi" becomes say \"hi\", and a line break becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void wxLogin() {
        Log.e(TAG, "wxLogin start");
        app.DoWxLogin();
    }
    /**
     * Entry point for the OpenAuthTask authorization; its result returns later through
     * callBackInfo type 7.
     */
    public static void zfbLogin(String id) {
        Log.e(TAG, "zfbLogin start");
        app.callZfb(id);
    }
    /**
     * Asks for read and write storage with code 8 when read access is missing, but opens the
     * chooser in both branches without waiting for the answer.
     */
    public static void selectPicture(){
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(app, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
            app.openImageChooser();
        } else {
            app.openImageChooser();
        }
    }
    /**
     * Remembers the path in pathUrl before saving, so a later grant under STORAGE_PERMISSION_CODE
     * can save it again.
     */
    public static void screenShot(String str) {
        pathUrl=str;
        saveTextureToLocal(str);
    }
    /**
     * ACTION_PICK on the gallery collection; the chosen image returns to onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    public void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without an intent.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            Log.e(TAG, "选择的照片0：" + imageUri);
            // Both branches upload; the permission request does not delay the upload.
            if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                app.uploadImage(imageUri);
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(app, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
                app.uploadImage(imageUri);
            }
        }
    }

    /**
     * Uploads the picked image as the multipart form field file to Constants.BaseUrl +
     * /api/common/upload. enqueue runs the call off the caller's thread, and the callbacks also
     * run off the UI thread, which is why toasts go through showToastMakeText.
     */
    private void uploadImage(Uri imageUri) {
        String path = getRealPathFromURI(imageUri);
        // getRealPathFromURI gives null when the resolver returns no cursor, and the upload stops
        // there.
        if (path == null) {
            showToastMakeText("图片上传失败");
            return;
        }
        File file = new File(path);

        // 创建 RequestBody
        RequestBody imageBody = RequestBody.create(
                MediaType.parse("image/jpeg"),
                file
        );

        // 创建 MultipartBody.Part
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                "file",
                file.getName(),
                imageBody
        );

        // 创建 MultipartBody
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(imagePart)
                .build();
         // A new client per upload, with OkHttp's default timeouts.
         OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constants.BaseUrl + "/api/common/upload")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                showToastMakeText("图片上传失败"+e.getMessage());
                Log.d("Upload error",e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 处理成功响应
                    Log.d("Upload", "Image uploaded successfully");
                    showToastMakeText("图片上传成功");

                    // string() reads the whole body and closes it, which is why only the error
                    // branch closes the response explicitly.
                    String responseBody = response.body().string();
                    Log.d("Upload=",responseBody);
                    // The raw JSON goes to the script side as type 8 before any parsing, so it
                    // arrives even when the fields below are absent.
                    app.callBackInfo("8", responseBody);
                    // Expects an object at the top level; data.url and data.fullurl become empty
                    // strings when missing or JSON null, and are only logged.
                    JsonObject jsonObject = JsonParser.parseString(responseBody).getAsJsonObject();
                    JsonElement dataElement = jsonObject.get("data");

                    if (dataElement != null && dataElement.isJsonObject()) {
                        JsonObject dataObject = dataElement.getAsJsonObject();

                        // 获取 url 字段的值，如果为空，设置为空字符串
                        JsonElement urlElement = dataObject.get("url");
                        String url = urlElement != null && !urlElement.isJsonNull() ? urlElement.getAsString() : "";

                        // 获取 fullurl 字段的值，如果为空，设置为空字符串
                        JsonElement fullUrlElement = dataObject.get("fullurl");
                        String fullUrl = fullUrlElement != null && !fullUrlElement.isJsonNull() ? fullUrlElement.getAsString() : "";
                        Log.d("Upload==",url);
                        Log.d("Upload===",fullUrl);

                    }

                } else {
                    // 处理错误响应
                    showToastMakeText("图片上传失败");
                    response.close();

                 }
            }
        });
    }


    /**
     * Static wrapper so any caller can show a toast through the instance.
     */
    public static void showToastMakeText(String msg){
        app.ShowToastMakeText(msg);
    }
    /**
     * Posts to the main looper because a Toast must be shown from a thread with a Looper, and
     * callers include OkHttp callbacks and the download loop.
     */
    private void ShowToastMakeText(String msg){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delegates to CacheUtils: app files first, then the cache.
     */
    public static void clearCache(){
        //清除App缓存
         CacheUtils.clearAppFiles(app);
        CacheUtils.clearAppCache(app);
    }

    /**
     * Passes str to RewardAdActivity.showAd; reward setup is started only after OSETSDK init
     * succeeds in initAdSet.
     */
    public static void showVideo(String str){
         Log.e(TAG, "showVideo"+str);
        RewardAdActivity.showAd(str);
    }
    public static void showInterstAd(){
         Log.e(TAG, "showInterstAd");


     }
    public static void showBannerAd(String str){
         Log.e(TAG, "showBannerAd"+str);


     }
    public static void hideBannerAd(){
         Log.e(TAG, "hideBannerAd");


     }

    /**
     * Drives the download dialog: show true with 0 or less creates it when none exists, any other
     * show true updates the percentage, and show false closes it.
     */
    public static void showDownProgress(String title,boolean show,int precent){
        Log.e(TAG, "showDownProgress:"+show+precent);
        app.showOrHideAlert(title,show,precent);
    }

    private void showOrHideAlert(String title,boolean show,int precent){
        if(show){
            this.title = title;
            // A dialog is created only from a zero or negative percent; a positive percent with no
            // dialog goes to updateDialogText, which does nothing until a dialog has been built
            // once.
            if (dynamicDialog == null &&precent<=0) {
                showDynamicDialog();
            }else {
                updateDialogText(precent);
            }
        }else {
            closeDialog();

        }
    }

    /**
     * Runs on the UI thread and dismisses and clears dynamicDialog only while the dialog is
     * showing.
     */
    private void closeDialog(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ( app.dynamicDialog != null  ) {
                    if (dynamicDialog.isShowing()){
                        app.dynamicDialog.dismiss();
                        app.dynamicDialog = null;
                    }

                }
            }
        });
    }

    /**
     * Builds the title, percentage text and horizontal progress bar on the UI thread and shows
     * them as a cancelable dialog.
     */
    private void showDynamicDialog() {
        Log.e(TAG, "showDownProgress 创建弹窗");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here because creation is posted: two show calls before this runs
                // would otherwise build two dialogs.
                if (app.dynamicDialog != null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(app, R.style.CustomAlertDialog);
                app.dialogTextView = new TextView(app);
                // Starts from the last shown percentage rather than 0%.
                app.dialogTextView.setText(currentText);
                app.dialogTextView.setPadding(20, 20, 20, 20);
                app.dialogTextView.setGravity(Gravity.CENTER);
                app.dialogTextView.setTypeface(null, Typeface.BOLD);
                app.dialogTextView.setTextSize(18);
                app.dialogTextView.setTextColor(Color.BLACK);

                // 加载自定义标题布局
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
                app.titleTextView = titleView.findViewById(R.id.custom_title);
                app.titleTextView.setText(title+" 正在激活中");
                app.titleTextView.setTypeface(null, Typeface.BOLD);
                app.titleTextView.setTextSize(20);
                app.titleTextView.setTextColor(Color.BLACK);

                // progressBarStyleHorizontal gives a determinate bar, set to a 0 to 100 range to
                // match the percentages from downloadFile.
                app.progressBar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
                app.progressBar.setMax(100);
                app.progressBar.setProgress(0);
                app.progressBar.setPadding(30, 5, 30 , 15);

                // 设置垂直布局
                LinearLayout layout = new LinearLayout(app);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(app.dialogTextView);
                layout.addView(app.progressBar);

                builder.setCustomTitle(titleView)
                        .setView(layout)
                        .setCancelable(true)
                        .setOnCancelListener(dialog -> {
                            // Cancelling by back press or outside touch clears the reference, so
                            // the next show with 0 builds a fresh dialog.
                            app.dynamicDialog = null;
                            Log.d(TAG, "Dialog canceled");
                        });

                app.dynamicDialog = builder.create();
                app.dynamicDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

                app.dynamicDialog.show();
            }
        });
    }
    /**
     * Updates text, bar and title together on the UI thread; showDynamicDialog creates the three
     * views together, so the null check on the text view covers all of them.
     */
    private void updateDialogText(int textNum) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (app.dialogTextView != null) {
                    // Keeps the value under 100, so 42 shows as 42% and 142 also shows as 42%.
                    int currentProgress = textNum%100;

                    String newText = currentProgress + "%";
                    app.dialogTextView.setText(newText);
                    currentText = newText;

                    app.progressBar.setProgress(currentProgress);

                    app.titleTextView.setText(title+" 正在激活中");
                }
            }
        });
    }
    /**
     * Downloads url to <downloads dir>/<downPackageName>.apk and shows progress in the dialog;
     * execute() blocks the calling thread until the whole body is written.
     */
    public void downloadFile(String url, String downPackageName,boolean isInstall) {
        showDownProgress("",true,0);

        // 获取应用的私有下载目录
        String directory = app.getDownFilePath() ;
        String fileName =downPackageName+".apk";
        String filePath = directory+  "/" + fileName;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // try-with-resources closes the response on every path, including the exception thrown for
        // a non-2xx status.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            // contentLength is the Content-Length value, or -1 when the server does not send one.
            long totalBytes = response.body().contentLength();

            File file = new File(filePath);
            long downloadedBytes = 0;

            try (InputStream inputStream = response.body().byteStream();
                 OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    downloadedBytes += bytesRead;
                    outputStream.write(buffer, 0, bytesRead);

                    // Percentage of the body received so far: 512000 of 2048000 bytes gives 512000
                    // * 100 / 2048000 = 25. The product is computed in long before the division,
                    // so large files do not overflow int.
                    int progress = (int) (downloadedBytes * 100 / totalBytes);
                    showDownProgress("",true,progress);
                }

                // Closes the dialog, then records the file so that a later request code 2 grant
                // can install it.
                showDownProgress("",false,0);
                downUrl = filePath;
                this.downPackageName = downPackageName;
                if(isInstall){
                    InstallApk(filePath,downPackageName);
                }
            } catch (IOException e) {
                // Deletes the partial file and rethrows, so the outer catch closes the dialog and
                // reports the failure.
                file.delete();
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
            showDownProgress("",false,0);
            showToastMakeText("下载失败");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 28, processes of one app cannot share a WebView data directory, so any process
        // other than the main one (whose name equals the package name) gets its own suffix before
        // a WebView is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Must be set before any static entry point runs, since they all dereference app.
        app = this; // Initialize the static reference
        // Also published through Constants.app, which the authorization callback uses to report
        // its result.
        Constants.app = this;
      this.usbManager = (UsbManager)getSystemService(USB_SERVICE);
      // Both start asynchronous work whose results are stored for later: the ad SDK setup and the
      // OAID lookup.
      this.initAdSet();
      this.initOaid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes the image behind imageUri and re-encodes it as JPEG at quality 100, returning the
     * bytes, or null when the stream cannot be opened or read.
     */
    public byte[] getImageData(Uri imageUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Convert InputStream to ByteArrayOutputStream
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] imageData = byteArrayOutputStream.toByteArray();
            inputStream.close();
            return imageData;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the file path from the DATA column of the first row; returns null only when the
     * resolver gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(column_index);
            cursor.close();
            return imagePath;
        }
        return null;
    }

    /**
     * Decodes the image at path, writes it back to the same file as PNG, inserts it into the
     * gallery with the title textureName, and asks the media scanner to index the file.
     */
    public static void saveTextureToLocal(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        //保存到相册
         File file = new File(path);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // insertImage throws FileNotFoundException when the file cannot be opened, and then no
            // toast is shown.
            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), file.getAbsolutePath(), "textureName", null);
            app.ShowToastMakeText("已保存到相册");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Cocos2dxActivity.getContext().getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(file.getAbsolutePath())));
    }

    /**
     * Keeps uid and token in static fields for this process and persists them through
     * MMkvUserManager.
     */
    public static void saveToken(String uidStr,String tokenStr){
        appuid = uidStr;
        apptoken= tokenStr;
        MMkvUserManager.setUserId(appuid);
        MMkvUserManager.setUserToken(apptoken);
        Log.e(TAG, "saveToken:" + uidStr);

    }

    public static void initUserId(String userId) {
         Log.e(TAG, "initUserId"+userId);
        Constants.userId = userId;
    }
    /**
     * Must be called before zfbLogin, since callZfb builds its URL from alyId.
     */
    public static void initAlyId(String alyIdStr) {
        alyId = alyIdStr;
    }

    public static boolean isNewSmrz(){
        return true;
    }

    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        Log.e(TAG, "onRequestPermissionsResult:" + requestCode);
        switch(requestCode){
            // Code 2 installs the last completed download from downUrl and downPackageName.
            case 2:
                InstallApk(downUrl, downPackageName);
                break;

            case STORAGE_PERMISSION_CODE:
                // An empty grantResults means the request was interrupted, so it counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予
                    if(!pathUrl.equals("")){
                        // pathUrl stays empty until screenShot has stored a path.
                        saveTextureToLocal(pathUrl);
                    }
                } else {
                    Toast.makeText(app, "相机权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_PERMISSION_READ_PHONE_STATE:

                // On grant, continues the verification that startFaceVerify paused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    realStartFaceVerify();
                } else {
                    Toast.makeText(getApplicationContext(), "READ_PHONE_STATE 被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;

                // Codes 1 and 8, from checkDownApkPermission and the picture flow, land here and
                // do nothing further.
                default:

            break;
        }
    }

    private void initDm(){

    }

    /**
     * Looks up the OAID asynchronously; the value, or an empty string on error, is stored through
     * MMkvUserManager, where GetOaid reads it.
     */
    private void initOaid(){
        DeviceID.getOAID(AppConfig.getApp(), new IGetter() {
            public void onOAIDGetComplete(String result) {
                // 获取成功，其中result就是获取到的OAID
                Log.e( TAG, "getOAID:success" + result);
                MMkvUserManager.setUserOAID(result);
            }

            public void onOAIDGetError(Exception exception) {
                MMkvUserManager.setUserOAID("");
                Log.e( TAG, "getOAID error");
            }
        });
    }

    /**
     * Initialises OSETSDK with Constants.AdSetAppKey and a custom controller that overrides
     * nothing.
     */
    private void initAdSet(){


        OSETSDK.getInstance()
                .setCustomController(new OSETCustomController() {

                })
                .init(getApplication(), Constants.AdSetAppKey, new OSETInitListener() {

                    @Override
                    public void onSuccess() {
                        // Reward setup waits for SDK init success; nothing is set up on error.
                        RewardAdActivity.initReward();
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
    }

}
