/*
 * Shows a swipeable gallery of pictures from a play list and keeps it in step with a
 * TvCastController. The play list comes from the launching intent, either whole or rebuilt from a
 * folder index and an item index. That one list then feeds both the PicturePagerAdapter and the
 * controller. Local swipes, pinches, drags and rotations go out to the controller, and the
 * controller's callbacks page, rotate, pan and scale the adapter in return. The cast button and a
 * DeviceManager listener keep the connection indicator and the cast state in line with the live
 * connection.
 */
package com.ralsadex.tcast.localmedia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tvremote.R;

import unnamed.LogUtil;
import unnamed.BiReports;
import unnamed.DeviceManager;
import unnamed.DocInfo;
import unnamed.EmptyMsgListener;
import unnamed.MediaFolder;
import unnamed.MsgListener;
import unnamed.PlayList;
import unnamed.ClientInfo;
import unnamed.TvCastController;
import unnamed.ToastUtil;

public class PicturePlayActivity extends BaseActivity {
    private DeviceManager connectionManager;
    private ViewPager viewPager;
    private TextView rotateButton;
    private PicturePagerAdapter adapter;
    private PlayList playList;
    private TvCastController pictureController;
    /**
     * Position last reported by onPageScrolled. It is read when a drag settles, to tell whether
     * the gallery sat on its first or last page.
     */
    private int currentPage;
    /**
     * Previous scroll state. It is kept so that a change from dragging straight to idle, with no
     * settling phase between them, can be told apart from the end of an ordinary page change.
     */
    private int scrollState;
    private ImageView navigationButton;
    private TextView titleView;
    private static final String TAG = LogUtil.tag(PicturePlayActivity.class);
    private CastButton castButton;

