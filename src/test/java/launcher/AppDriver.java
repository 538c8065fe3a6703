/*
 * Runs an Android app under Robolectric the way the phone's system would, driven by text commands
 * a user types. launch() registers the phone's other apps, finds the launcher activity and starts
 * it. After every step, pump() takes the activity and service starts Robolectric has queued and
 * builds controllers for them on a stack. It also picks up permission requests and tears down
 * finishing screens. execute() finds views in the top window and in overlay windows, sends
 * touches, keys, typed text and results, then runs the main looper for 300 ms of real time. The
 * stack, the service map and the pending permission, overlay page and recognizer are shared:
 * printScreen reports them, and the allow, deny, back and say commands answer them.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.io.File;
import java.lang.reflect.Field;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The host's part, as Android would do it under Robolectric: starts the launcher activity, follows
 * each activity and service the app starts, answers permission requests as the user says, runs
 * the main looper in real time, prints what the user sees and carries out the user's commands.
 * It reaches into no app class.
 */
public class AppDriver {
    /**
     * One tick of run(): the thread sleeps this long and the main looper's clock then moves by the
     * same amount, so delayed tasks fire at about real time. touch() also waits one tick between
     * move events.
     */
    private static final long STEP_MS = 20;
    private final Application app;
    private final PrintStream out;
    /**
     * Controllers in the order their activities started; the last one is the top screen. Only the
     * app's own activities are kept here.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One service instance per class name; a later start of the same class reuses it.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Either an ACTION_REQUEST_PERMISSIONS Intent or a ShadowActivity.PermissionsRequest; null
     * when nothing waits. answerPermission tells the two apart by type.
     */
    private Object pendingPermission;
    /** Permission requests already shown to the user. */
    private final Set<Object> answered = new LinkedHashSet<>();
    /** The last intent the app handed to another app of the phone. */
    public Intent lastOtherAppIntent;
    /**
     * The toast text already printed, so printScreen prints each toast once; two toasts in a row
     * with the same text print only once.
     */
    private String lastToast;
    /** The system's "display over other apps" page, while it is open over the app. */
    private Intent overlayPage;
    /** The speech recognizer the app opened, while it listens. */
    private Intent recognizer;
    /** The text field typed into last (for the keyboard's action key). */
    private TextView lastTyped;
    /** The screens started while the host follows the app's last step. */
    private final List<Activity> startedNow = new ArrayList<>();
    /** The app's process ended on its own and no screen is left. */
    private boolean closed;

    /**
     * Nothing is set up here: launch() or startActivity() must run before any command.
     */
    public AppDriver(Application app, PrintStream out) {
        this.app = app;
        this.out = out;
    }

