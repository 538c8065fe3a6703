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

/**
 * The host's part, as Android would do it under Robolectric: starts the launcher activity, follows
 * each activity and service the app starts, answers permission requests as the user says, runs
 * the main looper in real time, prints what the user sees and carries out the user's commands.
 * It reaches into no app class.
 */
public class AppDriver {
    private static final long STEP_MS = 20;
    private final Application app;
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private Object pendingPermission;
    /** Permission requests already shown to the user. */
    private final Set<Object> answered = new LinkedHashSet<>();
    /** The last intent the app handed to another app of the phone. */
    public Intent lastOtherAppIntent;
    private String lastToast;

    public AppDriver(Application app, PrintStream out) {
        this.app = app;
        this.out = out;
    }

    /** Wi-Fi connected with the phone's address 127.0.0.1, as the device would report it. */
    public void connectWifi() throws IOException {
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
            ComponentName component = new ComponentName(a[0], a[0] + "." + a[1]);
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = a[1];
            IntentFilter filter = new IntentFilter(a[2]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (a[3] != null) {
                filter.addDataScheme(a[3]);
            }
            if (a[4] != null) {
                filter.addDataType(a[4]);
            }
            pm.addIntentFilterForActivity(component, filter);
        }
        shadowOf(app).checkActivities(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's media decoder: every file plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Starts an activity by its intent, as the system does for another app's request. */
    public void startActivity(Intent intent) {
        start(intent);
        pump();
    }

    /** Starts the activity the manifest names as the launcher. */
    public void launch() throws Exception {
        installDeviceApps();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        pump();
    }

    /** The app goes to the background and its services stop (its screens are not destroyed). */
    public void shutdown() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.clear();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given real time, following what the app asks of Android. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            pump();
        } while (System.currentTimeMillis() < end);
    }

    private void pump() {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    pendingPermission = next;
                } else {
                    start(next);
                }
                changed = true;
            }
            Activity top = top();
            if (top != null && pendingPermission == null) {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    pendingPermission = request;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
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
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) {
                return;
            }
        }
    }

    private void deliverResult(Activity finished) {
        if (stack.isEmpty()) {
            return;
        }
        try {
            shadowOf(stack.get(stack.size() - 1).get()).receiveResult(finished.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // the activity below did not ask for a result
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            out.println("[system] opens another app: " + intent.getAction() + " " + intent.getDataString());
            lastOtherAppIntent = intent;
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            out.println("[host] no activity for " + intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && stack.get(i).get().getClass() != type; i--) {
                stack.get(i).get().finish();
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == below) {
                    c.stop();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Service service = name == null ? null : services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
                shadowOf(app).setComponentNameAndServiceForBindService(
                        new ComponentName(app, name), service.onBind(intent));
            }
            service.onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException | NullPointerException e) {
            out.println("[host] no service for " + intent);
        }
    }

    /** The system's permission dialog, answered by the user. */
    private void answerPermission(boolean allow) {
        Activity top = top();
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

    /** What shows on top: a popup, else the newest dialog, else the top activity's window. */
    public View screenRoot() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible texts of what shows on top, joined by " | ". */
    public String screenText() {
        List<String> texts = new ArrayList<>();
        View root = screenRoot();
        if (root != null) {
            collect(root, texts, new LinkedHashSet<String>());
        }
        return String.join(" | ", texts);
    }

    /** Prints the visible texts and the ids of the clickable views. */
    public void printScreen() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.println("[toast] " + toast);
            lastToast = toast;
        }
        if (pendingPermission != null) {
            out.println("[system] the app asks for permissions: answer with 'allow' or 'deny'");
        }
        Activity top = top();
        View root = screenRoot();
        out.println("== " + (top == null ? "(no screen)" : top.getClass().getSimpleName())
                + (root != null && dialog() != null ? " + dialog" : "") + " ==");
        if (root == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        Set<String> clickable = new LinkedHashSet<>();
        collect(root, texts, clickable);
        out.println("texts: " + String.join(" | ", texts));
        out.println("clickable: " + String.join(", ", clickable));
    }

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
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(View view, String idName, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (idName != null && idName.equals(name(view))) {
            return view;
        }
        if (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view: its own click, a clickable parent's, or its list row's item click. */
    private boolean tap(View view) {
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

    /** Carries out one command; false on "quit". */
    public boolean execute(String line) throws IOException {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "click":
                String target = line.trim().substring(5).trim();
                boolean quoted = target.startsWith("\"") && target.endsWith("\"") && target.length() > 1;
                View view = quoted ? find(screenRoot(), null, target.substring(1, target.length() - 1))
                        : find(screenRoot(), target, null);
                if (view == null) {
                    out.println("[host] nothing to click: " + target);
                } else {
                    tap(view);
                }
                break;
            case "type":
                View field = find(screenRoot(), words[1], null);
                if (field instanceof TextView) {
                    ((TextView) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    out.println("[host] no text field " + words[1]);
                }
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                if (pendingPermission != null) {
                    answerPermission("allow".equals(words[0]));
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
                out.println("[host] commands: click <id>|\"text\", type <id> <text>, back, allow, deny, wait <s>, shot <file.png>, quit");
        }
        run(300);
        return true;
    }

    private void shot(String file) throws IOException {
        View root = screenRoot();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("[host] saved " + file);
    }

    /** Reads commands until "quit" or the end of input, showing the screen after each. */
    public void run(BufferedReader in) throws IOException {
        printScreen();
        String line;
        while ((line = in.readLine()) != null) {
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
