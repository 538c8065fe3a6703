/*
 * Runs the app update screen: it checks for an update, offers a download, shows download progress,
 * then offers to install. Each onResume reads UpdateManager's numeric update state. State 0 starts
 * a check whose result comes back as messages to updateHandler, while download progress is read by
 * polling every second from the same handler. Forced mode, set from a stored preference or by
 * message 5, hides the title bar, blocks the back key and installs as soon as the download is
 * done.
 */
package com.ralsadex.tcast.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.PersonalPrefs;
import unnamed.UpdateManager;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UpdateActivity.class.getName();

    private TitleItem titleItem;

    private TextView tipText;

    private TextView successIcon;

    private TextView tipIcon;

    private ProgressBar waitIcon;

    private Button updateButton;

    private ProgressBar updateProgress;

    /**
     * Created on the UI thread, so the manager's messages and the polling runnable both run there
     * and can touch the views.
     */
    private Handler updateHandler;

    private TextView progressText;

    private final int pollIntervalMs = 1000;

    /**
     * A single instance, so removeCallbacks can cancel a pending poll before a new one is posted.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkUpdateProgress();
        }
    };

    private UpdateManager updateManager;

    /**
     * When true, back is swallowed and installApk is called as soon as the download is done.
     */
    private boolean forced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        bindViews();
        updateManager = UpdateManager.getInstance(getApplicationContext());
        // Must run after bindViews, because forced mode hides titleItem.
        checkForced();
    }

    private void checkForced() {
        String forcedMode = PersonalPrefs.getString("silencetype");
        Log.d(TAG, "checkIsForce silenceType = " + forcedMode);

        // Only "silence" or "force" turns forced mode on; any other value, or null, turns it off,
        // since equals is called on the literal.
        if ("silence".equals(forcedMode) || "force".equals(forcedMode)) {
            forced = true;
            titleItem.setVisibility(View.GONE);
        } else {
            forced = false;
        }

    }

    private void bindViews() {
        successIcon = (TextView) findViewById(R.id.success_icon);
        tipIcon = (TextView) findViewById(R.id.tip_icon);

        tipText = (TextView) findViewById(R.id.update_tip);

        progressText = (TextView) findViewById(R.id.update_progress_text);

        titleItem = (TitleItem) findViewById(R.id.update_title);
        titleItem.setOnBackBtnClickListener(this);

        updateButton = (Button) findViewById(R.id.update_button);
        updateButton.setOnClickListener(this);

        updateProgress = (ProgressBar) findViewById(R.id.update_progress);

        waitIcon = (ProgressBar) findViewById(R.id.wait_icon);

        // Messages posted by the update manager's check
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 4: {
                        updateUIToInstall();
                        // In forced mode the install starts at once, with no tap on the button.
                        if(forced) {
                            updateManager.installApk();
                        }
                        break;
                    }
                    case 2: {
                        // With the "direct" extra the download and polling start right away;
                        // without it, which defaults to false, only the update button is shown.
                        boolean isDirectDownload = getIntent().getBooleanExtra("direct",
                                false);
                        updateUIToDownload();
                        if (isDirectDownload) {
                            updateManager.downloadApk();
                            checkUpdateProgress();
                        }
                        break;
                    }
                    // Messages 0 and 1 both lead to the up-to-date screen.
                    case 0: {
                        updateUIToUpToDate();
                        break;
                    }
                    case 1: {
                        updateUIToUpToDate();
                        break;
                    }
                    case 5: {
                        // Turns forced mode on at run time and starts the download, as a tap in
                        // state 0 would.
                        forced = true;
                        titleItem.setVisibility(View.GONE);
                        updateUIToDownload();
                        updateManager.downloadApk();
                        checkUpdateProgress();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back restores the screen for the current state; only
        // state 0 starts a new check.
        checkUpdate();
    }

    private void checkUpdate() {
        int updateState = updateManager.getUpdateState();
        Log.d(TAG, "checkUpdate updateState = " + updateState);

        switch (updateState) {
            case 0:
                updateUIToCheck();
                updateManager.checkUpdate(updateHandler);
                break;
            case 1:
                // updateUIToProgress also starts the polling chain.
                updateUIToProgress(updateManager.getProgress());
                break;
            case 2:
                updateUIToInstall();
                break;
            default:
                break;
        }
    }

    private void updateUIToCheck() {
        Log.v(TAG, "updateUItoCheck");
        successIcon.setVisibility(View.GONE);
        tipIcon.setVisibility(View.GONE);
        waitIcon.setVisibility(View.VISIBLE);
        tipText.setText(R.string.update_check);
        progressText.setText("");
        updateButton.setVisibility(View.GONE);
        updateProgress.setVisibility(View.GONE);
    }

    private void updateUIToUpToDate() {
        Log.v(TAG, "updateUItoUpToDate");
        successIcon.setVisibility(View.VISIBLE);
        tipIcon.setVisibility(View.GONE);
        waitIcon.setVisibility(View.GONE);
        tipText.setText(R.string.update_success);
        progressText.setText("");
        updateButton.setVisibility(View.GONE);
        updateProgress.setVisibility(View.GONE);
    }

    private void updateUIToDownload() {
        Log.v(TAG, "updateUItoDownLoad");
        successIcon.setVisibility(View.GONE);
        tipIcon.setVisibility(View.VISIBLE);
        waitIcon.setVisibility(View.GONE);
        tipText.setText(R.string.update_new);
        progressText.setText("");

        updateButton.setText(R.string.update_update);
        updateButton.setEnabled(true);
        updateButton.setVisibility(View.VISIBLE);

        updateProgress.setVisibility(View.GONE);
    }

    private void updateUIToProgress(int progress) {
        Log.v(TAG, "updateDownLoadProgress");
        successIcon.setVisibility(View.GONE);
        tipIcon.setVisibility(View.VISIBLE);
        waitIcon.setVisibility(View.GONE);
        tipText.setText(R.string.update_new);
        // For example, progress 37 shows "37%" and sets the bar to 37.
        progressText.setText(progress + "%");

        updateProgress.setVisibility(View.VISIBLE);
        updateProgress.setProgress(progress);

        updateButton.setText(R.string.update_downloading);
        updateButton.setEnabled(false);
        updateButton.setVisibility(View.VISIBLE);

        checkUpdateProgress();
    }

    private void updateUIToInstall() {
        Log.v(TAG, "updateUItoInstall");
        successIcon.setVisibility(View.GONE);
        tipIcon.setVisibility(View.VISIBLE);
        waitIcon.setVisibility(View.GONE);
        tipText.setText(R.string.update_new);
        progressText.setText("");

        updateButton.setText(R.string.update_install);
        updateButton.setEnabled(true);
        updateButton.setVisibility(View.VISIBLE);

        updateProgress.setVisibility(View.GONE);
    }

    /**
     * Reschedules itself every pollIntervalMs until the state reaches 2 or falls back to 0 on a
     * failed download; one chain runs at a time, and it ends when the activity is destroyed.
     */
    private void checkUpdateProgress() {
        int progress = updateManager.getProgress();
        Log.d(TAG, "checkUpdateProgress progress = " + progress);

        // The downloading look is set before branching; the branches for states 2 and 0 then
        // replace it.
        updateButton.setText(R.string.update_downloading);
        updateButton.setEnabled(false);
        updateProgress.setVisibility(View.VISIBLE);

        // For example, state 1 with progress 50 shows "50%" and polls again after 1000 ms.
        if (2 == updateManager.getUpdateState()) {
            progressText.setText(progress + "%");
            updateProgress.setProgress(progress);
            updateUIToInstall();
            if(forced) {
                updateManager.installApk();
            }
        } else if (0 == updateManager.getUpdateState()) {
            updateUIToDownload();
        } else {
            progressText.setText(progress + "%");
            updateProgress.setProgress(progress);
            // Removing before posting keeps at most one poll pending, even when several paths call
            // this method.
            updateHandler.removeCallbacks(pollRunnable);
            updateHandler.postDelayed(pollRunnable, pollIntervalMs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_title:
                finish();
                break;
            case R.id.update_button:
                // What the button does depends on the manager's state; in any other state a tap
                // does nothing.
                switch (updateManager.getUpdateState()) {
                    case 2:
                        updateManager.installApk();
                        break;
                    case 0:
                        updateManager.downloadApk();
                        // Starts polling at once, so the button shows the downloading look without
                        // waiting for a message.
                        checkUpdateProgress();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        updateHandler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In forced mode the back key is consumed so the screen can't be left; other keys, and
            // back outside forced mode, behave as usual.
            if (forced) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