    /** Wi-Fi connected with the phone's address 127.0.0.1, as the device would report it. */
    public void connectWifi() throws IOException {
        // The active network becomes a connected Wi-Fi network, and WifiManager reports the
        // address, SSID and BSSID below. The SSID keeps its quotes because Android reports UTF-8
        // SSIDs that way.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("\"HomeWifi\"");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        WifiManager wifiManager = (WifiManager) app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * The phone's other apps, as a device has them: settings screens, a browser, a share target,
     * the package installer. An intent nothing handles fails as on a device.
     */
    private void installDeviceApps() throws Exception {
        // Each row holds the package, a label that is also the class suffix, the action, a data
        // scheme or null, and a MIME type or null. For example, the first row gives the component
        // com.android.settings/com.android.settings.Settings, with a filter for the
        // overlay-permission action and the scheme "package".
        String[][] apps = {
                {"com.android.settings", "Settings", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package", null},
                {"com.android.settings", "Settings", Settings.ACTION_WIFI_SETTINGS, null, null},
                {"com.android.settings", "Settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package", null},
                {"com.android.settings", "Settings", Settings.ACTION_WIRELESS_SETTINGS, null, null},
                {"com.android.browser", "Browser", Intent.ACTION_VIEW, "http", null},
                {"com.android.browser", "Browser", Intent.ACTION_VIEW, "https", null},
                {"com.android.messaging", "Messages", Intent.ACTION_SEND, null, "image/*"},
                {"com.android.packageinstaller", "Installer", Intent.ACTION_VIEW, "content", "application/vnd.android.package-archive"},
                {"android", "Chooser", Intent.ACTION_CHOOSER, null, null},
                {"com.android.speech", "Voice", RecognizerIntent.ACTION_RECOGNIZE_SPEECH, null, null},
                {"org.robolectric.permissioncontroller", "GrantPermissions", PackageManager.ACTION_REQUEST_PERMISSIONS, null, null},
        };
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String[] a : apps) {
            // Rows of one package with the same label make one component, so its filters add up:
            // Settings ends with four filters.
            ComponentName component = new ComponentName(a[0], a[0] + "." + a[1]);
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = a[1];
            IntentFilter filter = new IntentFilter(a[2]);
            // Implicit starts resolve only activities whose filter has CATEGORY_DEFAULT, so
            // without it no row would match.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (a[3] != null) {
                filter.addDataScheme(a[3]);
            }
            if (a[4] != null) {
                filter.addDataType(a[4]);
            }
            pm.addIntentFilterForActivity(component, filter);
        }
        // After this, a start that no registered activity resolves throws
        // ActivityNotFoundException in the app.
        shadowOf(app).checkActivities(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's media decoder: every file plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Starts an activity by its intent, as the system does for another app's request. */
    public void startActivity(Intent intent) {
        // pump() follows whatever the new screen starts or requests while it is created.
        start(intent);
        pump();
    }

    /** Starts the activity the manifest names as the launcher. */
    public void launch() throws Exception {
        installDeviceApps();
        // When this system property names a file, PhoneMedia loads it and is registered as the
        // content provider for the authority "media".
        String media = System.getProperty("phone.media");
        if (media != null) {
            PhoneMedia.load(new File(media));
            Robolectric.setupContentProvider(PhoneMedia.class, "media");
        }
        // pump() catches ProcessEnd.Exit from follow() and handles it as the app's process ending.
        ProcessEnd.watch();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only the app's own package is searched, and the first match is taken; if there is none,
        // get(0) throws.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The class name is made explicit, so start() sees a component in the app's package and
        // builds the activity.
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        pump();
    }

    /** The app goes to the background and its services stop (its screens are not destroyed). */
    public void shutdown() {
        // Only the top screen is paused and stopped, because start() already stopped each screen
        // it covered. The controllers are then dropped without being destroyed.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.clear();
        destroyServices();
        // Runs the main-looper work that onStop and onDestroy posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void destroyServices() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }

    public Activity top() {
        // Null when no screen is on the stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given real time, following what the app asks of Android. */
    public void run(long millis) {
        // The do-while runs at least one tick even for 0 ms; run(100) gives about five ticks, each
        // followed by pump().
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the run at once.
                return;
            }
            // Moves the looper's clock by one step and runs every task that falls due in it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            pump();
        } while (System.currentTimeMillis() < end);
    }

    private void pump() {
        // Cleared first, so processEnded sees only the screens started during this follow.
        startedNow.clear();
        try {
            follow();
        } catch (ProcessEnd.Exit exit) {
            processEnded();
        }
    }

    /**
     * The app ended its own process: Android starts again the screen that the app had just asked
     * for (the task's top), in a new process; with none, the app is closed.
     */
    private void processEnded() {
        // Takes the last screen started in this pump that is neither finishing nor destroyed.
        // Example: if the app starts A, then B, and then exits, B is started again in the new
        // process.
        out.println("[system] the app's process ended");
        Intent again = null;
        for (Activity started : startedNow) {
            if (!started.isFinishing() && !started.isDestroyed()) {
                again = started.getIntent();
            }
        }
        stack.clear();
        destroyServices();
        // Drops the starts the old process queued, so they are not followed after the restart.
        shadowOf(app).clearNextStartedActivities();
        if (again == null) {
            out.println("[system] the app closed");
            closed = true;
        } else {
            out.println("[system] starts " + again.getComponent().getShortClassName() + " again");
            // A copy of the intent with its flags cleared, so flags such as CLEAR_TASK are not
            // applied to the new stack.
            start(new Intent(again).setFlags(0));
            pump();
        }
    }

    /**
     * Each round starts the queued services and activities, holds back permission requests,
     * removes finishing screens, and then idles the looper. It ends after a round that changed
     * nothing, or after 20 rounds; anything still queued then is left for the next pump.
     */
    private void follow() {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // A permission request is held as pending rather than started, until the user
                // types allow, deny or back.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    pendingPermission = next;
                } else {
                    start(next);
                }
                changed = true;
            }
            Activity top = top();
            // The shadow keeps returning the same last request, and answered.add is false for one
            // already seen, so each request is raised only once. Nothing is picked up while
            // another request waits.
            if (top != null && pendingPermission == null) {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    pendingPermission = request;
                }
            }
            // The walk goes from the top down, so removing index i does not shift the entries
            // still to visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // For the top screen, the order follows Android: the finished screen pauses,
                    // the one below gets the result and restarts and resumes, and only then is the
                    // finished screen stopped and destroyed.
                    if (wasTop) {
                        controller.pause();
                        deliverResult(controller.get());
                        if (!stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().resume();
                        }
                    }
                    controller.stop().destroy();
                    changed = true;
                }
            }
            // Runs the work that the lifecycle calls posted, so the next round sees any starts
            // they queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) {
                return;
            }
        }
    }

    /**
     * The result goes to the new top, with the finished screen's own intent as the request, so the
     * shadow can match it to the request code it was started with.
     */
    private void deliverResult(Activity finished) {
        if (!stack.isEmpty()) {
            receive(top(), finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** The result of the request reaches the activity, if it asked for one. */
    private static void receive(Activity activity, Intent request, int resultCode, Intent data) {
        try {
            // If the activity did not start this intent for a result, receiveResult throws; the
            // exception is caught and ignored.
            shadowOf(activity).receiveResult(request, resultCode, data);
        } catch (RuntimeException notStartedForResult) {
            // the activity did not ask for a result
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // Any intent with no component, or with another package's component, counts as another
        // app, even an implicit one the app itself could handle. It is logged and kept in
        // lastOtherAppIntent, and no screen is built. The overlay page and the speech recognizer
        // stay open until the user answers them.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            out.println("[system] opens another app: " + intent.getAction() + " " + intent.getDataString());
            lastOtherAppIntent = intent;
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                overlayPage = intent;
            } else if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
                recognizer = intent;
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            // The class is loaded by its name; if no class is found, the start is reported and
            // skipped.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            out.println("[host] no activity for " + intent);
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK finishes every screen on the stack. follow() then removes them, because it
        // checks isFinishing.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finishes screens from the top down, to the first one of the same class;
            // that one stays, and a new instance is still built above it.
            for (int i = stack.size() - 1; i >= 0 && stack.get(i).get().getClass() != type; i--) {
                stack.get(i).get().finish();
            }
        }
        // The screen below is paused before the new one is set up and stopped afterwards, in
        // Android's order. A screen that is already finishing is skipped, because follow() tears
        // it down.
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        // setup() takes the new activity through create, start, resume and visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        startedNow.add(top());
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                // The controller of the covered screen is found by identity with its activity.
                if (c.get() == below) {
                    c.stop();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // For a null component, Class.forName(null) throws NullPointerException, which is reported
        // like an unknown class.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Service service = name == null ? null : services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
                // Only on first creation: the binder from onBind is registered, so the app's
                // bindService calls for this component receive it.
                shadowOf(app).setComponentNameAndServiceForBindService(
                        new ComponentName(app, name), service.onBind(intent));
            }
            // Every start request reaches onStartCommand, with flags 0 and startId 1.
            service.onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            out.println("[host] no service for " + intent);
        }
    }

    /** The system's permission dialog, answered by the user. */
    private void answerPermission(boolean allow) {
        Activity top = top();
        // An Intent request gets an activity result carrying the names and results extras. A
        // shadow PermissionsRequest gets onRequestPermissionsResult called directly. Either way,
        // the pending request is then cleared.
        if (pendingPermission instanceof Intent) {
            Intent request = (Intent) pendingPermission;
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = results(names, allow);
            Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(top).receiveResult(request, Activity.RESULT_OK, data);
        } else if (pendingPermission instanceof ShadowActivity.PermissionsRequest) {
            ShadowActivity.PermissionsRequest request = (ShadowActivity.PermissionsRequest) pendingPermission;
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    results(request.requestedPermissions, allow));
        }
        pendingPermission = null;
    }

    /**
     * On allow, every name is granted to the app, so its later permission checks pass; deny
     * revokes nothing. Example: [CAMERA, RECORD_AUDIO] gives [0, 0] on allow and [-1, -1] on deny.
     */
    private int[] results(String[] names, boolean allow) {
        if (allow) {
            shadowOf(app).grantPermissions(names);
        }
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return results;
    }

    /** What shows on top: a popup of the top screen, else the newest dialog, else the top activity's window. */
    public View screenRoot() {
        // This order makes a popup hide a dialog, and a dialog hide the screen, for texts, lookups
        // and screenshots.
        PopupWindow popup = popup();
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The shown popup of the top screen (a popup whose screen is gone is not seen). */
    private PopupWindow popup() {
        // Only the latest popup is checked; an older popup still showing is not seen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        Context context = popup.getContentView().getContext();
        // Unwraps ContextWrappers until an Activity is reached. The popup counts if its screen is
        // the top one, or if it belongs to no activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top() ? popup : null;
    }

    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest backwards and skips dismissed dialogs.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The windows the app shows over other apps (the floating remote). */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        // Views added through the window manager count only if they are shown and of the overlay
        // type.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams && view.isShown()
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }

    /** What the user can reach: the top window, then the windows over other apps. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // The top window comes first, so onScreen prefers its matches over those in overlays.
        View screen = screenRoot();
        if (screen != null) {
            roots.add(screen);
        }
        roots.addAll(overlays());
        return roots;
    }

    /** The visible texts of what shows on top, joined by " | ". */
    public String screenText() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            // A fresh throwaway set each time, since only the texts are wanted here.
            collect(root, texts, new LinkedHashSet<String>());
        }
        return String.join(" | ", texts);
    }

    /** The app ended its process with no screen left. */
    public boolean appClosed() {
        return closed;
    }

    /** Prints the visible texts and the ids of the clickable views. */
    public void printScreen() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.println("[toast] " + toast);
            lastToast = toast;
        }
        // The permission message wins over the overlay message, in the same order that allow and
        // deny answer them.
        if (pendingPermission != null) {
            out.println("[system] the app asks for permissions: answer with 'allow' or 'deny'");
        } else if (overlayPage != null) {
            out.println("[system] Settings, 'Display over other apps' for this app, is open: answer with 'allow' or 'deny'");
        }
        if (recognizer != null) {
            out.println("[system] the speech recognizer listens: 'say <text>'");
        }
        Activity top = top();
        View root = screenRoot();
        boolean popup = popup() != null;
        // Example header: "== MainActivity + popup ==". "+ dialog" appears only when no popup
        // shows.
        out.println("== " + (top == null ? "(no screen)" : top.getClass().getSimpleName())
                + (popup ? " + popup" : root != null && dialog() != null ? " + dialog" : "") + " ==");
        if (root == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        Set<String> clickable = new LinkedHashSet<>();
        collect(root, texts, clickable);
        out.println("texts: " + String.join(" | ", texts));
        out.println("clickable: " + String.join(", ", clickable));
        for (View overlay : overlays()) {
            texts.clear();
            clickable.clear();
            collect(overlay, texts, clickable);
            out.println("over other apps: " + String.join(" | ", texts) + "; clickable: " + String.join(", ", clickable));
        }
    }

    /**
     * Depth-first, parent before children; a hidden view skips its whole subtree. An EditText's
     * text is prefixed with its id name, as in "[search] cats". A view is listed as clickable if
     * it is clickable or an EditText and has a named resource id; the set keeps the first order
     * and drops repeats.
     */
    private void collect(View view, List<String> texts, Set<String> clickable) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add((view instanceof EditText ? "[" + name(view) + "] " : "") + text.toString().trim());
            }
        }
        if ((view.isClickable() || view instanceof EditText) && view.getId() != View.NO_ID && name(view) != null) {
            clickable.add(name(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, clickable);
            }
        }
    }

    private static String name(View view) {
        try {
            // Ids that are not in the resources, such as generated ones, make this throw, and null
            // is returned instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first shown view that passes the check: on the top window, then over other apps. */
    private View onScreen(Predicate<View> check) {
        for (View root : roots()) {
            View found = first(root, check);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view with the id name, or a text view showing the text (either may be null). */
    private static Predicate<View> named(String idName, String text) {
        // The text must equal the trimmed shown text exactly; a partial match does not count.
        return v -> (idName != null && idName.equals(name(v)))
                || (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** A row of a list (a child of a list view) that shows the text. */
    private static Predicate<View> row(String text) {
        // Matches only a direct child of an AdapterView or RecyclerView whose subtree shows
        // exactly the text.
        return v -> (v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)
                && first(v, named(null, text)) != null;
    }

    /** The first shown view of the tree, in drawing order from the root, that passes the check. */
    private static View first(View view, Predicate<View> check) {
        // Pre-order search, with children in index order; a hidden view hides its subtree.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (check.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The n-th cell (from 0) of a list or grid, brought on screen. */
    private View cell(View list, int n) {
        // For an AdapterView, setSelection brings the item into view, and 100 ms of running lets
        // layout happen. The child index is counted from the first visible position: n = 12 with
        // first visible 10 gives child 2. An n past the count gives null.
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (n >= adapterView.getCount()) {
                return null;
            }
            adapterView.setSelection(n);
            run(100);
            return adapterView.getChildAt(n - adapterView.getFirstVisiblePosition());
        }
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
            run(100);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    /** A tap on the view: its own click, a clickable parent's, or its list row's item click. */
    private boolean tap(View view) {
        // Walks up the parents. The first non-clickable view that sits directly in an AdapterView
        // gets an item click at its position; otherwise the nearest clickable view is clicked. If
        // none is found, the view itself gets performClick.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v.isClickable()) {
                return v.performClick();
            }
        }
        return view.performClick();
    }

    /** A finger on the view's centre, through its window; a view off screen gets the tap alone. */
    private void touch(View view, float dx, float dy, long holdMillis) {
        Rect seen = new Rect();
        // A view with no visible area cannot be hit by coordinates, so it gets tap() instead.
        if (!view.getGlobalVisibleRect(seen) || seen.isEmpty()) {
            tap(view);
            return;
        }
        View window = view.getRootView();
        float x = seen.exactCenterX();
        float y = seen.exactCenterY();
        // One down time is shared by every event of the gesture, as one finger's stroke.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A plain tap or hold sends no moves. A swipe sends six moves spread over the distance: dy
        // = -300 moves the finger to y-50, y-100, up to y-300.
        int steps = dx == 0 && dy == 0 ? 0 : 6;
        for (int i = 1; i <= steps; i++) {
            // Each move is one tick apart, and pump() runs in between, so the app can react during
            // the drag.
            run(STEP_MS);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        if (holdMillis > 0) {
            run(holdMillis);
        }
        // The up event lands at the swipe's end point, which is the start point for taps and
        // holds.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Scrolls the list to its end, a finger's swipe at a time. */
    private void scroll(View list) {
        // Each swipe drags up by half the list's height, and 400 ms lets the fling settle. It
        // stops once the list cannot scroll further down, or after 30 swipes.
        for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
            touch(list, 0, -list.getHeight() / 2f, 0);
            run(400);
        }
    }

    /** The target of a command: an id, "a text", or an id within the list row showing "a text" or cell #n. */
    private View target(String target) {
        // Forms: "\"OK\"" finds a view showing OK; "play" finds the id play; "title \"Song A\""
        // finds the id title inside the row showing Song A; "list #3" finds cell 3 of the list
        // with the id list.
        if (target.startsWith("\"") && target.endsWith("\"") && target.length() > 1) {
            return onScreen(named(null, target.substring(1, target.length() - 1)));
        }
        String[] parts = target.split("\\s+", 2);
        if (parts.length == 1) {
            return onScreen(named(parts[0], null));
        }
        String where = parts[1].trim();
        if (where.startsWith("#")) {
            return cell(onScreen(named(parts[0], null)), Integer.parseInt(where.substring(1)));
        }
        // The row text's surrounding quotes are stripped before the search; if no row matches,
        // first(null, ...) gives null.
        return first(onScreen(row(where.replaceAll("^\"|\"$", ""))), named(parts[0], null));
    }

    /** Carries out one command; false on "quit" and once the app closed. */
    public boolean execute(String line) throws IOException {
        // The line is split into at most three words; rest is everything after the command word.
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "click":
            case "scroll":
            case "hold":
            case "swipe":
                String[] args = rest.split("\\s+");
                boolean gesture = words[0].equals("hold") || words[0].equals("swipe");
                // Only click and scroll take the whole rest as their target. hold and swipe take
                // the first word, then numbers: "hold play 1.5" holds for 1500 ms.
                View view = target(gesture ? args[0] : rest);
                if (view == null) {
                    out.println("[host] nothing to " + words[0] + ": " + (gesture ? args[0] : rest));
                } else if (words[0].equals("hold")) {
                    touch(view, 0, 0, (long) (Double.parseDouble(args[1]) * 1000));
                } else if (words[0].equals("swipe")) {
                    touch(view, Float.parseFloat(args[1]), Float.parseFloat(args[2]), 0);
                } else if (words[0].equals("scroll")) {
                    scroll(view);
                } else {
                    touch(view, 0, 0, 0);
                }
                break;
            case "type":
                // If the id names a container, the first EditText inside it is used. Surrounding
                // quotes are removed, and with no text the field is cleared.
                View field = onScreen(named(words[1], null));
                if (field != null && !(field instanceof TextView)) {
                    field = first(field, EditText.class::isInstance);
                }
                if (field instanceof TextView) {
                    ((TextView) field).setText(words.length > 2 ? words[2].replaceAll("^\"(.*)\"$", "$1") : "");
                    lastTyped = (TextView) field;
                } else {
                    out.println("[host] no text field " + words[1]);
                }
                break;
            case "enter":
                if (lastTyped == null || !lastTyped.isShown()) {
                    out.println("[host] no text field typed into");
                } else {
                    // The field's action comes from its IME options; a field with none gets DONE.
                    int action = lastTyped.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    lastTyped.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_DONE);
                }
                break;
            case "back":
                PopupWindow popup = popup();
                Dialog dialog = dialog();
                // Back answers what is on top first: it denies a permission or the overlay page,
                // cancels the recognizer, dismisses a popup, or else sends a back key down and up
                // to the newest dialog or the top screen.
                if (pendingPermission != null) {
                    answerPermission(false);
                } else if (overlayPage != null) {
                    answerOverlay(false);
                } else if (recognizer != null) {
                    answerRecognizer(Activity.RESULT_CANCELED, null);
                } else if (popup != null) {
                    popup.dismiss();
                } else if (dialog != null || top() != null) {
                    Window.Callback window = dialog != null ? dialog : top();
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "allow":
            case "deny":
                if (pendingPermission != null) {
                    answerPermission("allow".equals(words[0]));
                } else if (overlayPage != null) {
                    answerOverlay("allow".equals(words[0]));
                }
                break;
            case "open":
                open(words[1], words.length > 2 ? words[2] : "");
                break;
            case "scan":
                scan(rest);
                break;
            case "call":
                // Any word other than ringing or offhook sets the phone idle.
                int state = "ringing".equals(rest) ? TelephonyManager.CALL_STATE_RINGING
                        : "offhook".equals(rest) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
                break;
            case "say":
                if (recognizer == null) {
                    out.println("[host] no speech recognizer listens");
                } else {
                    ArrayList<String> said = new ArrayList<>();
                    said.add(rest);
                    answerRecognizer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
                }
                break;
            case "wait":
                run((long) (Double.parseDouble(words[1]) * 1000));
                break;
            case "shot":
                shot(words[1]);
                break;
            case "quit":
                return false;
            default:
                out.println("[host] commands: click <id>|\"text\"|<id> \"row text\"|<list-id> #n, hold <id> <s>, swipe <id> <dx> <dy>,"
                        + " scroll <id>, type <id> <text>, enter, back, allow, deny, open <class> [name=value ...],"
                        + " scan <text>, call ringing|offhook|idle, say <text>, wait <s>, shot <file.png>, quit");
        }
        // Every command then runs 300 ms, so the app's reaction shows in the next printScreen.
        // Once the app has closed, false is returned.
        run(300);
        return !closed;
    }

    /** The user leaves the overlay settings page, the permission turned on or not. */
    private void answerOverlay(boolean allow) {
        // The overlay permission is set first, so the app sees it when its screen comes back.
        // Pausing, delivering the page's cancelled result and resuming mirror the return from
        // Settings.
        ShadowSettings.setCanDrawOverlays(allow);
        Intent page = overlayPage;
        overlayPage = null;
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.pause();
            receive(top.get(), page, Activity.RESULT_CANCELED, null);
            top.resume();
        }
    }

    private void answerRecognizer(int result, Intent data) {
        Intent request = recognizer;
        recognizer = null;
        // The result goes to the top screen, with the recognizer intent as the request it is
        // matched against.
        shadowOf(top()).receiveResult(request, result, data);
    }

    /** Starts a screen by an explicit intent with string extras, as "am start -n ... --es" does. */
    private void open(String name, String extras) {
        try {
            for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // Matches the full class name, or the part after a dot: "PlayerActivity" matches
                // "launcher.PlayerActivity".
                if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                    Intent intent = new Intent().setClassName(app, activity.name);
                    // Extras are split only at whitespace that comes before a name=, so values may
                    // contain spaces: "title=My Song id=7" gives title "My Song" and id "7". Every
                    // extra is a string.
                    for (String extra : extras.split("\\s+(?=[\\w.]+=)")) {
                        if (extra.contains("=")) {
                            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1).replaceAll("^\"|\"$", ""));
                        }
                    }
                    startActivity(intent);
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        out.println("[host] no screen " + name);
    }

    /** The camera shows the scan screen a code that reads as the text; the view's decoder hands it on. */
    private void scan(String text) {
        View view = onScreen(BarcodeView.class::isInstance);
        try {
            // Reads BarcodeView's private callback field, which is null while nothing is being
            // decoded.
            Field field = BarcodeView.class.getDeclaredField("callback");
            field.setAccessible(true);
            BarcodeCallback callback = view == null ? null : (BarcodeCallback) field.get(view);
            if (callback == null) {
                out.println("[host] no camera scans");
                return;
            }
            ((BarcodeView) view).stopDecoding();
            callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shot(String file) throws IOException {
        View root = screenRoot();
        // The bitmap is at least 1×1, so a window not laid out still gives a file. The PNG is
        // written at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("[host] saved " + file);
    }

    /** Reads commands until "quit", the end of input or the app's close, showing the screen after each. */
    public void run(BufferedReader in) throws IOException {
        // Blank lines are skipped. Each command is echoed with "> ", and the screen is printed
        // after it, including after the last one.
        printScreen();
        String line;
        while (!closed && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            out.println("> " + line);
            boolean goOn = execute(line);
            printScreen();
            if (!goOn) {
                break;
            }
        }
    }
}
