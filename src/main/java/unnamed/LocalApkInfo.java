/*
 * Describes an APK file on the device: its package, version, icon, file name, size and path, plus
 * a mutable progress and status. newInstance is the checked way to build one. getAppItem turns it
 * into an AppManager.AppCommand whose url points at the file through MainService's HTTP link.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralsadex.tcast.MainService;

import java.io.File;

/**
 * 应用信息
 * 
 */
public class LocalApkInfo {

    private static final String TAG = LogUtil.tag(LocalApkInfo.class);

    private static final long serialVersionUID = -1816462137107100724L;

    private String mPackageName;

    private String mAppName;

    private String mFileName;

    private String mVersionName;

    private int mVersionCode;

    private Drawable mIconDrawable;

    private long mSize;

    private String mPath;

    /**
     * Holds -1 until setProgress is called.
     */
    private int progress = -1;

    /**
     * Holds 18 until setStatus sets another value.
     */
    private int status = 18;

    public static LocalApkInfo newInstance(String packageName,
            String appName, String versionName, int versionCode,
            Drawable icon, File file) {
        LocalApkInfo localApkInfo = null;
        // When packageName is null or empty, or file is null, logs both values and returns null
        // rather than a partial object; callers must check the result.
        if (!TextUtils.isEmpty(packageName) && file != null) {
            localApkInfo = new LocalApkInfo();
            localApkInfo.mPackageName = packageName;
            localApkInfo.mAppName = appName;
            localApkInfo.mVersionName = versionName;
            localApkInfo.mVersionCode = versionCode;
            localApkInfo.mIconDrawable = icon;
            localApkInfo.mFileName = file.getName();
            // File.length() reports 0 for a missing file, so a size alone does not show that the
            // file exists.
            localApkInfo.mSize = file.length();
            localApkInfo.mPath = file.getAbsolutePath();
        } else {
            LogUtil.error(TAG, "newInstance is error by packageName:" + packageName + " - file:" + file);
        }
        return localApkInfo;
    }

    public void setProgress(int value) {
        progress = value;
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(int value) {
        status = value;
    }

    public int getStatus() {
        return status;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public AppManager.AppCommand getAppItem() {
        AppManager.AppCommand command = new AppManager.AppCommand();
        command.packageName = mPackageName;
        command.name = mFileName;
        // The absolute path goes through FormatUtils.encodePath before it is appended to the HTTP
        // link.
        command.url = MainService.httpLink + FormatUtils.encodePath(mPath);
        // The command's size field receives the version code, and its rating receives the file
        // size in megabytes.
        command.size = mVersionCode;
        // The 1.0f factor forces float division: 1,572,864 bytes gives 1.5 rather than 1, and
        // 5,242,880 bytes gives 5.0.
        command.rating = 1.0f * mSize / 1024 / 1024;
        return command;
    }
}
