/*
 * Shows a store app's detail page. The screen reads a title and package name from the launching
 * Intent, requests the store record through ApiClient, and fills the header, screenshots, info
 * block and a horizontal list of related apps from the reply. appItem holds the app on display and
 * its install state; it stays null until a reply with base info arrives, and the status methods
 * skip all work while it is null. While the activity is resumed, an AppManager listener feeds
 * install, uninstall and progress events into appItem and the status button, and raises failure
 * dialogs and toasts. Tapping a related app reloads this same screen in place through
 * loadAppDetail.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.databean.app.RelateAppAdapter;
import com.ralsadex.tcast.settings.AboutSettings;
import com.ralsadex.tcast.view.AppStatusView;
import com.ralsadex.tcast.view.StarBar;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.StoreApp;
import unnamed.AppListItem;
import unnamed.AppManager;
import unnamed.AppStatusItem;
import unnamed.BiReports;
import unnamed.ClientInfo;
import unnamed.DeviceManager;
import unnamed.FormatUtils;
import unnamed.ImageOptions;
import unnamed.PersonalPrefs;
import unnamed.PicInfo;
import unnamed.RelatedItem;
import unnamed.RelatedResult;
import unnamed.ApiClient;
import unnamed.LogUtil;
import unnamed.ToastUtil;

public class StoreAppDetailActivity extends BaseActivity {

    private static final String TAG = LogUtil.tag("StoreAppDetail");

    private ScrollView scrollView;
    private TitleItem titleItem;
    private ImageView picView;
    private StarBar starBar;
    private ViewPager picPager;
    private TextView nameView;
    private TextView sizeView;
    private TextView infoTitleView;
    private TextView versionView;
    private TextView updateTimeView;
    private TextView infoSizeView;
    private TextView updateContentView;
    private RecyclerView recommendView;
    private AppStatusView statusView;

    /**
     * Null until showDetail receives base info, and cleared again at the start of every reload;
     * refreshStatus sets it to 18 or 17, and the AppManager events may set other codes.
     */
    private AppStatusItem appItem;
    private AppManager appManager;
    /**
     * A single failure dialog, built lazily by showDialog, so repeated failures replace its text
     * instead of stacking new dialogs.
     */
    private AlertDialog dialog;

    /**
     * Registered only between onResume and onPause, so events that arrive while the screen is in
     * the background are never applied to it.
     */
    private AppManager.AppEventListener listener = new AppManager.AppEventListener() {

        @Override
        public void onAppsRefreshed() {

        }

        @Override
        public void onAppListChanged(List<TVAppsInfo> list) {
            // A change in the TV's app list recomputes installed or not installed from that list.
            refreshStatus();
        }

        @Override
        public void onAppUninstalling(String appPkgName, int status) {
            updateStatus(appPkgName, status);
        }

        @Override
        public void onAppInstalling(String appPkgName, int status) {
            updateStatus(appPkgName, status);
            // showToast reacts only to 17, 5 and 21, so any other install status updates the
            // button without a toast.
            showToast(status);
        }

        @Override
        public void onAppProgress(String iconUrl, String appPkgName, int progress, int reason,
                                  int status) {
            // Progress 4 or 2 is treated as a failure for any package, not just the one on
            // display. Reason 1 picks the storage texts, and any other reason picks the generic
            // error texts.
            if (4 == progress || 2 == progress) {
                String failedTitle = "";
                String failedMessage = "";

                if (1 == reason) {
                    failedTitle = getString(R.string.no_storage);
                    failedMessage = getString(R.string.clean_tv_tip);
                } else {
                    failedTitle = getString(R.string.unknown_error);
                    failedMessage = getString(R.string.app_manager_install_failed);
                }
                showDialog(failedTitle, failedMessage);

                BiReports.reportAppOperation("app_install_fail", iconUrl);
                Log.i("CommonUtil", "PROGRESS_INSTALL_FAILED-----appPkgName=" + appPkgName);
            } else if (5 == progress && appItem != null
                    && appItem.getAppItemBean().getPackageName().equals(appPkgName)) {
                showToast(progress);
                BiReports.reportAppOperation("app_install",
                        appItem.getAppItemBean().getTitle());
                Log.i("CommonUtil", "PROGRESS_INSTALL_SUCCESS-----appPkgName=" + appPkgName);
            }
            // Runs for every progress event; updateProgress itself ignores other packages.
            updateProgress(appPkgName, status, reason);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_app_detail);
        floatRemoteEnabled = true;

        appManager = AppManager.getInstance();

        String title = getIntent().getStringExtra("APP_INFO_TITLE");
        String packageName = getIntent().getStringExtra("APP_INFO_PACKAGE_NAME");
        // Both extras are needed, one for the title bar and one for the fetch; if either is
        // missing the screen closes at once and initViews never runs. appManager is assigned
        // before this check, so onResume and onPause still add and remove the listener in that
        // case.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(packageName)) {
            finish();
        } else {
            initViews();
            loadAppDetail(title, packageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appManager.addCallback(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appManager.removeCallback(listener);
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_app_detail);

        titleItem = (TitleItem) findViewById(R.id.ti_app_detail_title);
        picView = (ImageView) findViewById(R.id.iv_app_detail_pic);
        starBar = (StarBar) findViewById(R.id.sb_app_detail_starBar);
        picPager = (ViewPager) findViewById(R.id.rv_app_detail_pics);
        nameView = (TextView) findViewById(R.id.tv_app_detail_name);
        sizeView = (TextView) findViewById(R.id.tv_app_detail_size);
        infoTitleView = (TextView) findViewById(R.id.tv_app_detail_info_title);
        versionView = (TextView) findViewById(R.id.tv_app_detail_info_version);
        updateTimeView = (TextView) findViewById(R.id.tv_app_detail_info_update_time);
        infoSizeView = (TextView) findViewById(R.id.tv_app_detail_info_size);
        updateContentView = (TextView) findViewById(R.id.tv_app_detail_update_content);
        recommendView = (RecyclerView) findViewById(R.id.tv_app_detail_recommend);
        statusView = (AppStatusView) findViewById(R.id.asv_app_detail_statusView);

        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The margin spaces the screenshot pages apart. Touches on page_container are forwarded to
        // the pager, so a swipe beside the pager inside the container still turns pages.
        picPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.list_padding));
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return picPager.dispatchTouchEvent(event);
            }
        });
        // The button is visible only while appItem is set, so appItem is non-null here. The order
        // is fixed: connection first, then readiness, then the status decides. 18 installs, 17
        // opens the app on the TV, and any other status, such as one in progress, does nothing.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appManager.isConnected()) {
                    if (appManager.isReady()) {
                        if (appItem.getStatus() == 18) {

                            // The agreement is stored in PersonalPrefs, so the disclaimer appears
                            // only until the user agrees once; choosing disagree just closes it
                            // and installs nothing.
                            if (!PersonalPrefs.getBoolean("AGREE_APP_INSTALL_KEY")) {
                                AlertDialog.Builder uninstallDialog = new AlertDialog.Builder(StoreAppDetailActivity.this);
                                uninstallDialog.setTitle(getString(R.string.disclaimer));
                                uninstallDialog.setMessage(getString(R.string.disclaimer_content));
                                uninstallDialog.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                uninstallDialog.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PersonalPrefs.putBoolean("AGREE_APP_INSTALL_KEY", true);
                                        dialog.dismiss();
                                        BiReports.reportAppOperation("app_install",
                                                appItem.getAppItemBean().getTitle());
                                        appManager.installApp(appItem.getAppItemBean().getAppItem());
                                    }
                                });
                                uninstallDialog.show();
                            } else {
                                BiReports.reportAppOperation("app_install",
                                        appItem.getAppItemBean().getTitle());
                                appManager.installApp(appItem.getAppItemBean().getAppItem());
                            }
                        } else if (appItem.getStatus() == 17) {
                            BiReports.reportAppOperation("app_open_tv", appItem.getAppItemBean().getAppItem().name);
                            // The open request is sent before the tip dialog, which only informs
                            // the user and has a single dismiss button.
                            appManager.openApp(appItem.getAppItemBean().getAppItem());
                            AlertDialog.Builder tipDialog = new AlertDialog.Builder(StoreAppDetailActivity.this);
                            tipDialog.setMessage(getString(R.string.open_app_tip));
                            tipDialog.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            tipDialog.show();
                        }
                    } else {
                        new AlertDialog.Builder(StoreAppDetailActivity.this)
                                .setMessage(R.string.unsupportfunction)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    new AlertDialog.Builder(StoreAppDetailActivity.this)
                            .setTitle(R.string.connect_tip)
                            .setMessage(R.string.string_connect_tips_message)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.string_goto_connect, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ConnectActivity.launch(StoreAppDetailActivity.this);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Also called for related apps, so the screen reloads in place: the old item is cleared, its
     * status button hidden until the new detail shows, and the view scrolled to the top before the
     * new request.
     */
    private void loadAppDetail(String title, String packageName) {
        // Clearing appItem first makes the event handlers ignore events until the new reply
        // arrives, so the previous app's state cannot appear on the new page.
        appItem = null;
        statusView.setVisibility(View.GONE);
        scrollView.scrollTo(0, 0);
        titleItem.setTitle(title);

        // Without a current device, the fixed literal is sent as the client type instead.
        ClientInfo info = DeviceManager.getInstance().getCurrentDevice();
        String uuid = "TCL-VM-TCAST-Linux";
        if (info != null) {
            uuid = info.getClientType();
        }

        String osType = appManager.getOsType().name();
        // Domain test mode selects a different type code for the request; the other literal
        // arguments are fixed.
        String type = AboutSettings.isDomainTestMode(getApplicationContext()) ? "102" : "63";
        ApiClient.getInstance(this).fetchStoreApp(packageName, "ZZ", uuid, "en", type, osType,
                new ApiClient.ItemCallback<StoreApp>() {
                    // On an error the page keeps only its title, with the status button hidden,
                    // because nothing here fills the views.
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(StoreApp item) {
                        LogUtil.info(TAG, "onSuccessResponse");
                        showDetail(item);
                    }
                });
    }

    /**
     * A null reply changes nothing. Each section is filled only when its part of the reply is
     * present. A reply without base info leaves appItem null and the button hidden, while the
     * screenshots and related apps may still appear.
     */
    private void showDetail(StoreApp item) {
        if (item != null) {
            PicInfo picInfo = item.getPicInfo();

            if (picInfo != null) {
                ImageViewPagerAdapter picAdapter = new ImageViewPagerAdapter(this, picInfo.getUrls
                        ());
                picPager.setAdapter(picAdapter);
                // Keeps every screenshot page alive, so paging back and forth does not rebuild
                // pages.
                picPager.setOffscreenPageLimit(picAdapter.getCount());
            }

            AppListItem info = item.getBaseInfo();
            if (info != null) {
                appItem = new AppStatusItem();
                // Starts as not installed; refreshStatus then corrects it against the TV's current
                // app list.
                appItem.setStatus(18);
                appItem.setAppItemBean(info);

                ImageLoader.getInstance().displayImage(info.getIconUrl(), picView, ImageOptions
                        .defaultImageOptions);
                starBar.setStarMark(info.getRank());
                nameView.setText(info.getTitle());
                sizeView.setText(FormatUtils.formatBytes(info.getSize()));
                infoTitleView.setText(info.getTitle());
                versionView.setText(info.getVersionName());
                updateTimeView.setText(item.getUpdateTime());
                infoSizeView.setText(FormatUtils.formatBytes(info.getSize()));
                updateContentView.setText(info.getUpdateContent());
                statusView.setVisibility(View.VISIBLE);
                refreshStatus();
            }

            RelatedResult relateInfo = item.getApiRelatedAppInfo();
            if (relateInfo != null && relateInfo.getRelatedItems() != null) {
                RelateAppAdapter relateAppAdapter = new RelateAppAdapter(this, relateInfo.getRelatedItems(), new
                        RelateAppAdapter.OnListInteractionListener() {
                    @Override
                    public void onContentInteraction(RelatedItem item) {
                        // Reloads in place rather than opening another activity, so back closes
                        // the detail screen instead of returning to the earlier app.
                        loadAppDetail(item.getAppName(), item.getPackageName());
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recommendView.setLayoutManager(layoutManager);
                recommendView.setAdapter(relateAppAdapter);
            }
        }
    }

    // 18: 未安装, 17: 已安装在电视上
    private void refreshStatus() {
        // Resets to 18, then sets 17 if any entry in AppManager's list has the same package name;
        // a missing or empty package name leaves 18. This overwrites any in-progress status, and
        // it is called only from showDetail and onAppListChanged.
        if (appItem != null) {
            appItem.setStatus(18);
            if (appItem.getAppItemBean() != null && !TextUtils.isEmpty(appItem.getAppItemBean()
                    .getPackageName())) {
                // The list is iterated directly, so getAppList needs to return a non-null list
                // here.
                List<TVAppsInfo> list = appManager.getAppList();
                for (TVAppsInfo info : list) {
                    if (appItem.getAppItemBean().getPackageName().equals(info.getPkgName())) {
                        appItem.setStatus(17);
                    }
                }
            }
            statusView.setAppStatus(appItem.getStatus());
        }
    }

    /**
     * Only an event for the matching package changes the status, but the button is redrawn with
     * the current status for every event.
     */
    private void updateStatus(String appPkgName, int status) {
        if (appItem != null) {
            if (appItem.getAppItemBean() != null && !TextUtils.isEmpty(appItem.getAppItemBean()
                    .getPackageName())) {
                if (appItem.getAppItemBean().getPackageName().equals(appPkgName)) {
                    appItem.setStatus(status);
                }
            }
            statusView.setAppStatus(appItem.getStatus());
        }
    }

    /**
     * From onAppProgress, the event's status arrives as progress and is stored as the item status,
     * and the event's reason arrives as status and is stored as the item's progress. For example,
     * event status 21 with reason 0 gives item status 21 and progress 0. Other packages leave both
     * values unchanged but still trigger a redraw.
     */
    private void updateProgress(String appPkgName, int progress, int status) {
        if (appItem != null) {
            if (appItem.getAppItemBean() != null && !TextUtils.isEmpty(appItem.getAppItemBean()
                    .getPackageName())) {
                if (appItem.getAppItemBean().getPackageName().equals(appPkgName)) {
                    appItem.setStatus(progress);
                    appItem.setProgress(status);
                }
            }
            statusView.setAppStatus(appItem.getStatus());
            statusView.setProgress(appItem.getProgress());
        }
    }

    /**
     * Reuses one dialog. The first call builds it; later calls dismiss it if it is showing. Every
     * call then sets the new title and message and shows it, so only the latest failure is on
     * screen.
     */
    public void showDialog(String title, String content) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setNegativeButton(R.string.get_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.show();
    }

    /**
     * Maps codes to toasts: 17 shows the installed_apps text, 5 the install-success text, and 21
     * the installing text; every other code shows nothing. It receives the install status from
     * onAppInstalling and progress 5 from onAppProgress.
     */
    private void showToast(int status) {
        if (status == 17) {
            ToastUtil.showToastRes(StoreAppDetailActivity.this, R.string.installed_apps);
        } else if (status == 5) {
            ToastUtil.showToastRes(StoreAppDetailActivity.this, R.string
                    .app_manager_install_success);
        } else if (status == 21) {
            ToastUtil.showToast(StoreAppDetailActivity.this, "" + getResources().getText(R.string
                    .app_manager_app_installing));
        }
    }
}
