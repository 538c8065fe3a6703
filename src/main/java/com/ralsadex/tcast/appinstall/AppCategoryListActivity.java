/*
 * Lists the apps of one category, which arrives as the serializable "APP_CATEGORY_KEY" extra. It
 * sets the title from the category and adds a NowAppListFragment built from the category's id and
 * name. Between onResume and onPause it listens to AppManager install events. It turns failure
 * codes into a reusable alert dialog and success or progress codes into toasts, and reports both.
 * Without the extra, only the title bar with its back button is shown.
 */
package com.ralsadex.tcast.appinstall;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppCategoryBean;
import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.NowAppListFragment;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class AppCategoryListActivity extends com.ralsadex.tcast.BaseActivity {

    private static final String TAG = LogUtil.tag("AppCategory");

    /**
     * Null when the launching intent carried no category.
     */
    AppCategoryBean category;

    private AlertDialog dialog;

    /**
     * Registered only while resumed, so install events that arrive while the screen is paused are
     * not shown.
     */
    AppManager.AppEventListener installListener = new AppManager.AppEventListener() {
        @Override
        public void onAppProgress(String appId, String appPkgName, int type, int failType, int progress) {
            // Types 4 and 2 count as failure. A failType of 1 picks the storage texts, and any
            // other value picks the generic ones. For example, type 2 with failType 1 shows
            // no_storage with clean_tv_tip.
            if (4 == type || 2 == type) {
                String title;
                String message;
                if (1 == failType) {
                    title = getString(R.string.no_storage);
                    message = getString(R.string.clean_tv_tip);
                } else {
                    title = getString(R.string.unknown_error);
                    message = getString(R.string.app_manager_install_failed);
                }
                showDialog(title, message);
                BiReports.reportAppOperation("app_install_fail", appId);
                Log.i("CommonUtil", "PROGRESS_INSTALL_FAILED-----appPkgName=" + appPkgName);
            } else if (5 == type) {
                showInstallMessage(type);
                BiReports.reportAppOperation("app_install_ok", appId);
                Log.i("CommonUtil", "PROGRESS_INSTALL_SUCCESS-----appPkgName=" + appPkgName);
            }
        }

        @Override
        public void onAppUninstalling(String appId, int status) {

        }

        @Override
        public void onAppInstalling(String appId, int result) {
            // The result code goes through the same mapping as the progress events: 17, 5 and 21
            // show toasts, and other codes show nothing.
            showInstallMessage(result);
        }

        @Override
        public void onAppsRefreshed() {

        }

        @Override
        public void onAppListChanged(List<TVAppsInfo> appsInfos) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_category_list);
        floatRemoteEnabled = true;

        final TitleItem title = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
        title.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCategoryListActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        category = (AppCategoryBean) intent.getSerializableExtra("APP_CATEGORY_KEY");
        if (null != category) {
            LogUtil.info(TAG, category.toString());

            title.setTitle(category.getName());
            // The fragment gets the category id and name, with null as its second argument.
            Fragment fragment = NowAppListFragment.newInstance(category.getId(), null, category.getName());
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppManager appManager = AppManager.getInstance();
        // It is added here and removed in onPause, so AppManager holds the listener only while
        // this screen is in front.
        appManager.addCallback(installListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppManager appManager = AppManager.getInstance();
        appManager.removeCallback(installListener);
    }

    public void showDialog(String title, String message) {
        // One dialog is reused. It is built on the first call; later, if it is still showing, it
        // is dismissed so the new title and message replace the old ones instead of stacking a
        // second dialog.
        if (null == dialog) {
            dialog = new AlertDialog.Builder(this).setNegativeButton(R.string.get_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    private void showInstallMessage(int type) {
        // 17 shows installed_apps, 5 shows install success and 21 shows installing; any other code
        // shows nothing.
        if (type == 17) {
            ToastUtil.showToastRes(this, R.string.installed_apps);
        } else if (type == 5) {
            ToastUtil.showToastRes(this, R.string.app_manager_install_success);
        } else if (type == 21) {
            ToastUtil.showToast(this, "" + getResources().getText(R.string.app_manager_app_installing));
        }
    }
}
