/*
 * Shows app search results as a list of rows that can be installed on or opened on the TV, and
 * starts those actions through AppManager. newInstance packs the search text and the AppResource
 * list into the arguments. onCreateView unpacks them, and loadAppItems turns each resource into an
 * AppStatusItem row. A row is marked 17 when its package is in the installed list fetched in
 * onCreate, and 18 otherwise. The listener registered in onResume and removed in onPause updates
 * matching rows from install events, shows toasts, and shows one reused dialog when an install
 * fails.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralsadex.tcast.appinstall.NowAppRecyclerViewAdapter;
import com.ralsadex.tcast.appinstall.StoreAppDetailActivity;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class AppInstallFragment extends Fragment {

    private static final String TAG = LogUtil.tag(AppInstallFragment.class);
    private AppManager appManager;
    private NowAppRecyclerViewAdapter adapter;
    /**
     * Advanced by the scroll listener when the list end is reached. loadAppItems clears the rows
     * only while it is 0, and onCreateView resets it to 0.
     */
    private int pageIndex = 0;
    private boolean loading = false;
    private List<AppResource> resourceList = new ArrayList<>();
    /**
     * Taken once in onCreate. Both loadAppItems and refreshStatuses compare package names against
     * this list.
     */
    private List<TVAppsInfo> installedApps;
    private String searchText;
    private Context context;
    private ProgressBar loadingBar;
    /**
     * The same list instance is handed to the adapter in onCreateView, and the status methods
     * change its rows in place before notifying the adapter.
     */
    private List<AppStatusItem> appItems;

    private DeviceManager appStore;
    /**
     * Created on the first failure message and reused for later ones, so at most one such dialog
     * exists.
     */
    private AlertDialog dialog;
    private View failView;
    private NowAppRecyclerViewAdapter.AppItemListener actionListener = new NowAppRecyclerViewAdapter.AppItemListener() {
        @Override
        public void onItemClick(final AppStatusItem item) {
            // Status 17 means installed and 18 means not installed, as set by loadAppItems and
            // refreshStatuses. Taps on rows with any other status, such as an install in progress,
            // are ignored.
            switch (item.getStatus()) {
                case 17: {
                    // already installed on the TV
                    BiReports.reportAppOperation("app_open_tv", item.getAppItemBean().getAppItem().name);
                    // The app is launched on the TV first; the dialog afterwards only tells the
                    // user to look there.
                    appManager.openApp(item.getAppItemBean().getAppItem());

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getString(R.string.open_app_tip));
                    builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
                }
                case 18:
                    // not installed yet
                    if (PersonalPrefs.getBoolean("AGREE_APP_INSTALL_KEY")) {
                        installApp(item);
                    } else {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.disclaimer))
                                .setMessage(getString(R.string.disclaimer_content))
                                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag is saved before installing, so later taps go
                                        // straight to installApp.
                                        PersonalPrefs.putBoolean("AGREE_APP_INSTALL_KEY", true);
                                        dialog.dismiss();
                                        installApp(item);
                                    }
                                }).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStatusClick(AppStatusItem item) {

            // Rows without a bean are skipped. The detail screen receives the title and package
            // name as extras.
            if (item != null && item.getAppItemBean() != null) {
                Intent appDetailIntent = new Intent(context, StoreAppDetailActivity.class);
                appDetailIntent.putExtra("APP_INFO_TITLE", item.getAppItemBean().getTitle());
                appDetailIntent.putExtra("APP_INFO_PACKAGE_NAME", item.getAppItemBean().getPackageName());
                startActivity(appDetailIntent);

            }
        }
    };

    /**
     * The list must be an ArrayList so it can be stored as a Serializable. Both arguments are read
     * back in onCreateView.
     */
    public static Fragment newInstance(String editText, ArrayList<AppResource> appResourceList) {
        Fragment fragment = new AppInstallFragment();
        Bundle args = new Bundle();
        args.putString("editText", editText);
        args.putSerializable("appResourceLists", appResourceList);
        fragment.setArguments(args);
        return fragment;
    }

    private void installApp(AppStatusItem item){

        // The operation is reported before the request is made. Install progress then comes back
        // through installListener, not as a return value.
        BiReports.reportAppOperation("app_install", item.getAppItemBean().getTitle());
        appManager.installApp(item.getAppItemBean().getAppItem());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreate:");
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        // This must happen before onCreateView, because loadAppItems iterates installedApps and
        // would fail if it were null.
        installedApps = appManager.getAppList();
        appItems = new ArrayList<>();
        appStore = DeviceManager.getInstance();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs may finish while the listener is unregistered, so statuses are recomputed
        // before callbacks resume.
        refreshStatuses();
        appManager.addCallback(installListener);
        Log.i(TAG, "AppResultFragment--onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events missed while paused are caught up by refreshStatuses in the next onResume.
        appManager.removeCallback(installListener);
        Log.i(TAG, "AppResultFragment--onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            searchText = getArguments().getString("editText");
            // The list is filled anew on every view creation, from page 0.
            resourceList.clear();
            pageIndex = 0;
            // The unchecked cast trusts newInstance to have stored an ArrayList. If the key is
            // missing, addAll receives null and ArrayList throws NullPointerException.
            resourceList.addAll((ArrayList<AppResource>) getArguments().getSerializable("appResourceLists"));

            // Passing true skips notifying the adapter, which is only created further down this
            // method.
            loadAppItems(true);
        }

        View rootView = inflater.inflate(R.layout.fragment_searchapp_list, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loadingChannel);
        failView = rootView.findViewById(R.id.container_fail);
        if(resourceList.size() ==0 ){
            failView.setVisibility(View.VISIBLE);
        }


        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // context comes from onAttach, which runs before onCreateView.
        adapter = new NowAppRecyclerViewAdapter(context, appItems, actionListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        int itemCount = layoutManager.getItemCount();
                        if (itemCount > 0) {
                            // Example: with 20 items, the end is reached when the last visible
                            // position is at least 19.
                            if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
                                // reached the end of the list
                                if (!loading) {
                                    pageIndex++;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager = null;
        Log.i(TAG, "AppResultFragment--onDestroy");

    }

    /**
     * Every row whose package name equals packageName gets the status; rows without a bean or
     * package are skipped. The whole list is then redrawn.
     */
    private void updateStatus(String packageName, int status) {
        for (AppStatusItem item : appItems) {
            if (item.getAppItemBean() != null
                    && !TextUtils.isEmpty(item.getAppItemBean().getPackageName())
                    && item.getAppItemBean().getPackageName().equals(packageName)) {
                item.setStatus(status);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like updateStatus but also stores the install progress on each matching row.
     */
    private void updateStatusAndProgress(String packageName, int status,
                                         int progress) {
        for (AppStatusItem item : appItems) {
            if (item.getAppItemBean() != null
                    && !TextUtils.isEmpty(item.getAppItemBean().getPackageName())
                    && item.getAppItemBean().getPackageName().equals(packageName)) {
                item.setStatus(status);
                item.setProgress(progress);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one row per resource, defaulting to 18 and switching to 17 when its package matches
     * any installed app. Example: three resources with only the second installed give statuses 18,
     * 17, 18. On page 0 the old rows are cleared first; otherwise the new rows are appended. An
     * empty or null list leaves the rows unchanged. When isFresh is false the adapter must already
     * exist.
     */
    private void loadAppItems(boolean isFresh) {
        if (resourceList != null && !resourceList.isEmpty()) {
            if (pageIndex == 0) {
                appItems.clear();
            }
            for (AppResource app : resourceList) {
                AppStatusItem item = new AppStatusItem();
                item.setAppItemBean(app.getBaseInfo());
                item.setStatus(18);
                // getBaseInfo is dereferenced without a check; only a null package name is
                // tolerated, and such a row stays 18.
                String pkg = app.getBaseInfo().getPackageName();
                if (pkg != null) {
                    for (TVAppsInfo installedApp : installedApps) {
                        if (pkg.equals(installedApp.getPkgName())) {
                            item.setStatus(17);
                        }
                    }
                }
                    appItems.add(item);

            }
            if (!isFresh) {
                adapter.notifyDataSetChanged();
            }
        } else {
            LogUtil.info(TAG, "mNetAppDatas is isEmpty");
        }
    }

    private void refreshStatuses() {
        for (AppStatusItem item : appItems) {
            // Each row is reset to 18 first, so an app that has left installedApps shows as not
            // installed. This also overwrites any in-progress status.
            item.setStatus(18);
            if (item.getAppItemBean() == null
                    || TextUtils.isEmpty(item.getAppItemBean().getPackageName())) {
                continue;
            }
            for (TVAppsInfo installed : installedApps) {
                if (item.getAppItemBean().getPackageName()
                        .equals(installed.getPkgName())) {
                    item.setStatus(17);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showInstallToast(int event) {

        // Toasts are only shown while the fragment is added, since they need context and
        // resources. Event 17 means installed, 5 means install success and 21 means installing;
        // other events show nothing.
        if(isAdded()){
        if (event == 17) {
            ToastUtil.showToastRes(context, R.string.installed_apps);
        } else if (event == 5) {
            ToastUtil.showToastRes(context, R.string.app_manager_install_success);
        } else if (event == 21) {
            ToastUtil
                    .showToast(context, "" + getResources().getText(R.string.app_manager_app_installing));
        }
    }
  }
    AppManager.AppEventListener installListener = new AppManager.AppEventListener() {
        @Override
        public void onAppsRefreshed() {
            /* do nothing */
        }

        @Override
        public void onAppListChanged(List<TVAppsInfo> apps) {
            // The apps argument is ignored; rows are re-evaluated against installedApps.
            refreshStatuses();
        }


        @Override
        public void onAppUninstalling(String name, int event) {
            /* do nothing */
        }

        @Override
        public void onAppProgress(String appName, String appPkgName, int event, int progress, int status) {
            // The row is updated before the event is handled, so the list reflects the status even
            // when a dialog follows.
            updateStatusAndProgress(appPkgName, status, progress);
            // Event 4 or 2 is a failed install, whose progress field carries the reason: 1 means
            // not enough storage.
            if (4 == event || 2 == event) {
                String title, content;

                if (1 == progress) {
                    title = getString(R.string.no_storage);
                    content = getString(R.string.clean_tv_tip);
                } else {
                    title = getString(R.string.unknown_error);
                    content = getString(R.string.app_manager_install_failed);
                }
                showMessageDialog(title, content);
                BiReports.reportAppOperation("app_install_fail", appName);

                Log.i("CommonUtil", "PROGRESS_INSTALL_FAILED-----appPkgName=" + appPkgName);
            } else if (5 == event) {

                 // Event 5 reaches the success branch of showInstallToast.
                 showInstallToast(event);
                BiReports.reportAppOperation("app_install_ok", appName);
                Log.i("CommonUtil", "PROGRESS_INSTALL_SUCCESS-----appPkgName=" + appPkgName);
            }
        }

        @Override
        public void onAppInstalling(String name, int event) {
            // The name is used as a package name and the event as the row status, so event codes
            // here must match row statuses such as 17.
            updateStatus(name, event);
            showInstallToast(event);
        }


    };

    public void showMessageDialog(String title, String msg) {

        // If the dialog is already visible it is dismissed, then given the new title and message
        // and shown again.
        if (dialog == null) {
            dialog = new android.support.v7.app.AlertDialog.Builder(context)
                    .setNegativeButton(R.string.get_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }
}
