/*
 * Holds one app's description (package, name, icon path, version and storage sizes) and builds it
 * from delimited text. parseInfoList splits the text into records and passes each record's fields
 * to parseInfo, which drops records lacking a package or app name. copy moves every field between
 * instances, and getAppItem turns one into an AppManager.AppCommand. Two instances are equal when
 * their package names match.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppManager;
import unnamed.LogUtil;
import unnamed.NumberUtil;

@Keep
public class TVAppsInfo implements Serializable {

    private String packageName;
    private String appName;
    private String iconPath;
    private int versionCode;
    private String versionName;
    private long cacheSize;
    private long dataSize;
    private long codeSize;
    private boolean isSystemApp;
    /**
     * A fixed serialVersionUID keeps serialized data readable across builds while the fields stay
     * compatible, instead of letting Java derive one from the class shape.
     */
    private static final long serialVersionUID = -7317495988427642102L;
    private static final String TAG = LogUtil.tag(TVAppsInfo.class);
    /**
     * Codes read from the ninth field, where SYSTEM_APP marks a system app.
     */
    private static final int SYSTEM_APP = 0;
    private static final int USER_APP = 1;



    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPkgName() {
        return packageName;
    }

    public void setPkgName(String pkgName) {
        this.packageName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Sum of code, data and cache sizes. It is zero for records parsed with fewer than eight
     * fields.
     */
    public long getSize() {
        return this.codeSize + this.dataSize + this.cacheSize;
    }

    public boolean isSystemApp() {
        return this.isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.isSystemApp = systemApp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        boolean equals = false;
        if (this == o) {
            equals = true;
        } else if (o instanceof TVAppsInfo) {
            TVAppsInfo appInfo = (TVAppsInfo)o;
            // Equality looks only at the package name, so two entries for one package with
            // different versions compare equal.
            equals = this.packageName.equals(appInfo.getPkgName());
        }
        return equals;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("packageName:")
                .append(packageName)
                .append("-")
                .append("appName:")
                .append(appName)
                .append("-")
                .append("iconPath:")
                .append(iconPath)
                .append("-")
                .append("versionCode:")
                .append(versionCode)
                .append("-")
                .append("versionName:")
                .append(versionName)
                .append("-")
                .append("cacheSize:")
                .append(cacheSize)
                .append("-")
                .append("dataSize:")
                .append(dataSize)
                .append("-")
                .append("codeSize:")
                .append(codeSize)
                .append("-")
                .append("isSystem:")
                .append(isSystemApp);

        return builder.toString();
    }

    public static List<TVAppsInfo> parseInfoList(String params) {
        List<TVAppsInfo> appInfos = new ArrayList<>();
        // Records are split on ">" and fields on "::". For example,
        // "com.a::A::/i>com.b::B::/j::3::1.0::10::20::30::0" yields two infos, the second also
        // filling version, sizes and system flag. A null params throws NullPointerException.
        String[] allAppInfoStrings = params.split(">");
        for (String infoStr : allAppInfoStrings) {
            // String.split drops trailing empty strings, so "com.a::A::" yields only two fields
            // and is discarded. An empty params string gives an empty list.
            String[] info = infoStr.split("::");
            TVAppsInfo appInfo = parseInfo(info);
            if (appInfo != null) {
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }

    public static TVAppsInfo parseInfo(String[] strings) {
        TVAppsInfo info = null;
        // Returns null for fewer than three fields or an empty package or app name. Indexes 3 to 7
        // are read only when all eight fields exist, so a five-field record keeps just package,
        // name and icon.
        if (strings.length >= 3) {
            if (!TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[1])) {
                info = new TVAppsInfo();
                info.setPkgName(strings[0]);
                info.setAppName(strings[1]);
                info.setIconPath(strings[2]);
                if (strings.length >= 8) {
                    info.setVersionCode(NumberUtil.parseInt(strings[3]));
                    info.setVersionName(strings[4]);
                    info.setCacheSize(NumberUtil.parseLong(strings[5]));
                    info.setDataSize(NumberUtil.parseLong(strings[6]));
                    info.setCodeSize(NumberUtil.parseLong(strings[7]));
                }
                if (strings.length >= 9) {
                    // isSystemApp becomes true only when the ninth field parses to SYSTEM_APP;
                    // otherwise, or when the field is absent, it stays false.
                    boolean isSystem = NumberUtil.parseInt(strings[8], USER_APP) == SYSTEM_APP;
                    info.setSystemApp(isSystem);
                }
            }
        }
        return info;
    }

    /**
     * Overwrites every field of dst with src's values, so both must be non-null.
     */
    public static void copy(TVAppsInfo src, TVAppsInfo dst) {
        dst.setPkgName(src.packageName);
        dst.setAppName(src.appName);
        dst.setIconPath(src.iconPath);
        dst.setVersionCode(src.versionCode);
        dst.setVersionName(src.versionName);
        dst.setCacheSize(src.cacheSize);
        dst.setDataSize(src.dataSize);
        dst.setCodeSize(src.codeSize);
        dst.setSystemApp(src.isSystemApp);
    }

    public AppManager.AppCommand getAppItem() {
        // Only the package name and app name are carried into the command.
        AppManager.AppCommand command = new AppManager.AppCommand();
        command.packageName = packageName;
        command.name = appName;
        return command;
    }

}
