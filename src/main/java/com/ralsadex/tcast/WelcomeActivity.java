/*
 * Entry screen that starts prefs, reads from the app's GuideController whether this is a new
 * version, resets a style pref, and asks for storage and phone-state permissions. Once permission
 * is granted, it either waits welcomeDelay and posts MSG_CHECK_UPDATE, or first shows a disclaimer
 * whose OK posts the same message and whose Cancel closes the app. The main-thread uiHandler then
 * runs handleUpdateCheck. That method either opens UpdateActivity for a "silence" or "force" type,
 * or applies the saved language and starts MainActivity. onDestroy clears both handlers, so no
 * pending message runs after the activity is gone.
 */
package com.ralsadex.tcast;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsadex.tcast.settings.LanguageSettings;
import com.ralsadex.tcast.update.UpdateActivity;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.DisclaimerDialog;
import unnamed.FunctionConfig;
import unnamed.FunctionRegistry;
import unnamed.GuideController;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PersonalPrefs;
import unnamed.RegionConfigUpdater;

public class WelcomeActivity extends android.support.v7.app.AppCompatActivity {

    private Handler handler;
    public static final String TAG = WelcomeActivity.class.getName();

    private boolean resumed = false;

    private GuideController connectionHelper;

    /**
     * Delay in milliseconds between the permission grant and the update check when no new version
     * was detected.
     */
    private final int welcomeDelay = 2_000;

    private final int timeoutDelay = 5_000;

    private final int MSG_CHECK_UPDATE = 1;

    private final int MSG_ENTER_APP = 2;

    /**
     * Set once in onCreate from connectionHelper. The grant callback and the MSG_CHECK_UPDATE
     * handling both read it.
     */
    boolean hasUpdate = false;

    /**
     * Bound to the main looper, so handleUpdateCheck and the activity launches it makes always run
     * on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_UPDATE:
                    handleUpdateCheck(hasUpdate);
                    break;
                case MSG_ENTER_APP:
                    // The update check is posted only when the registry has no "101" entry;
                    // otherwise this message does nothing.
                    FunctionConfig.FunctionItem endButton = FunctionRegistry.adsFunctions.get("101");
                    if (endButton == null) {
                        sendDelayedMessage(MSG_CHECK_UPDATE, 0);
                    }
                    break;
            }
        }
    };

    /**
     * These are requested together through PermissionHelper. Denial only logs, so the activity
     * stays on its empty layout and never moves on.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_empty_layout);
        PersonalPrefs.init(getApplicationContext());
        connectionHelper = ((NScreenApplication) getApplication()).getConnectionHelper();
        // This must be read before checkPermissions, because the grant callback picks its path
        // from it.
        hasUpdate = connectionHelper.isNewVersion();
        checkPermissions();

        resetStyleSetting();
    }

    private void checkPermissions() {
        PermissionHelper.requestPermissions(WelcomeActivity.this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!hasUpdate) {
                    sendDelayedMessage(MSG_CHECK_UPDATE, welcomeDelay);
                } else {
                    // The dialog is shown before its window is searched for views, since its
                    // content views exist only after show.
                    final DisclaimerDialog dialog = new DisclaimerDialog(WelcomeActivity.this);
                    dialog.show();
                    Window window = dialog.getWindow();
                    TextView loadOk = (TextView) window.findViewById(R.id.loadOkId);
                    loadOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("MyDialog", "OKonClick");
                            dialog.dismiss();
                            sendDelayedMessage(MSG_CHECK_UPDATE, 0);
                        }
                    });
                    TextView loadCancel = (TextView) window.findViewById(R.id.loadCancelId);
                    loadCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("MyDialog", "cancelonClick");
                            dialog.dismiss();
                            WelcomeActivity.this.finish();
                        }
                    });
                    TextView textContent = (TextView) window.findViewById(R.id.textcontent);
                    textContent.setText(dialog.buildLinkedText(WelcomeActivity.this));
                    textContent.setMovementMethod(LinkMovementMethod.getInstance());
                    // Touches outside the dialog do not dismiss it.
                    dialog.setCanceledOnTouchOutside(false);
                }
                // The region config is refreshed on both paths, with the new-version flag passed
                // along.
                new RegionConfigUpdater(WelcomeActivity.this).refreshConfig(hasUpdate);
            }

            @Override
            public void onDenied() {
                Log.i("Permission", "fail");
            }
        });
    }

    /**
     * Removing any pending message with the same id first leaves only one queued. For example,
     * pressing OK replaces a pending check with an immediate one.
     */
    private void sendDelayedMessage(int msgId, int delayMills) {
        if (null != uiHandler) {
            uiHandler.removeMessages(msgId);
            uiHandler.sendEmptyMessageDelayed(msgId, delayMills);
        }
    }

    /**
     * 处理下载apk和升级
     */
    private void handleUpdateCheck(boolean hasUpdate) {
        // For a new version, the stored silence type and the APK download flag are reset before
        // the version is marked as handled.
        if (hasUpdate) {
            PersonalPrefs.putString("silencetype", "");
            // 更新或者重新安装，那么之前的apk下载要重置
            PersonalPrefs.putBoolean("apk_download_complete", false);
            Log.v(TAG, "setShareBooleanData APK_DOWNLOAD_COMPLETE_KEY false");
            connectionHelper.markVersionHandled();
        }
        String type = PersonalPrefs.getString("silencetype");
        Log.d(TAG, "checkIsForce silenceType = " + type);
        // On "silence" or "force" UpdateActivity is started instead of MainActivity.
        if ("silence".equals(type) || "force".equals(type)) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            return;
        }
        // This handler is only cleared in onDestroy.
        handler = new Handler();

        applyLanguage();

        ((NScreenApplication) getApplication()).addActivity(this);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("shenzy", "onPause");
    }

    private void applyLanguage() {
        // The saved language code is compared with getLanguage() of each Locale from
        // LanguageSettings, and the first match becomes the configuration locale. With no match,
        // the locale already in the configuration is kept.
        String currentLanguage = PersonalPrefs.getString("com.ralsadex.globalnscreen.settings.mylanguage");
        Resources resources = getResources();
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = null;
        Log.d(TAG, "currentLanguage = "
                + currentLanguage);
        ArrayList<HashMap<String, Object>> data = LanguageSettings.getLanguages(this);
        for (int i = 0; i < data.size(); i++) {
            locale = (Locale) data.get(i).get("locale");
            Log.d(TAG, "i = " + i + ",locale = " + locale.getLanguage());
            if (currentLanguage.equals(locale.getLanguage())) {
                configuration.locale = locale;
                break;
            }
        }
        // The change must be pushed to Resources before MainActivity starts, so that it inflates
        // with the chosen locale.
        resources.updateConfiguration(configuration, dm);
        resources.flushLayoutCache();
    }

    /**
     * 重置样式设置
     */
    private void resetStyleSetting() {
        // Runs on every create, so the style pref always starts at 0 for a launch.
        PersonalPrefs.putInt("com.ralsadex.globalnscreen.con.style", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        Log.d(TAG, "WelcomeActivity onDestroy");
    }
}
