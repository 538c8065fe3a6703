/*
 * Hosts the app's main screen: four bottom tabs, each backed by a lazily created fragment, and a
 * header with connect, history and app-editing buttons. onCreate binds the views and registers a
 * broadcast receiver, a DeviceManager listener and an EventBus subscription. It then starts
 * MainService, opens the start page and asks UpdateManager to check for updates through a Handler.
 * Every tab switch goes through selectTab and showFragment, which share currentTab, fragmentCache
 * and currentIndex; needsRefresh links the applications tab to a HideEvent posted when another tab
 * is chosen. Connection events toggle the connect indicator and slide a not-connected bar, and
 * onDestroy undoes the registrations and exits the process.
 */
package com.ralsadex.tcast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.connection.view.ScanCodeActivity;
import com.ralsadex.tcast.onlinevideo.home.HomeHistoryActivity;
import com.ralsadex.tcast.onlinevideo.home.essence.EssenceFragment;
import com.ralsadex.tcast.onlinevideo.stream.StreamFragment;
import com.ralsadex.tcast.remotecontrol.MainRemoteActivity;
import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tcast.update.UpdateActivity;
import com.ralsadex.tcast.view.GuideView;
import com.ralsadex.tcast.view.TabView;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CameraPermissionCallback;
import unnamed.MeFragment;
import unnamed.TvAppButtonEvent;
import unnamed.EditAppButtonClickEvent;
import unnamed.EnterTvAppFragmentEvent;
import unnamed.HideEvent;
import unnamed.ConnectionDialog;
import unnamed.DialogProvider;
import unnamed.UpdateManager;
import unnamed.FunctionRegistry;
import unnamed.BiReports;
import unnamed.DensityUtils;
import unnamed.NotificationHelper;
import unnamed.PersonalPrefs;
import unnamed.EmptyMsgListener;
import unnamed.MsgListener;
import unnamed.DeviceManager;
import unnamed.ClientInfo;
import unnamed.KeyListener;
import unnamed.GuideController;
import unnamed.TvAppListFragment;

/**
 * Implements CameraPermissionCallback through scanWithCamera, ConnectionDialog.ConfirmCallback
 * through the two dismiss handlers, and OnClickListener for the header and tab views wired in
 * bindViews.
 */
