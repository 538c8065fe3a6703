/*
 * Shows one TV app's icon, name, version and size, passed in as a serialized TVAppsInfo extra. It
 * lets the user open the app on the TV or, unless it is a system app, uninstall it after a
 * confirmation. An AppManager listener is added in onCreate and removed in onDestroy, so it stays
 * active while the screen is in the background. Of its events, only uninstall is handled: it shows
 * a toast and, on success, closes the screen.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.FormatUtils;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class TVAppInfoActivity extends BaseActivity {

    private static final String TAG = LogUtil.tag(TVAppInfoActivity.class);

    /**
     * Null when the intent lacks the extra; the display block in onCreate is then skipped.
     */
    private TVAppsInfo appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvapp_info);
        floatRemoteEnabled = true;

        appInfo = (TVAppsInfo) getIntent().getSerializableExtra("APP_INFO_KEY");
        TitleItem titleItem = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView iconView = (ImageView) findViewById(R.id.iv_app_item_icon);
        TextView name = (TextView) findViewById(R.id.app_name);
        TextView version = (TextView) findViewById(R.id.app_version);
        TextView size = (TextView) findViewById(R.id.app_size);

        if (appInfo != null) {
            LogUtil.info(TAG, appInfo.toString());
            // The two-argument displayImage call uses the image loader's configured default
            // options, not ImageOptions.defaultImageOptions.
            ImageLoader.getInstance().displayImage(appInfo.getIconPath(), iconView);
            // Each line is built as label, colon, value; for example, the version label with "2.1"
            // gives "<label>: 2.1".
            name.setText(String.format("%s: %s", getString(R.string.name_str), appInfo
                    .getAppName()));
            version.setText(String.format("%s: %s", getString(R.string.app_ver), appInfo
                    .getVersionName()));
            size.setText(String.format("%s: %s", getString(R.string.size_str), FormatUtils
                    .formatBytes(appInfo.getCodeSize())));
            // For system apps only the open button stays; the uninstall button is hidden, so its
            // listener below cannot be reached.
            if (appInfo.isSystemApp()) {
                findViewById(R.id.app_uninstall).setVisibility(View.GONE);
            }
        }

        findViewById(R.id.app_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the action and sends the open request first; the tip dialog that follows
                // only informs the user.
                BiReports.reportAppOperation("app_open_tv", appInfo.getAppItem().name);
                AppManager.getInstance().openApp(appInfo.getAppItem());
                AlertDialog.Builder tipDialog = new AlertDialog.Builder(TVAppInfoActivity.this);
                tipDialog.setMessage(getString(R.string.open_app_tip));
                tipDialog.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener
                        () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        });

        findViewById(R.id.app_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder uninstallDialog = new AlertDialog.Builder(TVAppInfoActivity.this);
                uninstallDialog.setMessage(getString(R.string.uninstall_app_tip));
                uninstallDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener
                        () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The uninstall request is sent only after confirmation; its result comes back
                // later through onAppUninstalling, not from this call.
                uninstallDialog.setPositiveButton(R.string.app_manager_uninstall, new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BiReports.reportAppOperation("app_uninstall", appInfo.getAppItem().name);
                        AppManager.getInstance().uninstallApp(appInfo.getAppItem());
                    }
                });
                uninstallDialog.show();
            }
        });
        // Paired with the removal in onDestroy rather than onPause, so events keep arriving while
        // the screen is paused.
        AppManager.getInstance().addCallback(listener);
    }

    AppManager.AppEventListener listener = new AppManager.AppEventListener() {
        @Override
        public void onAppsRefreshed() {

        }

        @Override
        public void onAppListChanged(List<TVAppsInfo> list) {

        }

        // 18: 未安装, 17: 已安装
        @Override
        public void onAppUninstalling(String appPkgName, int status) {
            // The package name is not compared with appInfo, so this runs for any package's event.
            // Status 18 means the uninstall finished, so the screen closes; 17 means the app is
            // still installed, so the screen stays open.
            if (18 == status) {
                ToastUtil.showToast(TVAppInfoActivity.this, getString(R.string
                        .app_manager_uninstall_success));
                finish();
            } else if (17 == status) {
                ToastUtil.showToast(TVAppInfoActivity.this, getString(R.string
                        .app_manager_uninstall_failed));
            }
        }

        @Override
        public void onAppInstalling(String appPkgName, int status) {

        }

        @Override
        public void onAppProgress(String iconUrl, String appPkgName, int progress, int max,
                                  int status) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeCallback(listener);
    }
}
