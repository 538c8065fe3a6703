/*
 * Lists the apps on the connected TV and lets the user open or uninstall one, or mark up to 8 apps
 * for the home screen. Marks are kept per device MAC in MarkedAppDbHelper. loadAppItems rebuilds
 * the whole list on resume, on AppManager callbacks and on EventBus events, and the adapter is
 * handed the new list each time. The fragment posts TvAppButtonEvent with value 12, 13 or 14,
 * chosen from connection state, hidden state and edit mode. The AppManager callback and EventBus
 * registration run from onResume to onPause; the connection listener runs from onCreateView to
 * onDestroyView.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.appinstall.DeleteAppDialog;
import com.ralsadex.tcast.appinstall.TVAppRecyclerViewAdapter;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.GuideView;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TvAppListFragment extends Fragment implements AppManager.ConnectionListener {
    private static final String TAG = LogUtil.tag(TvAppListFragment.class);

    TVAppRecyclerViewAdapter adapter;
    private RecyclerView appList;
    private AppManager deviceManager;
    private MarkedAppDbHelper appsDatabase;
    /**
     * MAC of the current device at the last load, or null when none is connecting; used as the key
     * for every marked-app store call.
     */
    private String macAddress;
    /**
     * Number of listed apps already marked. It is reset by each load, raised by addAppToHome,
     * lowered by a confirmed delete, and compared against the limit of 8.
     */
    private int addedCount = 0;
    private List<TVAppRecyclerViewAdapter.AppItem> appItems;
    private View connectedView;
    private View unlinkedView;
    private GuideController screenController;
    private GuideView guideView;
    /**
     * Last value given to onHiddenChanged; it only decides between posting 12 and 14.
     */
    private boolean hidden;
    private Context context;
    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the AppManager singleton.
        deviceManager = AppManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.info(TAG, "onCreateView");

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tvapp_list, container, false);

        connectedView = rootView.findViewById(R.id.container_connected);
        unlinkedView = rootView.findViewById(R.id.container_unlink);

        // The retry button opens ConnectActivity with the context stored in onAttach.
        rootView.findViewById(R.id.fail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectActivity.launch(context);
            }
        });
        appsDatabase = new MarkedAppDbHelper(getActivity());

        appList = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(rootView.getContext());
        appList.setLayoutManager(llm);
        appList.addItemDecoration(new TopSpacingDecoration());

        // Must run after appsDatabase is created, because loadAppItems reads the marked apps from
        // it.
        appItems = loadAppItems();

        adapter = new TVAppRecyclerViewAdapter(appItems, adapterListener);
        appList.setAdapter(adapter);

        appList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        // Removed again in onDestroyView.
        deviceManager.addConnectionListener(this);

        screenController = ((NScreenApplication) getActivity().getApplication()).getConnectionHelper();

        return rootView;
    }

    /**
     * With 8 marks already stored, every app gets flag false, the same state addAppToHome sets
     * with setAddHomeBtnVisible(false), and addedCount stays 0. Otherwise marked apps get false
     * and are counted, and the others get true. Example: 3 marks and 10 TV apps that include them
     * give addedCount 3 and 7 items with true.
     */
    private List<TVAppRecyclerViewAdapter.AppItem> loadAppItems() {
        LogUtil.info(TAG, "getAppsInfo");
        addedCount = 0;


        // getCurrentDevice is called only while a device is connecting; otherwise the key is null.
        macAddress = DeviceManager.getInstance().isConnecting() ? DeviceManager.getInstance().getCurrentDevice().getMac() : null;

        List<TVAppsInfo> history = appsDatabase.getMarkedApps(macAddress);

        List<TVAppsInfo> items = deviceManager.getAppList();
        LogUtil.info(TAG, "items.size=" + items.size());
        List<TVAppRecyclerViewAdapter.AppItem> appItemList = new ArrayList<>();

        if (history.size() == 8) {
            for (TVAppsInfo tvAppsInfo : items) {
                appItemList.add(new TVAppRecyclerViewAdapter.AppItem(tvAppsInfo, false));
            }
        } else {
            for (TVAppsInfo tvAppsInfo : items) {
                if (containsApp(history, tvAppsInfo)) {
                    appItemList.add(new TVAppRecyclerViewAdapter.AppItem(tvAppsInfo, false));
                    addedCount++;
                } else {
                    appItemList.add(new TVAppRecyclerViewAdapter.AppItem(tvAppsInfo, true));
                }
            }
        }
        return appItemList;
    }

    /**
     * Apps match when app name plus package name, joined into one string, are equal.
     */
    private boolean containsApp(List<TVAppsInfo> history, TVAppsInfo tvAppsInfo) {
        String appName = tvAppsInfo.getAppName() + tvAppsInfo.getPkgName();
        for (int i = 0; i < history.size(); i++) {
            String name = history.get(i).getAppName() + history.get(i).getPkgName();
            if (appName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        LogUtil.info(TAG, "onResume");
        super.onResume();
        // The app callback is added here and removed in onPause, so list updates arrive only while
        // the fragment is resumed.
        deviceManager.addCallback(deviceListener);

        updateConnectionView(DeviceManager.getInstance().isConnecting());
        EventBus.getDefault().register(this);
        // 12 is posted only when connected and not hidden; every other case posts 14.
        if (DeviceManager.getInstance().isConnecting() && !hidden) {
            EventBus.getDefault().post(new TvAppButtonEvent(12));
        } else
            EventBus.getDefault().post(new TvAppButtonEvent(14));
        // Reloads because apps or marks may have changed while paused; adapter is null if no view
        // has been created.
        appItems = loadAppItems();
        if (adapter != null){
            adapter.setAppList(appItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        LogUtil.debug(TAG, "changeConnectStatus() " + connected);
        updateConnectionView(connected);
        // Uses the same 12-or-14 rule as onResume.
        if (connected && !hidden)
            EventBus.getDefault().post(new TvAppButtonEvent(12));
        else EventBus.getDefault().post(new TvAppButtonEvent(14));

    }

    @Override
    public void onPause() {
        LogUtil.info(TAG, "onPause");
        super.onPause();
        // 14 is posted before unregistering from EventBus.
        EventBus.getDefault().post(new TvAppButtonEvent(14));
        deviceManager.removeCallback(deviceListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info(TAG, "onStart");

    }

    /**
     * As a sticky subscriber it receives the last posted event as soon as onResume registers.
     * Value 3435 turns on edit mode and shows the guide if needed, then posts 13 when connected or
     * 14 otherwise. Any other value turns off edit mode and posts 12 or 14.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEnterTvAppFragmentEvent(EnterTvAppFragmentEvent event) {
        LogUtil.debug(TAG, "onEnterTvAppFragmentEvent " + event.getValue());
        if (event.getValue() == 3435) {
            adapter.setEditMode(true);
            showGuide(screenController.isGuideNeeded());
            if (DeviceManager.getInstance().isConnecting())
                EventBus.getDefault().post(new TvAppButtonEvent(13));
            else
                EventBus.getDefault().post(new TvAppButtonEvent(14));
        } else {
            adapter.setEditMode(false);
            if (DeviceManager.getInstance().isConnecting())
                EventBus.getDefault().post(new TvAppButtonEvent(12));
            else
                EventBus.getDefault().post(new TvAppButtonEvent(14));
        }
        appItems = loadAppItems();
        adapter.setAppList(appItems);
        adapter.notifyDataSetChanged();

        // Clears every sticky event type, not only this one, so the same event is not handled
        // again on the next registration.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAppButtonClickEvent(EditAppButtonClickEvent event) {
        Log.d(TAG, "onEditAppButtonClickEvent " + event.getValue());
        // Value 34211 turns on edit mode and always posts 13, whatever the connection state. Any
        // other value turns off edit mode, posts 12 and removes the guide overlay.
        if (event.getValue() == 34211) {
            adapter.setEditMode(true);
            showGuide(screenController.isGuideNeeded());
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new TvAppButtonEvent(13));
        } else {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new TvAppButtonEvent(12));
            if (guideView != null)
                rootView.removeView(guideView);
        }
    }

    private void updateConnectionView(boolean connected) {
        if (!connected) {
            unlinkedView.setVisibility(View.VISIBLE);
            connectedView.setVisibility(View.GONE);
        } else {
            unlinkedView.setVisibility(View.GONE);
            connectedView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each change callback rebuilds the whole list from AppManager and the marked-app store;
     * refreshAppList does not use the package name or progress values passed to it.
     */
    AppManager.AppEventListener deviceListener = new AppManager.AppEventListener() {
        @Override
        public void onAppListChanged(List<TVAppsInfo> tvAppsInfoList) {
            refreshAppList(null, 0);
        }

        @Override
        public void onAppUninstalling(String pkgName, int packageInstalledResult) {
            appItems = loadAppItems();
            adapter.setAppList(appItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAppInstalling(String pkgName, int resultCode) {
            refreshAppList(pkgName, resultCode);

        }

        @Override
        public void onAppProgress(String appName, String pkgName, int isInstalling, int totalData, int dataHasInstalled) {
            refreshAppList(pkgName, dataHasInstalled);
        }

        @Override
        public void onAppsRefreshed() {
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only stored here; the value takes effect at the next TvAppButtonEvent post.
        this.hidden = hidden;
        LogUtil.info(TAG, "onHiddenChanged:" + hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideMe(HideEvent event) {
        LogUtil.info(TAG, "onHideMe");
        // Hiding posts 14, leaves edit mode and removes any guide overlay.
        EventBus.getDefault().post(new TvAppButtonEvent(14));
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        if (guideView != null)
            rootView.removeView(guideView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * Before Android M the platform does not call onAttach(Context), so context is set here on
     * those versions.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            this.context = activity;
    }

    private void refreshAppList(String pkgName, int resultCode) {
        appItems = loadAppItems();
        LogUtil.info(TAG, "tvAppsInfoList.size=" + appItems.size());
        if (adapter != null) {
            adapter.setAppList(appItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deviceManager.removeConnectionListener(this);
    }

    /**
     * AppItem is passed where TVAppsInfo is expected, so the helpers below treat each row directly
     * as app info.
     */
    private TVAppRecyclerViewAdapter.AppActionListener adapterListener = new TVAppRecyclerViewAdapter.AppActionListener() {
        @Override
        public void onAppClick(TVAppRecyclerViewAdapter.AppItem appItem) {
            LogUtil.debug(TAG, "onOpenButtonClick");
            openApp(appItem);
        }

        @Override
        public void onAddHomeClick(TVAppRecyclerViewAdapter.AppItem appItem, int position) {
            LogUtil.debug(TAG, "onAddHomeBtnClick");
            addAppToHome(appItem, position);
        }

        @Override
        public void onUninstallClick(TVAppRecyclerViewAdapter.AppItem appItem, int position) {
            LogUtil.debug(TAG, "onDeleteBtnClick");
            deleteApp(appItem);
        }
    };

    class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private TopSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each item gets a top offset converted from 0 dp, with zero on the other sides.
            int spacing = DensityUtils.dipToPx(getActivity(), 0);
            outRect.set(0, spacing, 0, 0);
        }
    }

    private void addAppToHome(TVAppsInfo appItem, int position) {
        // Marking happens only when the app is not marked yet and the store reports success; a
        // duplicate is only logged.
        if (!appsDatabase.isAppMarked(macAddress, appItem)) {
            if (appsDatabase.addMarkedApp(macAddress, appItem)) {
                EventBus.getDefault().post(new AddedMoreAppsEvent());
                String content = getString(R.string.toast_add_app_to_home);
                Toast.makeText(getActivity(), content , Toast.LENGTH_SHORT).show();
                addedCount++;
                // Example: addedCount at 7 becomes 8 here, so the limit toast appears and every
                // row hides its add button. Below the limit only the tapped row is hidden;
                // position must index appItems, the list the adapter holds.
                if (addedCount == 8) {
                    String maxAppsMessage = String.format(getString(R.string.toast_add_app_max), 8);
                    Toast.makeText(getActivity(), maxAppsMessage, Toast.LENGTH_SHORT).show();
                    for (TVAppRecyclerViewAdapter.AppItem item : appItems) {
                        item.setAddHomeBtnVisible(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    appItems.get(position).setAddHomeBtnVisible(false);
                    adapter.notifyItemChanged(position);
                }
            }
        } else {
            LogUtil.debug(TAG, "已经添加过了 " + appItem.toString());
        }

    }

    private void openApp(TVAppsInfo appItem) {
        // Reports "app_open_tv" with the app name and asks AppManager to open the app. The tip
        // dialog is then shown whatever happens on the TV.
        BiReports.reportAppOperation("app_open_tv", appItem.getAppItem().name);
        AppManager.getInstance().openApp(appItem.getAppItem());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.open_app_tip));
        builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The confirm dialog is cancelable and cancelling does nothing. On confirm, the uninstall is
     * reported and requested, and the home mark is removed only if this app is stored for
     * macAddress, in which case addedCount drops by one and AddedMoreAppsEvent is posted.
     */
    private void deleteApp(final TVAppsInfo appItem) {

        String message = String.format(getActivity().getResources().getString(R.string.delete_dialog_message), appItem.getAppName());
        DeleteAppDialog dialog = new DeleteAppDialog(getActivity(), message,
                new DeleteAppDialog.DeleteAppListener() {
                    @Override
                    public void onConfirm() {
                        BiReports.reportAppOperation("app_uninstall", appItem.getAppItem().name);
                        AppManager.getInstance().uninstallApp(appItem.getAppItem());

                        List<TVAppsInfo> history = appsDatabase.getMarkedApps(macAddress);

                        if (containsApp(history, appItem)) {

                            appsDatabase.removeMarkedApp(macAddress, appItem);
                            addedCount--;
                            EventBus.getDefault().post(new AddedMoreAppsEvent());
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * When guide is true, any old overlay is replaced by a full-size GuideView added above every
     * other child. The highlight is placed from the screen width: right = width − 18dp, left =
     * right − 74dp, top = 20dp, bottom = top + 42dp. If dipToPx doubles dp on a 1080 px screen,
     * that gives 896, 40, 1044 and 124. Tapping the overlay removes it and reports the dismissal.
     */
    private void showGuide(boolean guide) {
        if (guide) {
            if (guideView != null) {
                rootView.removeView(guideView);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideView = new GuideView(getActivity(), getResources().getColor(R.color.black_ccp));
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int right = metrics.widthPixels - DensityUtils.dipToPx(getActivity(), 18);
            int top = DensityUtils.dipToPx(getActivity(), 20);
            int bottom = top + DensityUtils.dipToPx(getActivity(), 42);
            int left = right - DensityUtils.dipToPx(getActivity(), 74);
            Rect guideRect = new Rect(left, top, right, bottom);
            guideView.addRect(guideRect, 9, BitmapFactory.decodeResource(getResources(), R.drawable.guide_tv_app_list), 0);
            rootView.addView(guideView, rootView.getChildCount(), params);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(guideView);
                    screenController.onGuideDismissed();
                }
            });
        }
    }

}
