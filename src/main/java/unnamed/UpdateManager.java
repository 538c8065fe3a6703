/*
 * Checks a server for a newer app version, downloads the APK to external storage and starts the
 * installer. One shared instance holds updateState (0 idle, 1 downloading, 2 downloaded) and
 * progress, which callers poll. A finished download is persisted, so a new instance starts at 2.
 * checkUpdate reports through the caller's Handler, and handleUpdateResponse stores the URL,
 * version and file name in PersonalPrefs. downloadApk and installApk read those values back, and
 * stopDownload clears a flag that the download loop checks after each chunk.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateManager {
    private int progress = 0;
    // 0 = initial, 1 = downloading, 2 = download complete
    private int updateState = 0;

    private Context context;
    private boolean downloading = true;

    /**
     * Built by the first getInstance call; later calls return the same object and ignore the
     * context they pass.
     */
    public static UpdateManager instance;

    public static UpdateManager getInstance(Context context) {

        if (instance == null) {
            instance = new UpdateManager(context);
        }

        return instance;
    }

    private UpdateManager(Context context) {
        this.context = context;

        // Restores state 2 from the persisted completion flag, so checkUpdate short-circuits to
        // message 4 after a finished download.
        boolean completed = PersonalPrefs.getBoolean("apk_download_complete");
        if (completed) {
            updateState = 2;
        } else
            updateState = 0;
    }

    public int getUpdateState() {
        return updateState;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Posts 4 at once if a download is already complete. It posts 1 when the package info or
     * device id cannot be read, for example when getDeviceId throws SecurityException without
     * phone-state permission. It also posts 1 when the request fails or returns an empty list;
     * otherwise handleUpdateResponse chooses 5, 2 or 0.
     */
    public void checkUpdate(final Handler handler) {

        Log.d("UpdateManager", "checkUpdate updateState = " + updateState);
        if (updateState == 2) {
            handler.sendEmptyMessage(4);
            return;
        }

        String packageName;
        String deviceId;
        final int versionCode;
        try {
            packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;

            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            e.printStackTrace();
            Log.e("UpdateManager", "get versioncode error,e = " + e);
            handler.sendEmptyMessage(1);
            return;
        }

        final String finalPackageName = packageName;
        final String finalDeviceId = deviceId;

        // The request runs on a new thread; the Handler delivers the resulting messages on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(context).checkUpdate(versionCode, finalPackageName, finalDeviceId, new ApiClient.ListCallback() {
                    @Override public void onSuccess(List response) {
                        if (response != null && response.size()>0) {
                            UpdateResponse updateResponse =(UpdateResponse)response.get(0);
                            Log.d("UpdateManager","onSuccessResponse updateInfo = "+updateResponse);
                            handleUpdateResponse(updateResponse, handler);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override public void onError() {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();

    }

    /**
     * An update counts only when errcode is "200" and both the result and its upgrade file are
     * non-null. "silence" or "force" posts 5 and stores the silence type; any other type posts 2.
     * For example, errcode "200" with type "normal" and a file stores three prefs, posts 2 and
     * returns true. Any other response posts 0.
     */
    private boolean handleUpdateResponse(UpdateResponse updateInfo, Handler handler) {
        boolean doUpdate = false;
        int msg = 0;
        if ("200".equals(updateInfo.getErrcode())) {
            UpdateResult updateResult = updateInfo.getResult();
            if (updateResult != null) {
                UpgradeFile upgradeFile = updateResult.getUpgradeFile();
                if (upgradeFile != null) {
                    if ("silence".equals(updateResult.getSilenceType()) || "force".equals(updateResult.getSilenceType())) {
                        msg = 5;
                        PersonalPrefs.putString("silencetype", updateResult.getSilenceType());
                    } else {
                        msg = 2;
                    }
                    PersonalPrefs.putString("apk_download_url", upgradeFile.getUrl());
                    PersonalPrefs.putString("apk_download_version", upgradeFile.getVersionCode()+"");
                    // The file name is built from the label; downloadApk and installApk later
                    // reject a name that resolves outside the download folder.
                    PersonalPrefs.putString("apk_name", upgradeFile.getApplicationLable()+".apk");
                    handler.sendEmptyMessage(msg);
                    doUpdate = true;
                }
            }
        }

        if (!doUpdate) {
            handler.sendEmptyMessage(0);
        }

        return doUpdate;
    }

    //Download APK file
    public void downloadApk() {
        // Sets state 1 before starting the thread, so pollers see downloading right away. Only
        // errors and stopDownload reset the state to 0.
        downloading = true;
        updateState = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        String savePath = new StringBuilder().append(
                                Environment.getExternalStorageDirectory()).toString()
                                + "/download";
                        Log.d("UpdateManager", "mSavePath = " + savePath);

                        String urlStr = PersonalPrefs.getString("apk_download_url");
                        String apkName = PersonalPrefs.getString("apk_name");
                        Log.d("UpdateManager", "urlStr = " + urlStr);
                        Log.d("UpdateManager", "downLoadApk apkName = " + apkName);
                        // A name such as "../x.apk" canonicalizes outside the folder, so the
                        // method returns before any connection is opened.
                        if (!isInsideFolder(new File(savePath), new File(savePath, apkName))) {
                            Log.e("UpdateManager", "downLoadApk failed! Invalid apk name");
                            return;
                        }
                        URL url = new URL(urlStr);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        //Get File Size
                        int length = conn.getContentLength();

                        // Get file inputstream
                        InputStream is = conn.getInputStream();
                        File file = new File(savePath);
                        // The directory does not exist, create a new directory
                        if (!file.exists()) {
                            file.mkdir();
                        }


                        File apkFile = new File(savePath, apkName);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte[] buf = new byte[1024];

                        //Begin downloading
                        while (true) {
                            updateState = 1;
                            int numRead = is.read(buf);
                            count += numRead;
                            //Get download progress
                            progress = (int) (((float) count / length) * 100);

                            updateState = 1;

                            // Download complete
                            if (numRead <= 0) {
                                PersonalPrefs.init(context);
                                PersonalPrefs.putBoolean("apk_download_complete", true);
                                updateState = 2;
                                break;
                            }
                            // Write to file
                            fos.write(buf, 0, numRead);

                            // Checked after each chunk of up to 1024 bytes is written; a stop
                            // leaves the partial file in place, does not set the completion flag
                            // and returns the state to 0.
                            if (!downloading) {
                                updateState = 0;
                                break;
                            }
                        }


                        fos.close();
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    updateState = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    updateState = 0;
                }


            }
        }).start();

    }

    public void stopDownload() {
        downloading = false;
    }

    //Install the APK file
    public boolean installApk() {
        // Uses the same folder and name check as downloadApk. The APK is passed as a FileProvider
        // URI with a read grant, and NEW_TASK is set because the stored context need not be an
        // activity. A true result means only that the installer intent was started.
        String apkName = PersonalPrefs.getString("apk_name");
        Log.d("UpdateManager", "installApk apkName = " + apkName);

        boolean installed = true;

        String savePath = new StringBuilder().append(
                Environment.getExternalStorageDirectory()).toString()
                + "/download";
        File apkFile = new File(savePath, apkName);
        if (!isInsideFolder(new File(savePath), apkFile)) {
            Log.e("UpdateManager", "InstallApk failed! Invalid apk name");
            installed = false;
        } else if (!apkFile.exists()) {
            Log.e("UpdateManager", "InstallApk failed! Apk does not exist");
            installed = false;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);

        }

        return installed;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator stops a sibling such
     * as "/download2/x.apk" from matching "/download". If canonicalization throws IOException, the
     * file counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
