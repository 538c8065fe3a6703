/*
 * Plays one local video in a TCastVideoPlayer and lets the user switch it to casting. The media
 * comes from the EXTRA_KEY_MEDIA intent extra. The player starts in mode 1 with casting off, and
 * toggleCast moves between mode 1 and mode 2 based on the button state and the DeviceManager
 * connection. While this screen is shown, the volume keys drive CommandController instead of the
 * local volume.
 */
package com.ralsadex.tcast.localmedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tvremote.R;

import unnamed.BiReports;
import unnamed.CommandController;
import unnamed.DeviceManager;
import unnamed.DocInfo;
import unnamed.EmptyMsgListener;
import unnamed.MsgListener;
import unnamed.LogUtil;
import unnamed.ClientInfo;
import unnamed.ToastUtil;

public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = LogUtil.tag("VPActivity");
    private TCastVideoPlayer player;
    private DeviceManager connectionManager;
    private ImageView navigationButton;
    private CastButton castButton;
    private DocInfo media;
    /**
     * Last state from the player callback, including state 1, which closes the screen.
     */
    int playState;
    /**
     * Keeps the navigation button selected while a connection is open.
     */
    private MsgListener deviceListener = new EmptyMsgListener() {
        @Override
        public void onOpen(final ClientInfo clientInfo) {
            navigationButton.setSelected(true);
        }

        @Override
        public void onClose(final ClientInfo clientInfo) {
            navigationButton.setSelected(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        connectionManager = DeviceManager.getInstance();
        media = (DocInfo) getIntent().getSerializableExtra("EXTRA_KEY_MEDIA");
        bindViews();
        connectionManager.addListener(deviceListener);
        updatePlayState();
    }

    private void bindViews() {
        castButton = (CastButton) this.findViewById(R.id.btn_cast);
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCast();
            }
        });
        navigationButton = (ImageView) this.findViewById(R.id.bt_connect_navigation);
        navigationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ConnectActivity.class));
            }
        });
        player = (TCastVideoPlayer) this.findViewById(R.id.tvp_avp);
        player.setVideoPlayCallback(new TCastVideoPlayer.PlayCallback() {

            @Override
            public void onStateChanged(int state) {
                // State 1 finishes the activity. The state is still stored afterwards, since
                // finish does not return from this callback.
                if (1 == state) {
                    finish();
                }
                playState = state;
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(media.getTitle());
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys return true on both press and release, so the system never handles them.
        // Only ACTION_DOWN sends a command, so holding a key sends one command for each repeated
        // down event.
        boolean ret = true;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                CommandController.getInstance().sendVolumeUp();
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                CommandController.getInstance().sendVolumeDown();
            }
            break;

        default:
            ret = super.dispatchKeyEvent(event);
            break;
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private void updatePlayState() {
        player.setMedia(media);
        // The video report is sent only when a connection is already up as the screen opens.
        if (connectionManager.isConnecting()) {
            navigationButton.setSelected(true);
            BiReports.reportLocalMedia("video");
        } else {
            navigationButton.setSelected(false);
        }
        castButton.setCast(false);
        player.setPlayMode(1);
    }

    private void toggleCast() {
        if (castButton.isCast()) {
            castButton.setCast(false);
            player.setPlayMode(1);
        } else {
            if (connectionManager.isConnecting()) {
                player.setPlayMode(2);
                // isControllable is read after the switch to mode 2. When it is false, the
                // string_sent toast is shown and the activity closes, so the cast button is set
                // only for a controllable player.
                if (!player.isControllable()) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.string_sent));
                    finish();
                } else {
                    castButton.setCast(true);
                }
            } else {
                // Without a connection, casting stays off and the connect screen opens.
                ConnectActivity.launch(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and removes the listener added in onCreate, so DeviceManager stops
        // calling into this activity's views.
        player.release();
        connectionManager.removeListener(deviceListener);
    }
}
