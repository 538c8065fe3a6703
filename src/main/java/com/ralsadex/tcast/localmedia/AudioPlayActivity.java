/*
 * Shows the local music playback screen: track title, album, rotating album art over a blurred
 * copy, a seek bar with buffered progress, and play, previous, next and cast controls. Playback
 * lives in the shared AudioPlayerManager. onCreate hands it the PlayList from the intent, onResume
 * reads the current state and media and then subscribes as an Observer, and onPause unsubscribes
 * and stops the progress loop and the rotation. Pushed updates arrive as PlaybackStateCompat or
 * DocInfo objects and are routed to updatePlayState and updateMedia. A Handler-driven runnable
 * refreshes the seek bar and time labels about once a second, and volume keys go through
 * CommandController.
 */
package com.ralsadex.tcast.localmedia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tvremote.R;

import java.util.Observable;
import java.util.Observer;

import unnamed.AudioPlayerManager;
import unnamed.BiReports;
import unnamed.BlurUtil;
import unnamed.ClientInfo;
import unnamed.CommandController;
import unnamed.DeviceManager;
import unnamed.EmptyMsgListener;
import unnamed.ImageUtils;
import unnamed.LogUtil;
import unnamed.DocInfo;
import unnamed.PlayList;
import unnamed.MsgListener;
import unnamed.AudioMediaItem;
import unnamed.ToastUtil;

/**
 * 本地音乐的播放界面
 */
public class AudioPlayActivity extends BaseActivity implements View.OnClickListener, Observer {
    private static final String TAG = LogUtil.tag(AudioPlayActivity.class);
    private CastButton castButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView positionTimeView;
    private TextView durationTimeView;
    private ImageView albumBgView;
    private ImageView albumView;
    private SeekBar seekBar;
    private ImageView playButton;
    private ImageView preButton;
    private ImageView nextButton;
    private ImageView connectButton;
    /**
     * Set when the user releases the seek bar, so that the next progress refresh does not
     * overwrite the dropped position. updateProgress clears it after skipping that one tick.
     */
    private boolean seeking = false;
    private AudioPlayerManager playerManager;
    private DeviceManager connectManager;
    /**
     * Main-thread handler created in onCreate. progressUpdater reposts itself on it, and onPause
     * and non-playing states remove it again.
     */
    private Handler handler;

