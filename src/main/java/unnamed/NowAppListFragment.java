/*
 * Shows one category or recommended set of apps, fetched page by page from ApiClient into a
 * RecyclerView, and marks each row against the app list held by AppManager. onCreateView reads the
 * arguments, builds the list and loads page 0; reaching the bottom while idle loads the next page.
 * showAppList turns each response into AppStatusItem rows, replacing them on page 0 and appending
 * them otherwise. Tapping a row opens the app or installs it after a one-time disclaimer, and
 * tapping its status opens the detail screen. While the fragment is resumed, AppManager events
 * update the marks, status and progress of matching rows in mItems, which the adapter shares.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralsadex.tcast.appinstall.NowAppRecyclerViewAdapter;
import com.ralsadex.tcast.appinstall.StoreAppDetailActivity;
import com.ralsadex.tcast.settings.AboutSettings;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class NowAppListFragment extends Fragment {

    private Context context;

    /**
     * Bundle keys under which newInstance stores the arguments that onCreateView reads back.
     */
    private static final String ARG_CATEGORYID = "CATEGORY_ID";
    private static final String ARG_CATEGORYNAME = "CATEGORY_NAME";
    private static final String ARG_RECOMMEND = "RECOMMEND";
    private static final String logTag = LogUtil.tag(NowAppListFragment.class);
    private AppManager appManager;

    private List<TVAppsInfo> tvAppsInfoList;
    private List<AppListItem> mNetAppDatas;
    /**
     * Rows shown by the adapter, which is given this same list, so every change here has to be
     * followed by notifyDataSetChanged.
     */
    private List<AppStatusItem> mItems;

    private NowAppRecyclerViewAdapter mNowAppRecyclerViewAdapter;

    private ProgressBar mProgressBar;
    private View mErrorLayout;

    /**
     * Zero-based page last requested; page 0 also decides whether the spinner and error view
     * appear and whether mItems is cleared.
     */
    private int mPageNum = 0;
    /**
     * Set from each successful response; once it is true, the scroll listener stops asking for
     * more pages.
     */
    private boolean mIsLastPage = false;

    private String mCategoryId;
    private String mRecommend;
    private String mCategoryName;
    private NowAppRecyclerViewAdapter.AppItemListener appItemListener = new NowAppRecyclerViewAdapter.AppItemListener() {
            @Override
            public void onItemClick(AppStatusItem item) {
                // Status 17, given to rows whose package is in tvAppsInfoList, opens the app on
                // the TV and shows a tip dialog. Status 18, the default, starts an install. Any
                // other status, such as one set by install events, does nothing.
                switch (item.getStatus()){
                    case 17:
                        BiReports.reportAppOperation("app_open_tv", item.getAppItemBean().getAppItem().appId);

                        appManager.openApp(item.getAppItemBean().getAppItem());

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(getString(R.string.open_app_tip));
                        builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        break;
                    case 18:
                        // The disclaimer is shown only until the user agrees once: agreeing stores
                        // the flag before installing, so later taps install at once, while
                        // disagreeing just closes the dialog.
                        if (!PersonalPrefs.getBoolean("AGREE_APP_INSTALL_KEY")) {
                            new AlertDialog.Builder(context)
                                    .setTitle(getString(R.string.disclaimer))
                                    .setMessage(getString(R.string.disclaimer_content))
                                    .setNegativeButton(R.string.disagree,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        })
                                    .setPositiveButton(R.string.agree,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                PersonalPrefs.putBoolean("AGREE_APP_INSTALL_KEY", true);
                                                dialog.dismiss();
                                                installApp(item);
                                            }
                                        }
                             ).show();
                        } else {
                            installApp(item);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStatusClick(AppStatusItem item) {
                // The report is labelled with the popular tab when no category name was given, and
                // with the category and its name otherwise; it is sent before the item is checked.
                if(TextUtils.isEmpty( mCategoryName )){
                    BiReports.reportButtonClick( NowAppListFragment.this.context.getResources().getString(R.string.bi_app_detail), NowAppListFragment.this.context.getResources().getString(R.string.home_popular) );
                }else if(!TextUtils.isEmpty( mCategoryName )){
                    BiReports.reportButtonClick( NowAppListFragment.this.context.getResources().getString(R.string.bi_app_detail), NowAppListFragment.this.context.getResources().getString(R.string.category) + "-" + mCategoryName );
                }
                // The detail screen is opened with the title and package name, so a row without an
                // app bean opens nothing.
                if ( item == null || item.getAppItemBean() == null ) return;
                Intent i = new Intent(context, StoreAppDetailActivity.class);
                i.putExtra("APP_INFO_TITLE", item.getAppItemBean().getTitle());
                i.putExtra("APP_INFO_PACKAGE_NAME", item.getAppItemBean().getPackageName());
                startActivity(i);
            }
    };

    /**
     * Registered in onResume and removed in onPause and onDestroy, so events reach the list only
     * while the fragment is resumed; uninstall and refresh events are ignored.
     */
    AppManager.AppEventListener appEventListener = new AppManager.AppEventListener() {
        @Override
        public void onAppListChanged(List<TVAppsInfo> appList) {
            // Marks are worked out again against tvAppsInfoList, AppManager's own list, which
            // every change updates in place.
            refreshStatuses();
        }

        @Override
        public void onAppUninstalling(String packageName, int progress) {
        }

        @Override
        public void onAppInstalling(String packageName, int status) {
            // Install events carry no progress, so only the status of matching rows changes.
            updateStatus(packageName, status);
        }

        @Override
        public void onAppProgress(String cacheName, String packageName, int type, int progress, int status) {
            updateStatusProgress(packageName, status, progress);
        }

        @Override
        public void onAppsRefreshed() {

        }

    };

    public NowAppListFragment() {
    }

    /**
     * Arguments go through a Bundle so the framework can recreate the fragment with the same
     * category.
     */
    public static Fragment newInstance(String categoryId, String recommend, String categoryName) {
        Fragment now = new NowAppListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORYID, categoryId);
        args.putString(ARG_CATEGORYNAME, categoryName );
        args.putString(ARG_RECOMMEND, recommend);
        now.setArguments(args);
        return now;
    }

    private void installApp(AppStatusItem item) {
        // The install is reported before AppManager is asked to start it.
        BiReports.reportAppOperation("app_install",item.getAppItemBean().getAppItem().appId);

        appManager.installApp(item.getAppItemBean().getAppItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug(logTag, "onCreate:");
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        // Taken once here; showAppList and refreshStatuses both match package names against this
        // list.
        tvAppsInfoList = appManager.getAppList();
        // Created before onCreateView builds the adapter around it and never replaced, so the
        // adapter always sees the same list.
        mItems = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events are not received while paused, so the marks are recomputed before listening
        // starts again.
        refreshStatuses();

        appManager.addCallback(appEventListener);
    }

    @Override
    public void onPause(){
        super.onPause();

        appManager.removeCallback(appEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before loadData below, which sends mCategoryId and
        // mRecommend.
        if (getArguments() != null) {
            mCategoryId = getArguments().getString(ARG_CATEGORYID);
            mRecommend = getArguments().getString(ARG_RECOMMEND);
            mCategoryName = getArguments().getString(ARG_CATEGORYNAME);
        }

        View view = inflater.inflate(R.layout.fragment_nowapp_list, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loadingChannel);
        mErrorLayout = view.findViewById(R.id.fail_layout);

        view.findViewById(R.id.fail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts over from page 0, so the spinner shows again and the rows are
                // replaced when the answer arrives.
                mPageNum = 0;
                loadData();
            }
        });

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // context was set by onAttach, which runs before onCreateView.
        mNowAppRecyclerViewAdapter = new NowAppRecyclerViewAdapter(context, mItems, appItemListener);
        recyclerView.setAdapter(mNowAppRecyclerViewAdapter);

        // Load the next page once the list has stopped at its last item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Fires only when scrolling stops with the last row visible; with 10 rows,
                        // that means position 9 or later.
                        if (layoutManager.getItemCount() > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                            if (!mIsLastPage) {
                                // The page is advanced before loading; onError steps it back, so
                                // the next scroll to the end asks for the same page again.
                                ++mPageNum;
                                loadData();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        loadData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The framework Fragment calls onAttach(Context) only from API 23 on, so older releases
        // take the context from the activity here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.removeCallback(appEventListener);
    }

    private void loadData() {
        LogUtil.debug(logTag, "loadData mPageNum:" + mPageNum);
        // Only the first page shows the spinner; later pages load while the list stays visible.
        if (mPageNum == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mErrorLayout.setVisibility(View.GONE);
        AppManager.OsType osType = appManager.getOsType();

        if(AppManager.OsType.LINUX.equals( osType )) {

            // Defaults used when there is no current device; when there is one, its client type
            // and the enum name of osType are sent instead.
            String businessCode = "63";
            String clientType = "TCL-VM-TCAST-Linux";
            String osTypeName = "linux";

            ClientInfo clientInfo = DeviceManager.getInstance().getCurrentDevice();
            if (clientInfo != null) {
                clientType = clientInfo.getClientType( );
                osTypeName = osType.name();
            }

            Activity activity = getActivity();
            // Domain test mode switches the business code; when the activity is null, the normal
            // code is kept.
            if (activity != null && AboutSettings.isDomainTestMode(activity.getApplicationContext())){
                businessCode ="102";
            }

            // Asks for page mPageNum with 10 items per page, filtered by mCategoryId and
            // mRecommend.
            ApiClient.getInstance(context).fetchAppList("ZZ", "en", businessCode, osTypeName, clientType, mCategoryId, mRecommend, mPageNum, 10,
                new ApiClient.ItemCallback<AppListResponse>() {

                    @Override
                    public void onSuccess(AppListResponse appListBean) {
                        mProgressBar.setVisibility(View.GONE);
                        if (appListBean != null) {
                            // Marks the page just loaded as the last one when it is the final
                            // page. With 3 total pages, page 2 gives 3 <= 3 and stops paging,
                            // while page 1 gives 3 <= 2 and allows more.
                            mIsLastPage = (appListBean.getTotalPages() <= mPageNum + 1);

                            List<AppListItem> dataList = appListBean.getContent();
                            // An empty later page leaves the current rows as they are; only an
                            // empty first page shows the error view.
                            if (dataList != null && !dataList.isEmpty()) {
                                mNetAppDatas = dataList;
                                showAppList();
                            } else if (mPageNum == 0) {
                                mErrorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed first page shows the error view with its retry button; a failed
                        // later page rolls mPageNum back.
                        if (mPageNum == 0) {
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            --mPageNum;
                        }
                        mProgressBar.setVisibility(View.GONE);
                        LogUtil.error(logTag, "onErrorResponse");
                    }
                });

        }else if(AppManager.OsType.ANDROID.equals( osType )) {

        }
    }

    private void updateStatus(String packageName, int status) {
        // Every row with this package gets the status, so duplicate rows stay in step; rows
        // without a bean or a package name are skipped.
        for (AppStatusItem item : mItems) {
            if (item.getAppItemBean() == null) continue;
            if (TextUtils.isEmpty(item.getAppItemBean().getPackageName())) continue;
            if (item.getAppItemBean().getPackageName().equals(packageName)) {
                item.setStatus(status);
            }
        }
        if (mNowAppRecyclerViewAdapter != null) {
            mNowAppRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches rows the same way as updateStatus, and also stores the progress.
     */
    private void updateStatusProgress(String packageName, int status, int progress) {
        for (AppStatusItem item : mItems) {
            if (item.getAppItemBean() == null) continue;
            if (TextUtils.isEmpty(item.getAppItemBean().getPackageName())) continue;
            if (item.getAppItemBean().getPackageName().equals(packageName)) {
                item.setStatus(status);
                item.setProgress(progress);
            }
        }
        if (mNowAppRecyclerViewAdapter != null) {
            mNowAppRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * mNetAppDatas holds only the latest page; its rows replace mItems on page 0 and are appended
     * to it otherwise.
     */
    private void showAppList() {
        if (mNetAppDatas == null || mNetAppDatas.isEmpty()) {
            LogUtil.debug(logTag, "mNetAppDatas is isEmpty");
            return;
        }

        if (mPageNum == 0) mItems.clear();
        for (AppListItem bean : mNetAppDatas) {
            AppStatusItem item = new AppStatusItem();
            item.setAppItemBean(bean);
            // Each new row starts at 18 and becomes 17 if any app in tvAppsInfoList has the same
            // package name; a row with no package name keeps 18.
            item.setStatus(18);

            String netAppPackageName = bean.getPackageName();
            if (netAppPackageName != null) {
                for (TVAppsInfo app : tvAppsInfoList) {
                    if (netAppPackageName.equals(app.getPkgName())) {
                        item.setStatus(17);
                    }
                }
            }
            mItems.add(item);
        }
        // The adapter exists by now, because loadData is first called after onCreateView creates
        // it.
        mNowAppRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds each row's mark from scratch: it is reset to 18 first, so an app gone from
     * tvAppsInfoList loses its 17, and set to 17 on a package match. This also overwrites any
     * status set by install events.
     */
    private void refreshStatuses() {
        for (AppStatusItem item : mItems) {
            item.setStatus(18);

            if (item.getAppItemBean() == null) continue;
            if (TextUtils.isEmpty(item.getAppItemBean().getPackageName())) continue;
            for (TVAppsInfo app : tvAppsInfoList) {
                if (item.getAppItemBean().getPackageName().equals(app.getPkgName())) {
                    item.setStatus(17);
                }
            }
        }
        if (mNowAppRecyclerViewAdapter != null) {
            mNowAppRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