    /**
     * Mirrors each connection open and close onto the selected state of the navigation button.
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
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.info(TAG, "onPageSelected:" + position);
            // Skips the call when the controller already sits on this index, so a page change that
            // the controller itself caused through onPlayMedia does not echo back as a new
            // playIndex.
            if (pictureController != null) {
                if (position != pictureController.getCurrentIndex()) {
                    pictureController.playIndex(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.info(TAG, "onPageScrollStateChanged:" + state);
            // A drag that ends without settling leaves currentPage on the page being held. For
            // example, with five pictures, dragging past index 0 resumes the controller. Dragging
            // past index 4, which equals getCount() - 1, pauses it.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
                if (currentPage == 0) {
                    LogUtil.info(TAG, "已经是第一张了" + state);
                    if (pictureController != null) {
                        pictureController.resume();
                    }
                } else if (currentPage == adapter.getCount() - 1) {
                    LogUtil.info(TAG, "已经是最后一张了" + state);
                    if (pictureController != null) {
                        pictureController.pause();
                    }
                }
            }
            // Stored after the check so that the next callback compares against this state.
            scrollState = state;
        }
    };
    private PicturePagerAdapter.PhotoListener gestureListener = new PicturePagerAdapter.PhotoListener() {

        @Override
        public void onPhotoScale(int position, float scale, float centerX, float centerY) {
            if (pictureController != null) {
                LogUtil.info(TAG, "onScale...scale:" + scale + "-cx:" + centerX + "-cy:" + centerY);
                // Forwards the gesture's scale and centre unchanged to applyOrientation, with true
                // as the last argument like every controller call in this listener.
                pictureController.applyOrientation(scale, centerX, centerY, true);
            }
        }

        @Override
        public void onPhotoTap(int position, float distX, float distY) {
            LogUtil.info(TAG, "onMoveBy...:" + "-cx:" + distX + "-cy:" + distY);
            if (pictureController != null) {
                // Pixel distances are truncated toward zero, so a move of 3.9 px is sent as 3.
                pictureController.applyDimensions((int) distX, (int) distY, true);
            }
        }

        @Override
        public void onPhotoFling(int position, float degree, float centerX, float centerY, boolean isLast) {
            LogUtil.info(TAG, "onRotate...ToDegree:" + degree + "-cx:" + centerX + "-cy:" + centerY);
            if (pictureController != null) {
                // The last event of a gesture is ignored. Each earlier event adds its degree to
                // the controller's current angle: angle 90 plus degree 30.5 gives 120 after the
                // int cast, and angleToIndex turns that into the value setRotation takes.
                if (!isLast) {
                    int angle = pictureController.getRotationAngle();
                    int index = (int) (angle + degree);
                    index = TvCastController.angleToIndex(index);
                    pictureController.setRotation(index, true);
                }
            }
        }
    };
    private TvCastController.TvCastListener controllerListener = new TvCastController.TvCastListener() {

        @Override
        public void onPlayMedia(final DocInfo media) {
            if (playList != null) {
                // Maps the media back to its position in the play list. The page is moved only
                // when the adapter has more pages than that index.
                final int index = playList.queryMediaIndex(media);
                if (viewPager != null && adapter.getCount() > index) {
                    // The page and title are set through runOnUiThread because this callback may
                    // arrive off the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index);
                            titleView.setText(media.getTitle());
                        }
                    });
                    // Sent once for each onPlayMedia that passes the checks above, on the
                    // callback's own thread.
                    BiReports.reportLocalMedia("photo");
                }
            }
        }

        @Override
        public void onIndexChanged(int index) {
            if (1 == index) {
                finish();
            }
        }

        @Override
        public void onAutoPlayChanged(boolean isAutoPlaying) {
            // Passes post as false, so updatePlayState does not push this state back to the
            // controller that reported it.
            updatePlayState(isAutoPlaying, false);
        }

        @Override
        public void onRotationChanged(int angle) {
            // Rotations that come from the controller pass true here, while the local rotate
            // button passes false.
            rotateCurrentPicture(angle, true);
        }

        @Override
        public void onPlayStateChanged(int xDiff, int yDiff) {
            moveCurrentPicture(xDiff, yDiff, true);
        }

        @Override
        public void onMotion(float y, float rotation, float accuracy) {
            scaleCurrentPicture(y, rotation, accuracy, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_play);
        // Two launch forms are accepted: a ready PlayList under KEY_PLAY_LIST, or a folder index
        // plus an item index that rebuild one from DocInfo.getMediaDirectory(this, 1).
        playList = (PlayList) getIntent().getSerializableExtra("KEY_PLAY_LIST");
        if (playList == null) {
            int directoryPosition = getIntent().getIntExtra("KEY_PLAY_POSITION", -1);
            int mediaPosition = getIntent().getIntExtra("KEY_PLAY_CURRENT_POSITION", -1);
            // Both indexes default to -1, so a missing extra makes the activity finish before any
            // view, listener or controller is set up.
            if (directoryPosition >= 0 && mediaPosition >= 0) {
                MediaFolder directory = DocInfo.getMediaDirectory(this, 1)
                        .get(directoryPosition);
                PlayList tempList = new PlayList();
                tempList.setList(directory.getMedias(), mediaPosition);
                playList = tempList;
            } else {
                finish();
                return;
            }
        }
        // bindViews must run before the next two calls. It builds the adapter from playList and
        // assigns navigationButton and castButton, which deviceListener and initController both
        // touch.
        connectionManager = DeviceManager.getInstance();
        bindViews();
        connectionManager.addListener(deviceListener);
        initController();
    }

    private void bindViews() {
        titleView = (TextView) this.findViewById(R.id.tv_title);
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
        viewPager = (ViewPager) this.findViewById(R.id.picture_viewpager);
        rotateButton = (TextView) this.findViewById(R.id.picture_rotate);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin));
        // The adapter and the controller share the same playList object, so pager positions and
        // controller indexes refer to the same items.
        adapter = new PicturePagerAdapter(this, playList.getList());
        adapter.setListener(gestureListener);
        viewPager.setAdapter(adapter);
        // The starting page is set before the page-change listener is attached, so this jump does
        // not trigger onPageSelected.
        viewPager.setCurrentItem(playList.getCurrentIndex());
        viewPager.addOnPageChangeListener(pageChangeListener);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureController != null) {
                    // nextRotation returns the new degree, and the local picture is animated to it
                    // with post false.
                    int degree = pictureController.nextRotation(true);
                    rotateCurrentPicture(degree, false);
                }
            }
        });
        findViewById(R.id.picture_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureController != null) {
                    // Stops only while casting. Otherwise the button only shows the
                    // unsupported-function toast.
                    if (!pictureController.isCasting()) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.unsupportfunction));
                    } else {
                        pictureController.stop();
                    }
                }
            }
        });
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
        // pictureController is created in initController; an onCreate that finished early
        // reached neither it nor the listener.
        if (pictureController == null) {
            return;
        }
        pictureController.release();
        pictureController = null;
        connectionManager.removeListener(deviceListener);
    }

    private void initController() {
        pictureController = new TvCastController();
        pictureController.setListener(controllerListener);
        if (connectionManager.isConnecting()) {
            navigationButton.setSelected(true);
        } else {
            navigationButton.setSelected(false);
        }
        // Casting starts off on both the controller and the button. toggleCast decides the next
        // state from castButton.isCast(), so the two must begin equal.
        pictureController.setConnected(false);
        castButton.setCast(false);
        pictureController.setPlaylist(playList);
    }

    /**
     * Turning casting on needs a live connection. Without one, ConnectActivity.launch is
     * called and the cast state stays off.
     */
    private void toggleCast() {
        if (castButton.isCast()) {
            castButton.setCast(false);
            pictureController.setConnected(false);
        } else {
            if (connectionManager.isConnecting()) {
                castButton.setCast(true);
                pictureController.setConnected(true);
            } else {
                ConnectActivity.launch(this);
            }
        }
    }

    /**
     * Only a true post pushes the auto-play state on to the controller. The one caller here,
     * onAutoPlayChanged, passes false.
     */
    private void updatePlayState(boolean isAutoPlaying, boolean post) {
        if (!isAutoPlaying) {// 开始播放
            Drawable drawable = getResources().getDrawable(R.drawable.play_image_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.stop_image_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        if (post && pictureController != null) {
            pictureController.setAutoPlay(isAutoPlaying, true);
        }
    }

    private void rotateCurrentPicture(int degree, boolean post) {
        LogUtil.info(TAG, "rotateCurrentPicture degree:" + degree + "-isOnlyChange:" + post);
        // The rotate button stays disabled until the adapter runs the completion callback, so
        // repeated taps cannot start overlapping rotations.
        rotateButton.setEnabled(false);
        adapter.animateTo(degree, post, new Runnable() {
            @Override
            public void run() {
                rotateButton.setEnabled(true);
            }
        });
    }

    private void moveCurrentPicture(int x, int y, boolean post) {
        LogUtil.info(TAG, "moveCurrentPicture distX:" + x + "-distY:" + y);
        // An empty completion callback is passed because nothing here waits for the pan to finish.
        adapter.panBy(x, y, post, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void scaleCurrentPicture(float y, float rotation, float accuracy, boolean post) {
        // The values from onMotion arrive as y, rotation and accuracy and go to animateScale in
        // that order; the log labels them as scale and centre.
        LogUtil.info(TAG, "scaleCurrentPicture scale:" + y + "-centerX:" + rotation + "-centerY:" + accuracy);
        adapter.animateScale(y, rotation, accuracy, post, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