    /**
     * Mirrors the device connection onto the connect button's selected state. It is registered in
     * onCreate and removed in onDestroy.
     */
    private MsgListener playStateListener = new EmptyMsgListener() {
        @Override
        public void onOpen(ClientInfo clientInfo) {
            connectButton.setSelected(true);
        }

        @Override
        public void onClose(ClientInfo clientInfo) {
            connectButton.setSelected(false);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Any other payload type is ignored. Passing true lets a STOPPED state close the screen
        // and lets a new media item reset the rotation.
        if (data instanceof PlaybackStateCompat) {
            updatePlayState((PlaybackStateCompat) data, true);
        } else if (data instanceof DocInfo) {
            updateMedia((DocInfo) data, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        handler = new Handler();
        connectManager = DeviceManager.getInstance();
        initViews();
        connectManager.addListener(playStateListener);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume");
        // Passing false means a state that is already STOPPED on resume does not finish the
        // activity, and the album rotation angle is not reset. Only pushed updates do either.
        updatePlayState(playerManager.getPlaybackState(), false);
        updateMedia(playerManager.getCurrentMedia(), false);
        // Subscribed only while resumed. onPause deletes the observer, so a paused screen receives
        // no pushed updates.
        playerManager.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRotate();
        handler.removeCallbacks(progressUpdater);
        playerManager.deleteObserver(this);
    }

    private void initViews() {
        //cast
        castButton = (CastButton) findViewById(R.id.btn_cast);
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCastClick();
            }
        });
        //connect
        connectButton = (ImageView) findViewById(R.id.bt_connect_navigation);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ConnectActivity.class));
            }
        });
        titleView = (TextView) findViewById(R.id.tv_media_title);
        subtitleView = (TextView) findViewById(R.id.tv_media_subtitle);
        positionTimeView = (TextView) findViewById(R.id.tv_position_time);
        durationTimeView = (TextView) findViewById(R.id.tv_duration_time);
        albumBgView = (ImageView) findViewById(R.id.iv_music_album_bg);
        albumView = (ImageView) findViewById(R.id.iv_music_album);
        seekBar = (SeekBar) findViewById(R.id.sb_progress);
        playButton = (ImageView) findViewById(R.id.iv_play);
        preButton = (ImageView) findViewById(R.id.iv_pre);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        playButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        initRotateAnimator();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change cancels pending refreshes, including the setProgress calls
                // inside updateProgress. The loop survives those because progressUpdater reposts
                // itself after updateProgress returns, and onStopTrackingTouch reposts it after a
                // drag.
                AudioPlayActivity.this.handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 此方法在手指真正离开SeekBar时才触发
                seeking = true;
                if (AudioPlayActivity.this.playerManager != null) {
                    // The seek target is clamped to the buffered position held in secondary
                    // progress. For example, with 60000 buffered, a release at 90000 seeks to
                    // 60000.
                    if (seekBar.getProgress() > seekBar.getSecondaryProgress()) {
                        seekBar.setProgress(seekBar.getSecondaryProgress());
                    }
                    AudioPlayActivity.this.playerManager.seekTo(seekBar.getProgress());
                    AudioPlayActivity.this.handler.post(progressUpdater);
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    private void initData() {
        playerManager = AudioPlayerManager.getInstance(this);
        // The button starts selected when a connection already exists, and the local-media report
        // is sent only in that case.
        if (connectManager.isConnecting()) {
            connectButton.setSelected(true);
            BiReports.reportLocalMedia("music");
        } else {
            connectButton.setSelected(false);
        }
        // Each new screen starts with casting off and play target 1. onCastClick restores the same
        // value when casting is turned off.
        castButton.setCast(false);
        playerManager.setPlayTarget(1);
        PlayList playlist = (PlayList) getIntent().getSerializableExtra("KEY_PLAY_LIST");
        // Reads the PlayList put under KEY_PLAY_LIST by the caller. A missing extra yields null,
        // which is passed on as is.
        playerManager.setPlaylist(playlist);
    }

    @Override
    protected void onDestroy() {
        if (playerManager != null) {
            playerManager.release();
        }
        connectManager.removeListener(playStateListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                if (playerManager != null) {
                    int state = playerManager.getState();
                    // Only PLAYING and PAUSED toggle, so a tap in any other state does nothing.
                    // The icon is swapped at once instead of waiting for the observer update.
                    if (state == PlaybackStateCompat.STATE_PLAYING) {
                        //pause the music
                        playButton.setImageResource(R.drawable.icon_play_music);
                        playerManager.pause();
                    } else if (state == PlaybackStateCompat.STATE_PAUSED) {
                        playButton.setImageResource(R.drawable.icon_pause_music);
                        playerManager.play();
                    }
                }
                break;
            case R.id.iv_next:
                if (playerManager != null) {
                    playerManager.playNext();
                }
                break;
            case R.id.iv_pre:
                if (playerManager != null) {
                    playerManager.playPrevious();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are consumed on both down and up, but a command is sent only on ACTION_DOWN.
        // The key-up sends nothing, and neither event reaches the default dispatch. All other keys
        // fall through to it.
        boolean handled = true;
        switch (event.getKeyCode()) {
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
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    private void onCastClick() {
        // Turning casting off needs no connection check. Turning it on needs a connected device:
        // the target becomes 2 and the current media is played. If that fails, a toast is shown
        // and the screen closes; otherwise the button shows the cast state. Without a connection
        // the connect screen opens and the button stays off.
        if (castButton.isCast()) {
            castButton.setCast(false);
            playerManager.setPlayTarget(1);
        } else {
            if (connectManager.isConnecting()) {
                //1.reset the player.
                playerManager.setPlayTarget(2);

                //2.play the current media
                if (!playerManager.playCurrentMedia()) {
                    //toast.
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.string_sent));
                    finish();
                } else {
                    castButton.setCast(true);
                }
            } else {
                //open the setting page.
                ConnectActivity.launch(this);
            }
        }
    }

    private void loadAlbumBackground(final Bitmap coverBitmap) {
        // Blurring waits for the album view's next pre-draw, so it runs after layout. The listener
        // removes itself first, so each call blurs once.
        albumView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        albumView.getViewTreeObserver().removeOnPreDrawListener(this);
                        albumView.buildDrawingCache();
                        BlurUtil.blur(coverBitmap, albumBgView);
                        return true;
                    }
                });
    }

    /**
     * The icon and the progress loop follow the state. BUFFERING only shows the pause icon and
     * leaves the loop and rotation as they are, PLAYING starts both, and any other state stops
     * both.
     */
    private void updatePlayState(PlaybackStateCompat state, boolean checked) {
        int playerState = state.getState();
        if (playerState == PlaybackStateCompat.STATE_BUFFERING) {
            playButton.setImageResource(R.drawable.icon_pause_music);
        } else if (playerState == PlaybackStateCompat.STATE_PLAYING) {
            handler.post(progressUpdater);
            startRotate();
            playButton.setImageResource(R.drawable.icon_pause_music);
        } else {
            handler.removeCallbacks(progressUpdater);
            stopRotate();
            playButton.setImageResource(R.drawable.icon_play_music);
        }

        // Previous and next are enabled exactly when the state's action bitmask contains the
        // matching skip action.
        long actions = state.getActions();
        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            preButton.setEnabled(true);
        } else {
            preButton.setEnabled(false);
        }
        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        LogUtil.info(TAG, "updatePlayState:" + state);
        // Only pushed updates, where checked is true, close the screen on STOPPED.
        if (checked && playerState == PlaybackStateCompat.STATE_STOPPED) {
            finish();
        }
    }

    /**
     * 旋转动画
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Last animated angle. It is kept so that a restarted rotation continues from where the
     * cancelled one stopped.
     */
    float rotation = 0;

    /**
     * Builds one 20-second linear full turn that repeats forever, and records each frame's angle
     * into rotation. It must run after albumView is found, because the animator targets that view.
     */
    private void initRotateAnimator() {
        rotation = 0;
        if (rotateAnimator == null) {
            rotateAnimator = new ObjectAnimator();
            rotateAnimator.setTarget(albumView);
            rotateAnimator.setPropertyName("rotation");
            rotateAnimator.setDuration(20 * 1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (float) animation.getAnimatedValue();
                }
            });
        }
        if (rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
    }

    private void startRotate() {
        if (rotateAnimator != null) {
            if (!rotateAnimator.isStarted()) {
                // Each start animates from the saved angle to one turn beyond it. For example, a
                // rotation stopped at 90 degrees resumes from 90 to 450. cancel keeps the last
                // angle, whereas resetRotate ends the animator and then forces rotation back to 0.
                rotateAnimator.setFloatValues(rotation, rotation + 360);
                rotateAnimator.start();
            }
        }
    }

    public void stopRotate() {
        if (rotateAnimator != null) {
            if (rotateAnimator.isStarted()) {
                rotateAnimator.cancel();
            }
        }
    }


    public void resetRotate() {
        if (rotateAnimator != null) {
            if (rotateAnimator.isStarted() || rotateAnimator.isRunning()) {
                rotateAnimator.end();
            }
            rotation = 0;
        }
    }

    private void updateMedia(DocInfo media, boolean autoPlay) {
        if (media != null) {
            // Only a pushed media change restarts the rotation from zero. On resume the angle is
            // kept.
            if (autoPlay) {
                //start to update music ui.
                resetRotate();
            }
            if (media instanceof AudioMediaItem) {
                titleView.setText(media.getTitle());
                subtitleView.setText(((AudioMediaItem) media).getAlbum());
                Bitmap bitmap = ImageUtils.loadAlbumArt(((AudioMediaItem) media).getAlbumId(), false);
                // Falls back to the bundled default album image when no album art loads. The
                // second null check also covers a failed decode of that image.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_musicalbum);
                }
                if (bitmap != null) {
                    albumView.setImageBitmap(bitmap);
                    loadAlbumBackground(bitmap);
                }
                handler.post(progressUpdater);
            }
            // Position is shown as 00:00 and the duration is taken from the media item, for any
            // DocInfo type. The next progress tick overwrites both from the player.
            positionTimeView.setText("00:00");
            durationTimeView.setText(DocInfo.millisecondToTimeString((int) media.getDuration()));
        }
    }


    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currentPosition = updateProgress();
            // Aligns the next tick to the next whole second of playback. For example, at position
            // 3250 it waits 750, so the label changes close to when the position crosses 4000.
            handler.postDelayed(progressUpdater, 1000 - currentPosition % 1000);
        }
    };

    public int updateProgress() {
        int position = 0;
        if (playerManager != null) {
            int duration = playerManager.getDuration();
            position = playerManager.getCurrentPosition();
            int bufferPosition = playerManager.getBufferPosition();
            // Max is reset on each tick from the player's duration, so progress, buffer and labels
            // share the player's millisecond units.
            seekBar.setMax(duration);
            // Right after a seek, the thumb stays where the user dropped it for one tick, and the
            // flag is cleared.
            if (!seeking) {
                seekBar.setProgress(position);
            } else {
                seeking = false;
            }
            seekBar.setSecondaryProgress(bufferPosition);
            positionTimeView.setText(DocInfo.millisecondToTimeString(position));
            durationTimeView.setText(DocInfo.millisecondToTimeString(duration));
        }
        return position;
    }

}