public class MainActivity extends BaseActivity implements
        CameraPermissionCallback,
        ConnectionDialog.ConfirmCallback,
        View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static reference, set to the newest instance in each onCreate.
     */
    public static Context activeContext;

    private TabView tabHome;
    private TabView tabStream;
    private TabView tabMedia;
    private TabView tabMore;
    /**
     * The tab currently highlighted; onClick compares against it so that reselecting the same tab
     * does nothing.
     */
    private TabView currentTab;

    private RelativeLayout tabMoreLayout;
    private RelativeLayout tabMediaLayout;
    private RelativeLayout remoteVoiceLayout;
    private RelativeLayout tabStreamLayout;
    private RelativeLayout tabHomeLayout;

    private TextView titleView;
    private TextView connectText;
    private RelativeLayout connectLayout;
    private TextView historyView;
    private TextView editAppsView;
    private TextView editAppsDoneView;
    private ViewFlipper buttonSwitcher;

    private RelativeLayout notConnectLayout;

    private FragmentManager fragmentManager;

    /**
     * Set in onDestroy and checked by applyStartChannel so that no start page is opened after
     * destruction.
     */
    private boolean destroyed;

    private Handler messageHandler;
    private ConnectionDialog updateDialog;

    private final int mode = 1;

    /**
     * On a "different_clienttype" broadcast while the PersonalPrefs flag is still true (its
     * default), reads the clienttype extra, logs it and clears the flag, so later broadcasts are
     * ignored.
     */
    private BroadcastReceiver clientTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("different_clienttype".equals(intent.getAction())) {
                if (PersonalPrefs.getBooleanOr("first_report_clienttype", true)) {
                    String clienttype = intent.getStringExtra("clienttype");
                    Log.i("devtag", "dclienttype getintent =" + clienttype);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("TV_Model", clienttype);
                    PersonalPrefs.putBoolean("first_report_clienttype", false);
                }
            }
        }
    };
    /**
     * Supplied by the application object; decides whether the first-run guide overlay is shown and
     * records when it has been dismissed.
     */
    private GuideController guideController;
    private boolean tipShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no previously
        // added fragments, so fragmentCache always starts empty and showFragment creates each tab
        // fresh.
        super.onCreate(null);
        Log.v(TAG, "onCreate savedInstanceState = " + null);
        setContentView(R.layout.activity_main);
        activeContext = this;
        // Handles update-flow codes: 2 runs the once-a-day update prompt, 4 offers to install a
        // downloaded package, and 5 opens UpdateActivity directly.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        checkUpdate();
                        break;
                    case 4:
                        promptInstall();
                        break;
                    case 5:
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        fragmentManager = getFragmentManager();
        // bindViews must run before setConnectSelected and registerListeners, because connectText
        // and the clickable views are only assigned there.
        bindViews();
        setConnectSelected(DeviceManager.getInstance().isConnecting());
        registerListeners();
        startMainService();
        // Assigned before applyStartChannel, which asks it whether to show the guide overlay.
        guideController = ((NScreenApplication) getApplication()).getConnectionHelper();
        // Registered before applyStartChannel because opening the applications tab posts an event
        // that this activity itself subscribes to.
        EventBus.getDefault().register(this);
        applyStartChannel();
        // When the user-center feature is supported, reports on each launch whether a username is
        // stored (logged in) or not.
        if (FunctionRegistry.isFunctionSupported()) {
            String name = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.username");
            if (name == null || "".equals(name)) {
                BiReports.reportUserCenter("进入应用", "未登陆");
            } else {
                BiReports.reportUserCenter("进入应用", "已登陆");
            }
        }
        // The handler is passed in so that UpdateManager can post the codes handled above.
        UpdateManager.getInstance(getApplicationContext()).checkUpdate(messageHandler);
    }

    /**
     * Compares the saved page preference with the localized tab titles; any other value, including
     * a title saved under a different language, falls back to the home tab.
     */
    private void showPageFromSettings() {
        String myPage = PersonalPrefs.getString("com.ralsadex.globalnscreen.settings.mypage");
        if (myPage.equals(getString(R.string.title_applications))) {
            showApplications();
        } else if (myPage.equals(getString(R.string.category))) {
            showCategory();
        } else if (myPage.equals(getString(R.string.title_me))) {
            showMe();
        } else {
            showHome();
        }
    }

    /**
     * Returns true when no timestamp is stored or more than 24 hours have passed since the stored
     * one, and then stores the current time rounded down to UTC midnight. Example: at 90,000,000
     * ms the remainder is 3,600,000, so 86,400,000 is stored; the next true result needs a time
     * above 172,800,000, the next UTC midnight, so it fires at most once per UTC day.
     */
    private boolean isNewDay() {
        long lastMillis = PersonalPrefs.getLong("last_millis");
        long currentMillis = System.currentTimeMillis();

        Calendar today = Calendar.getInstance();
        today.getTime();
        Log.d(TAG, "isNewDay currentMillis = " + currentMillis + ", lastMillis = " + lastMillis);
        if (lastMillis == 0 || currentMillis > lastMillis + 86400000L) {
            long remainder = currentMillis % 86400000L;
            Log.d(TAG, "isNewDay offset = " + remainder);
            PersonalPrefs.putLong("last_millis", currentMillis - remainder);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the update prompt at most once per day. Choosing update opens UpdateActivity with
     * "direct" set and resets last_millis to 0, so the next check prompts again whatever the date.
     */
    private void checkUpdate() {
        if (!isNewDay()) {
            Log.v(TAG, "checkUpdate is not a new day");
            return;
        }
        // The dialog manager is fetched lazily and shared by both prompts and by the activity's
        // own ConfirmCallback methods.
        if (updateDialog == null) {
            updateDialog = DialogProvider.getDialogManager();
        }
        updateDialog.showConfirmDialog(this, R.string.update_new, R.string.update_now, R.string.update_later,
                new ConnectionDialog.ConfirmCallback() {
                    @Override
                    public void onNegativeSelected(View view) {
                        updateDialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveSelected(View view) {
                        updateDialog.dismissDialog();
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("direct", true);
                        startActivity(intent);
                        PersonalPrefs.putLong("last_millis", 0L);
                    }
                });
    }

    /**
     * Unlike checkUpdate, this prompt has no daily limit and opens UpdateActivity without the
     * "direct" extra.
     */
    private void promptInstall() {
        if (updateDialog == null) {
            updateDialog = DialogProvider.getDialogManager();
        }
        updateDialog.showConfirmDialog(this, R.string.update_apk_downloaded_tip, R.string.update_install, R.string.update_later,
                new ConnectionDialog.ConfirmCallback() {
                    @Override
                    public void onNegativeSelected(View view) {
                        updateDialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveSelected(View view) {
                        updateDialog.dismissDialog();
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Both registrations are undone in onDestroy and must stay paired with those calls.
     */
    private void registerListeners() {
        IntentFilter clientTypeFilter = new IntentFilter();
        clientTypeFilter.addAction("different_clienttype");
        registerReceiver(clientTypeReceiver, clientTypeFilter);
        DeviceManager.getInstance().addListener(connectionListener);
    }

    /**
     * The selected state of the connect text reflects whether DeviceManager reports a connection.
     */
    private void setConnectSelected(boolean selected) {
        connectText.setSelected(selected);
    }

    private void bindViews() {
        tabHome = (TabView) findViewById(R.id.tab_home);
        tabStream = (TabView) findViewById(R.id.tab_stream);
        tabMedia = (TabView) findViewById(R.id.tab_media);
        tabMore = (TabView) findViewById(R.id.tab_more);
        tabMoreLayout = (RelativeLayout) findViewById(R.id.tab_more_layout);
        tabMediaLayout = (RelativeLayout) findViewById(R.id.tab_media_layout);
        remoteVoiceLayout = (RelativeLayout) findViewById(R.id.remote_voice_layout);
        tabStreamLayout = (RelativeLayout) findViewById(R.id.tab_stream_layout);
        tabHomeLayout = (RelativeLayout) findViewById(R.id.tab_home_layout);
        // The tab containers, voice remote, connect, history and not-connected views all route to
        // onClick; the two edit buttons use editClickListener instead.
        tabMoreLayout.setOnClickListener(this);
        tabMediaLayout.setOnClickListener(this);
        tabStreamLayout.setOnClickListener(this);
        tabHomeLayout.setOnClickListener(this);
        remoteVoiceLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tab_title);
        connectText = (TextView) findViewById(R.id.head_tv_connect);
        connectLayout = (RelativeLayout) findViewById(R.id.connect_layout);
        historyView = (TextView) findViewById(R.id.history_layout);
        notConnectLayout = (RelativeLayout) findViewById(R.id.not_connect_layout);

        // Holds the header button sets chosen by TvAppButtonEvent values.
        buttonSwitcher = (ViewFlipper) findViewById(R.id.button_switch_layout);
        editAppsView = (TextView) findViewById(R.id.edit_apps);
        editAppsDoneView = (TextView) findViewById(R.id.edit_apps_done);

        connectLayout.setOnClickListener(this);
        historyView.setOnClickListener(this);
        notConnectLayout.setOnClickListener(this);

        editAppsView.setOnClickListener(editClickListener);
        editAppsDoneView.setOnClickListener(editClickListener);
    }

    /**
     * Fragments created so far, keyed by the Fragments constants; currentIndex stays -1 until the
     * first fragment is shown.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private int currentIndex = -1;

    /**
     * Creates the fragment for an index on first use and adds it to tab_content, then hides the
     * previous one and shows the new one in a single transaction. Example: moving from ESSENCE (0)
     * to STREAM (1) for the first time adds and caches a StreamFragment, hides fragment 0 and
     * shows 1. Re-showing the current index hides and shows the same fragment, so it stays
     * visible.
     */
    public void showFragment(int fragmentIndex) {
        Fragment fragment = fragmentCache.get(fragmentIndex);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            switch (fragmentIndex) {
                case Fragments.ESSENCE:
                    fragment = new EssenceFragment();
                    break;
                case Fragments.STREAM:
                    fragment = new StreamFragment();
                    break;
                case Fragments.TVAPP:
                    fragment = new TvAppListFragment();
                    break;
                case Fragments.ME:
                    fragment = new MeFragment();
                    break;
                default:
                    // An unknown index returns without committing, so the visible fragment and
                    // currentIndex stay as they are.
                    return;
            }
            transaction.add(R.id.tab_content, fragment);
            fragmentCache.put(fragmentIndex, fragment);
        }
        if (currentIndex != -1) {
            Fragment oldFragment = fragmentCache.get(currentIndex);
            transaction.hide(oldFragment);
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets this commit even after the state has been saved, at the
        // cost of the change being lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        currentIndex = fragmentIndex;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Set when the applications tab is entered; flushPendingRefresh posts a HideEvent once the
     * user moves to another tab, then clears it.
     */
    private boolean needsRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        // 初始化个人首选项
        PersonalPrefs.init(this.getApplicationContext());
        // Read here only for logging.
        boolean visible = PersonalPrefs.getBoolean("com.ralsadex.globalnscreen.tvremote.switch");
        Log.d(TAG, "onResume visible = " + visible);
        // Cancels notification 200 each time the screen comes back.
        new NotificationHelper(this).cancelNotification(200);
        // A launch intent with channel "mirror" opens the Me tab through its click handler, which
        // does nothing if that tab is already current.
        if (getIntent().getStringExtra("channel") != null && getIntent().getStringExtra("channel").equals("mirror")) {
            tabMoreLayout.performClick();
        }
        // The not-connected bar is shown whenever no device is connected and hidden otherwise.
        if (!DeviceManager.getInstance().isConnecting()) {
            animateConnectBar(true);
        } else {
            animateConnectBar(false);
        }
    }

    /**
     * tipShown tracks whether the bar is raised, so repeated calls with the same value start no
     * new animation. Showing animates translationY from 0 to minus 29 dp over 600 ms; hiding
     * animates it from 0 to plus 29 dp.
     */
    private void animateConnectBar(boolean show) {
        if (show && !tipShown) {
            tipShown = true;
            ObjectAnimator.ofFloat(notConnectLayout, "translationY", 0, -DensityUtils.dipToPx(this, 29))
                    .setDuration(600)
                    .start();
        } else if (!show && tipShown){
            tipShown = false;
            ObjectAnimator.ofFloat(notConnectLayout, "translationY", 0, DensityUtils.dipToPx(this, 29))
                    .setDuration(600)
                    .start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the main thread. Besides outside posts, it also runs when showApplications posts
     * this event type, switching to the apps tab, setting the install title and marking
     * needsRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterTvAppFragmentEvent(EnterTvAppFragmentEvent event) {
        showFragment(Fragments.TVAPP);
        selectTab(Fragments.TVAPP);
        titleView.setText(R.string.title_app_install);
        needsRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTvAppFragmentChangeButtonEvent(TvAppButtonEvent event) {
        // Value 12 shows the second button set, 13 the third, and any other value the first.
        switch (event.getValue()) {
            case 12:
                buttonSwitcher.setDisplayedChild(1);
                break;
            case 13:
                buttonSwitcher.setDisplayedChild(2);
                break;
            default:
                buttonSwitcher.setDisplayedChild(0);
                break;
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_apps:
                    // 34211 and 34112 are posted as EditAppButtonClickEvent for the start and finish of app
                    // editing.
                    EventBus.getDefault().post(new EditAppButtonClickEvent(34211));
                    break;
                case R.id.edit_apps_done:
                    EventBus.getDefault().post(new EditAppButtonClickEvent(34112));
                    break;
                default:
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Undoes the EventBus, receiver and DeviceManager registrations made in onCreate, stops
        // MainService and drops pending update messages 2 and 4.
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, MainService.class));
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(4);
        unregisterReceiver(clientTypeReceiver);
        DeviceManager.getInstance().removeListener(connectionListener);
        destroyed = true;
        // Ends the whole process, so no other activity or service of this app keeps running after
        // this screen is destroyed.
        System.exit(0);
    }

    @Override
    public void onClick(View view) {
        // A tab click switches only when that tab is not already current, which also avoids
        // duplicate BI reports and refresh events.
        switch (view.getId()) {
            case R.id.tab_home_layout:
                if (currentTab != tabHome) {
                    showHome();
                }
                break;
            case R.id.tab_stream_layout:
                if (currentTab != tabStream)
                    showCategory();
                break;
            case R.id.tab_media_layout:
                if (currentTab != tabMedia)
                    showApplications();
                break;
            case R.id.tab_more_layout:
                if (currentTab != tabMore) {
                    showMe();
                }
                break;
            case R.id.remote_voice_layout:
                MainRemoteActivity.launch(this);
                BiReports.reportButtonClick(getResources().getString(R.string.bi_remote_control), "");
                break;
            case R.id.connect_layout:
                BiReports.reportButtonClick(getResources().getString(R.string.bi_tv_connect), "");
                Intent intent = new Intent(this, ConnectActivity.class);
                startActivity(intent);
                break;
            case R.id.history_layout:
                Log.i("HomeHistoryActivity", "start hisAcitity");
                // When the user-center feature is supported and the stored token equals the empty
                // string, the login screen opens instead of history; the BI report is sent in both
                // cases.
                if (FunctionRegistry.isFunctionSupported() && "".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"))) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent historyIntent = new Intent(this, HomeHistoryActivity.class);
                    startActivity(historyIntent);
                }
                BiReports.reportButtonClick(getResources().getString(R.string.bi_home_history), "");
                break;
            // Opens the same connection screen as the connect button, through
            // ConnectActivity.launch, but sends no BI report.
            case R.id.not_connect_layout:
                ConnectActivity.launch(this);
                break;
        }
    }

    /**
     * Each tab helper highlights its tab, shows its fragment, sets the title, sends a BI click
     * report and sets the history button's visibility; only the home tab shows that button.
     */
    private void showCategory() {
        selectTab(Fragments.STREAM);
        showFragment(Fragments.STREAM);
        titleView.setText(R.string.category);
        BiReports.reportButtonClick(getResources().getString(R.string.bi_category), "");
        flushPendingRefresh();
        historyView.setVisibility(View.GONE);
    }

    private void showMe() {
        selectTab(Fragments.ME);
        showFragment(Fragments.ME);
        titleView.setText(R.string.title_me);
        BiReports.reportButtonClick(getResources().getString(R.string.bi_me), "");
        flushPendingRefresh();
        historyView.setVisibility(View.GONE);
    }

    private void showHome() {
        selectTab(Fragments.ESSENCE);
        showFragment(Fragments.ESSENCE);
        titleView.setText(R.string.home_title);
        BiReports.reportButtonClick(getResources().getString(R.string.bi_home), "");
        flushPendingRefresh();
        historyView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other tab helpers, this one sets needsRefresh instead of flushing it, so the
     * HideEvent goes out when the user later leaves this tab.
     */
    private void showApplications() {
        selectTab(Fragments.TVAPP);
        showFragment(Fragments.TVAPP);
        titleView.setText(R.string.title_applications);
        // This activity subscribes to EnterTvAppFragmentEvent on the main thread and this code
        // runs on the main thread, so the post calls onEnterTvAppFragmentEvent at once. That call
        // re-shows the same fragment and replaces the title with title_app_install. Being sticky,
        // the event also reaches subscribers that register later.
        EventBus.getDefault().postSticky(new EnterTvAppFragmentEvent(3434));
        BiReports.reportButtonClick(getResources().getString(R.string.bi_Application), "");
        needsRefresh = true;
        historyView.setVisibility(View.GONE);
    }

    /**
     * Posts HideEvent only when leaving the applications tab, then clears the flag so that it is
     * posted once per visit.
     */
    private void flushPendingRefresh() {
        if (needsRefresh) {
            EventBus.getDefault().post(new HideEvent());
        }
        needsRefresh = false;
    }

    /**
     * Moves the highlight from the previous tab to the one for tabIndex; an unknown index returns
     * right after deselecting, leaving no tab highlighted.
     */
    private void selectTab(int tabIndex) {
        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        switch (tabIndex) {
            case Fragments.ESSENCE:
                currentTab = tabHome;
                break;
            case Fragments.STREAM:
                currentTab = tabStream;
                break;
            case Fragments.TVAPP:
                currentTab = tabMedia;
                break;
            case Fragments.ME:
                currentTab = tabMore;
                break;
            default:
                return;
        }
        if (currentTab != null) {
            currentTab.setSelected(true);
        }
        // When getResolutionInfo().overSea() is false, selecting the stream tab re-applies
        // pendingChannel.
        if (!((NScreenApplication) getApplication()).getResolutionInfo().overSea() && currentTab == tabStream) {
            setChannel(pendingChannel);
        }
    }

    /**
     * Keeps the header in step with DeviceManager connections: an open highlights connect and
     * hides the bar, and a close does the reverse.
     */
    private MsgListener connectionListener = new EmptyMsgListener() {
        @Override
        public void onOpen(ClientInfo client) {
            setConnectSelected(true);
            animateConnectBar(false);
        }

        @Override
        public void onClose(ClientInfo client) {
            setConnectSelected(false);
            animateConnectBar(true);
        }
    };

    /**
     * From Android O a background-started service must be started with startForegroundService; the
     * Operations extra tells MainService that the main app started it.
     */
    private void startMainService() {
        Intent intent = new Intent();
        intent.setClass(this, MainService.class);
        intent.putExtra(Operations.OPERATION, Operations.OPERATION_MAIN_APP);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else {
            startService(intent);
        }
    }

    /**
     * Listeners get each key first, in insertion order; the first one that returns true consumes
     * the key and stops further handling.
     */
    private List<KeyListener> keyListeners = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (KeyListener listener : keyListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                Log.d(TAG, "onKeyDown return true, listener = " + listener);
                return true;
            }
        }
        // For back, calls the application's finishCurrentActivity, stops any update download,
        // resets the domain-test flag, reports leaving and finishes; super.onKeyDown still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((NScreenApplication) getApplication()).finishCurrentActivity();
            UpdateManager.getInstance(getApplicationContext()).stopDownload();
            PersonalPrefs.putBoolean("is_domain_test", false);
            BiReports.reportLeave("1");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Skipped once destroyed; otherwise opens the Me tab for a "mirror" launch or else the saved
     * start page, then overlays the guide if guideController asks for it.
     */
    private void applyStartChannel() {
        if (!destroyed) {

            if (getIntent().getStringExtra("channel") != null && getIntent().getStringExtra("channel").equals("mirror")) {
                tabMoreLayout.performClick();
            } else {
                showPageFromSettings();
            }

            if (guideController.shouldShowGuide()) {
                showGuide();
            }
        }
    }

    /**
     * ConfirmCallback implementation for this activity: both buttons only dismiss the shared
     * update dialog.
     */
    @Override
    public void onNegativeSelected(View view) {
        updateDialog.dismissDialog();
    }

    @Override
    public void onPositiveSelected(View view) {
        updateDialog.dismissDialog();
    }

    /**
     * Last channel stored by setChannel; re-applied whenever the stream tab is selected.
     */
    private String pendingChannel;

    /**
     * Stores the channel only when getResolutionInfo().overSea() is false; otherwise the call has
     * no effect.
     */
    public void setChannel(String channel) {
        if (!((NScreenApplication) getApplication()).getResolutionInfo().overSea()) {
            pendingChannel = channel;
            if (channel != null) {
                if (channel.equals("101")) {
                } else if (channel.equals("102")) {
                }
            }
        }
    }

    /**
     * Forwards results to the fragment now shown, including the overlay-permission result (request
     * code 100) started in BaseOldActivity.onCreate. While currentIndex is -1 the lookup returns
     * null and nothing is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "——mainActivity Result——");
        Fragment fragment = fragmentCache.get(currentIndex);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The new intent is not stored with setIntent, so onResume and applyStartChannel keep reading
     * the original launch intent; the "mirror" case is handled here directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent.getStringExtra("channel") != null && intent.getStringExtra("channel").equals("mirror")) {
            tabMoreLayout.performClick();
            new NotificationHelper(this).cancelNotification(200);

        }
    }
    /**
     * Adds a full-screen GuideView on top of the content that highlights the voice-remote and
     * connect buttons with their guide images; a tap anywhere removes it and tells guideController
     * that it has been shown.
     */
    private void showGuide() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        final GuideView guideView = new GuideView(MainActivity.this, getResources().getColor(R.color.black_ccp));

        guideView.setMaskColor(R.color.black_ccp);
        guideView.addTargetView(remoteVoiceLayout,
                4,
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_remote),
                1);

        guideView.addTargetView(connectLayout,
                8,
                BitmapFactory.decodeResource(getResources(), R.drawable.guide_cast_to_tv),
                1);
        content.addView(guideView, content.getChildCount(), params);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(guideView);
                guideController.markGuideShown();
            }
        });
    }
    /**
     * Request code shared by scanWithCamera and onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "requestCode="+requestCode);

        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                Log.d(TAG, "requestCode=PERMISSION_REQUEST_CAMERA---"+grantResults.length+";"+"grantResults[0]="
                        + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));

                // An empty result array is treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "111111111requestCode=PERMISSION_REQUEST_CAMERA");
                    startActivity(new Intent(MainActivity.this, ScanCodeActivity.class));
                } else {
                    Log.d(TAG, "22222222requestCode=PERMISSION_REQUEST_CAMERA");
                    // The non-cancelable dialog offers to open this app's system settings page,
                    // where the camera permission can be granted; the cancel button only closes
                    // it.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permission_dialog_title)
                            .setMessage(R.string.camera_permission_dialog_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.camera_permission_dialog_positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(TAG, "onClick: 跳转到设置页面！");
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Log.d(TAG, "getPackageName(): " + getPackageName());
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.uninstall_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void scanWithCamera() {
        // Opens the scanner at once if the camera permission is held; otherwise the request's
        // result arrives in onRequestPermissionsResult, which opens the scanner on a grant.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(MainActivity.this, ScanCodeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Extra key and value that startMainService sends to MainService.
     */
    private static class Operations {
        public static final String OPERATION = "operation";
        public static final int OPERATION_MAIN_APP = 100;
    }

    /**
     * Tab indices used as fragmentCache keys and by selectTab; showFragment's switch covers
     * exactly these four.
     */
    private static class Fragments {
        public static final int ME = 3;
        public static final int TVAPP = 2;
        public static final int ESSENCE = 0;
        public static final int STREAM = 1;
    }
}
