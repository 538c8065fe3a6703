/*
 * Fills a DeviceInfoHolder once, in the constructor. The package name also serves as app id and
 * project id, and the channel is fixed to "default". The user id comes from PersonalPrefs, and the
 * version and label come from the PackageManager. The current process name is stored in the static
 * processName.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Fills the analytics holder from this app's package and process.
 */
public class DeviceInfoCollector {
    public static String processName;

    public DeviceInfoCollector(DeviceInfoHolder holder, Context context) {
        processName = BiUtils.getProcessNameByPid(context, Process.myPid());
        String packageName = context.getPackageName();
        holder.setPackageName(packageName);
        holder.setAppId(packageName);
        holder.setProjectId(packageName);
        holder.setChannel("default");
        holder.setUserId(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.username"));
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            holder.setAppVersionName(info.versionName);
            holder.setAppVersionCode(info.versionCode);
            ApplicationInfo app = context.getApplicationInfo();
            holder.setAppName(String.valueOf(manager.getApplicationLabel(app)));
        } catch (PackageManager.NameNotFoundException e) {
            holder.setAppVersionName("");
        }
    }
}
