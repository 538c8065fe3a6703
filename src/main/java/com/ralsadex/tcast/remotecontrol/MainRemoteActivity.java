/*
 * Runs the phone-side remote control screen. Each button, swipe, tap or mouse drag becomes a call
 * on the shared CommandController, but only while the cached isConnected flag is true; otherwise
 * the connect screen opens instead. onCreate builds every control through initViews, and the
 * stored remote mode (1 keys, 2 touch panel, 3 mouse pad) decides which layout is visible. The
 * mode popup switches that mode and saves it. Held volume and channel keys share one Timer, whose
 * tasks post numbered messages to messageHandler so the repeated sends run on the main thread.
 * Vibration and mode settings come from PersonalPrefs, and most presses are also reported through
 * BiReports.
 */
package com.ralsadex.tcast.remotecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.SelectView;
import com.ralsadex.tcast.view.panel.TouchPanelView;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.InputDialog;
import unnamed.InputListener;
import unnamed.BiReports;
import unnamed.VibratorHelper;
import unnamed.MacAddressStore;
import unnamed.PersonalPrefs;
import unnamed.DeviceManager;
import unnamed.CommandController;
import unnamed.ClientInfo;

public class MainRemoteActivity extends BaseActivity {
    public static final String TAG = MainRemoteActivity.class.getSimpleName();
    /**
     * 选择模式的PopupWindow对象
     */
    private PopupWindow modePopupWindow;


    /**
     * Application context, used for string lookups in the BiReports calls and to build the
     * GestureDetector.
     */
    private Context context;



    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageView okButton;
    private Button numButton1;
    private Button numButton2;
    private Button numButton3;
    private Button numButton4;
    private Button numButton5;
    private Button numButton6;
    private Button numButton7;
    private Button numButton8;
    private Button numButton9;
    private Button numButton0;
    private Button dotButton;
    private ImageButton powerButton;
    private ImageButton homeButton;
    private ImageButton volumeUpButton;
    private ImageButton volumeDownButton;
    private ImageButton backButton;
    private ImageButton menuButton;
    private RelativeLayout modeSelectLayout;
    private RelativeLayout buttonLayout;
    private RelativeLayout mouseTouchLayout;
    private RelativeLayout modePopupLayout;
    private RelativeLayout mousePanelLayout;
    private ImageButton returnButton;
    private ImageButton channelDownButton;
    private ImageButton powerKey;
    private ImageButton homeKey;
    private ImageButton menuKey;
    private ImageButton volumeUpKey;
    private ImageButton volumeDownKey;
    private ImageButton channelUpKey;
    /**
     * Refreshed from PersonalPrefs in onResume; vibrate() does nothing while this is false.
     */
    private boolean vibrationEnabled = true;
    private TouchPanelView touchPanelView;
    private ImageButton mousePanelView;
    private ImageView mousePanelArrow;
    /**
     * Singleton that every send goes through; cleared in onDestroy.
     */
    private CommandController remoteController;
    private VibratorHelper vibrator;
    /**
     * Created in initVolumeChannelButtons on the main thread. The repeat messages that timer
     * threads post here are therefore handled, and their sends made, on the UI thread.
     */
    private Handler messageHandler;
    /**
     * One timer shared by the volume and channel keys of both button sets. Each accepted press
     * replaces it with a new Timer, and release cancels it.
     */
    private Timer repeatTimer;
    private SelectView touchItemView;
    private SelectView keyItemView;
    private SelectView mouseItemView;
    private TextView modeText;
    private ImageView titleArrowView;
    private ImageView closeButton;
    private RelativeLayout  keyGroupLayout ;

    /**
     * Size of the mouse pad, read 100 ms after setup and again on every press, used to keep the
     * arrow inside the pad.
     */
    private int panelWidth ;
    private int panelHeight ;
    /**
     * Last touch point on the mouse pad, shifted by fixed offsets. Each move measures its delta
     * from here and then overwrites it.
     */
    private int touchStartX ;
    private int touchStartY ;
    private int touchCurX ;
    private int touchCurY ;
    /**
     * Movement since the previous touch event, sent as a relative mouse move.
     */
    private int touchDeltaX ;
    private int touchDeltaY ;

    /**
     * Built in initViews after setupMousePanel. The pad's touch listener reads it only when a
     * touch arrives, and by then it is set.
     */
    private GestureDetector gestureDetector;
    /**
     * Non-null while a repeat is running. A press starts a new repeat only when this or the timer
     * is null, and release sets this back to null.
     */
    private TimerTask repeatTask;

    /**
     * Snapshot of DeviceManager.isConnecting(), taken in onCreate, in onResume and after the
     * power-key reconnect. Every send checks this flag rather than asking DeviceManager each time.
     */
    private boolean isConnected;

    private InputDialog keyboardDialog;

    private View remoteHelpView;

    /**
     * 1 = key remote, 2 = touch panel, 3 = mouse pad, the same values stored under remote_mode.
     */
    private int remoteMode = 1;

    private View keyboardView;

    /**
     * Main-thread handler used only for the delayed reconnect after the power key.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three timestamp logs bracket layout inflation and view setup, so the gaps between
        // them show how long each step takes.
        Log.i(TAG,"1111----"+System.currentTimeMillis());
        // ADJUST_PAN pans the window to keep a focused text field visible instead of resizing the
        // remote layout when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context=getApplicationContext();
        //判断是否连接上，用于提示用户
        isConnected = DeviceManager.getInstance().isConnecting();
        setContentView(R.layout.activity_remote_main);
        Log.i(TAG,"22222----"+System.currentTimeMillis());

        // The controller and vibrator are set before initViews, so every listener it installs
        // finds them ready.
        remoteController=CommandController.getInstance();
        vibrator = new VibratorHelper(this.getApplicationContext());
        //设置视图
        initViews();


        Log.i(TAG,"3333----"+System.currentTimeMillis());



        // Reports the opening of the remote screen, once per creation.
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_control), "");
    }

    /**
     * 读取震动开关设置
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a change made in a settings screen applies when the user comes
        // back.
        vibrationEnabled=isVibrationEnabled(getApplicationContext());
        // Read again here, so that keys work after connecting on the connect screen and coming back.
        isConnected = DeviceManager.getInstance().isConnecting();
    }
    /**
     * Returns the vibration_switch preference, or true when it was never saved. It is static so
     * other screens can read the same setting.
     */
    public static boolean isVibrationEnabled(Context context){
        PersonalPrefs.init(context);
        return PersonalPrefs.getBooleanOr("vibration_switch",true);
    }
    @Override
    protected void onDestroy() {
        remoteController=null;

        // Drops repeat messages still queued and stops the timer thread, so held-key repeats end
        // with the screen.
        if (messageHandler!=null)
        {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (repeatTimer!=null)
        {
            repeatTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * 触发震动
     *
     * @param type 1 短震动 ｜ 2 长震动
     */
    private void vibrate(int type) {
        // Type 1 gives the short pulse used on each first press; any other value gives the long
        // pulse used on each repeat.
        if (vibrationEnabled) {
            if (type == 1)
                vibrator.vibrateShort();
            else
                vibrator.vibrateLong();
        }
    }



    /**
     * 设置标题视图
     */
    private void initTitleBar() {
        // The help button builds a fresh overlay on each click: three pages (move, click, double
        // click) in a swipeable banner. The overlay is added straight to the window's decor view,
        // so it covers the whole screen, title bar included.
        remoteHelpView= findViewById(R.id.touch_remote_help);
        remoteHelpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.remote_touch_help, null);
                BGABanner banner = (BGABanner) view.findViewById(R.id.banner);
                List<View> viewList=new ArrayList<View>();
                TouchHelpView moveHelp = new TouchHelpView(MainRemoteActivity.this,R.string.remotecontrol_touch_help_move,R.drawable.remote_touch_help_move);

                TouchHelpView clickHelp = new TouchHelpView(MainRemoteActivity.this,R.string.remotecontrol_touch_help_click,R.drawable.remote_touch_help_click);

                TouchHelpView doubleClickHelp = new TouchHelpView(MainRemoteActivity.this,R.string.remotecontrol_touch_help_double_click,R.drawable.remote_touch_help_double_click);

                viewList.add(moveHelp);
                viewList.add(clickHelp);
                viewList.add(doubleClickHelp);
                banner.setData(viewList);
                final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(view);
                // Tapping anywhere on the overlay removes it from the decor view, which closes the
                // help.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decorView.removeView(v);
                    }
                });
            }
        });
        // Each keyboard click creates a new InputDialog. Submitted text goes to the TV as one
        // string, or opens the connect screen when not connected.
        keyboardView= findViewById(R.id.keyboard);
        keyboardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardDialog=new InputDialog(MainRemoteActivity.this,R.style.inputDialog);
                keyboardDialog.setListener(new InputListener() {

                    @Override
                    public void onInput(String message) {
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                        } else {
                            remoteController.sendString(message);
                        }

                    }
                });
                keyboardDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A first back press cancels the dialog, and repeats of a held back key
                        // are ignored. Returning false leaves the event to the dialog's default
                        // handling as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            keyboardDialog.cancel();
                        }
                        return false;
                    }
                });
                keyboardDialog.show();
            }
        });
        modeSelectLayout = (RelativeLayout) findViewById(R.id.select_remote_mode_layout);
        titleArrowView = (ImageView) findViewById(R.id.title_arrow_view);
        modeText = (TextView) findViewById(R.id.select_remote_mode_text);
        closeButton= (ImageView) findViewById(R.id.close_remote_control);
        // 切换遥控器模式按钮点击事件
        modeSelectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is built lazily on the first click. setupModePopup inflates the item
                // views again here, replacing those bound during onCreate, so the window holds the
                // freshly wired layout.
                if (modePopupWindow == null) {
                    Log.i(TAG, "showwindow = null");
                    setupModePopup();//初始化
                    modePopupWindow = new PopupWindow(modePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The title works as a toggle: a second click closes the popup, and its dismiss
                // listener turns the arrow back down.
                if (modePopupWindow.isShowing()) {
                    Log.i(TAG, "pop isshowing");
                    modePopupWindow.dismiss();
                } else {
                    // 如果窗口隐藏，则显示窗口
                    showModePopup(v);
                    titleArrowView.setImageResource(R.drawable.title_arrow_up);
                }
                vibrate(1);
            }
        });



        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化模式选择弹窗
     */
    private void initModePopup() {
        // Runs during onCreate before initViews reads the mode. A mouse mode saved on a device
        // without mouse support is therefore already reset to 1 when the visible layout is chosen.
        setupModePopup();
    }

    /**
     * Shared by the key group's power key and the number pad's power button.
     */
    private void onPowerKey() {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_power), "");
        vibrate(1);
        Log.e(TAG, "powerkey has been clicked isConnected = " + isConnected);
        // When not connected, the connect screen opens and a wake-on-LAN packet is also tried with
        // the stored MAC address. The wake-up is skipped when no address is stored (null or
        // empty).
        if (!isConnected) {
            ConnectActivity.launch(this);
            String macAddress = new MacAddressStore(this).getMacAddress();
            Log.e(TAG, "try to wake up macAddress = " + macAddress);
            if (macAddress != null && !macAddress.equals("")) {
                remoteController.wakeOnLan(macAddress);
            }
        } else {
            remoteController.sendPower();

            // 3000 ms after power is sent, the current device is disconnected and checked again,
            // and the flag is re-read from DeviceManager. The check inside the runnable skips this
            // if the flag has turned false in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ( isConnected) {
                        ClientInfo clientInfo= DeviceManager.getInstance().getCurrentDevice();
                        DeviceManager.getInstance().disconnect();
                        DeviceManager.getInstance().checkDevice(clientInfo);
                        isConnected = DeviceManager.getInstance().isConnecting();
                    }
                }
            },3000);

        }


    }

    /**
     * Home, menu and back follow the same pattern: report, vibrate briefly, then send the command
     * or open the connect screen.
     */
    private void onHomeKey() {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_home), "");
        vibrate(1);
        if (!isConnected) {
            ConnectActivity.launch(MainRemoteActivity.this);
        } else {
            remoteController.sendHome();
        }
    }

    private void onMenuKey() {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_menu), "");
        vibrate(1);
        if (!isConnected) {
            ConnectActivity.launch(MainRemoteActivity.this);
        } else {
            remoteController.sendMenu();
        }
    }

    /**
     * 初始化电源，主页，菜单按钮
     */
    private void initPowerButtons() {
        // Wires the key group's power, home and menu keys to the same handlers that the number
        // pad's buttons use.
        keyGroupLayout= (RelativeLayout) findViewById(R.id.keygroup_1);
        powerKey = (ImageButton) findViewById(R.id.remote_powerkey);
        homeKey = (ImageButton) findViewById(R.id.remote_homekey);
        menuKey = (ImageButton) findViewById(R.id.remote_menukey);
        // 电源键
        powerKey.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPowerKey();
            }
        });
        // HOME键
        homeKey.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onHomeKey();
            }
        });
        // menu字键
        menuKey.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onMenuKey();

            }
        });
    }

    /**
     * 初始化音量，频道，返回按钮
     */
    private void initVolumeChannelButtons() {
        volumeUpKey = (ImageButton) findViewById(R.id.remote_volumeupkey);
        volumeDownKey = (ImageButton) findViewById(R.id.remote_volumedownkey);
        returnButton = (ImageButton) findViewById(R.id.remote_returnkey);
        channelUpKey = (ImageButton) findViewById(R.id.remote_channelupkey);
        channelDownButton = (ImageButton) findViewById(R.id.remote_channeldownkey);


        // The volume keys use touch listeners rather than click listeners so a held key can
        // repeat. The same handlers serve the number pad's volume buttons.
        volumeUpKey.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleVolumeUpTouch(event);
            }
        });
        volumeDownKey.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleVolumeDownTouch(event);
            }
        });

        // 频道+按键
        channelUpKey.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The report runs for every touch event the key receives, moves included, not only
                // for the press.
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_channel), "");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press starts a repeat only when none is running. The first send happens
                    // right away, then the timer posts message 3 after 300 ms and every 200 ms
                    // after that. Holding for one second gives the first send plus repeats at 300,
                    // 500, 700 and 900 ms, five sends in all.
                    if (repeatTimer == null || repeatTask == null) {
                        vibrate(1);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                        } else {
                            remoteController.sendChannelUp();
                            repeatTimer = new Timer();
                            repeatTask = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 3;
                                    messageHandler.sendMessage(message);
                                }
                            };
                            repeatTimer.schedule(repeatTask, 300, 200);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTask != null) {
                        repeatTask = null;
                    }
                }
                // Returning false lets the button's own touch handling, such as its pressed state,
                // still run.
                return false;
            }
        });

        // 频道-按键
        channelDownButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_channel), "");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same scheme as channel up, with sendChannelDown and message 4.
                    if (repeatTimer == null || repeatTask == null) {
                        vibrate(1);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                        } else {
                            remoteController.sendChannelDown();
                            repeatTimer = new Timer();
                            repeatTask = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 4;
                                    messageHandler.sendMessage(message);
                                }
                            };
                            repeatTimer.schedule(repeatTask, 300, 200);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                    }
                    if (repeatTask != null) {
                        repeatTask = null;
                    }

                }
                return false;
            }
        });
        // Turns repeat messages into sends on the main thread: 1 volume up, 2 volume down, 3
        // channel up, 4 channel down. Each repeat vibrates long and checks the flag again. A
        // repeat that finds the flag false opens the connect screen and sends nothing.
        messageHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        vibrate(2);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                            return;
                        }
                        remoteController.sendVolumeUp();
                        break;
                    case 2:
                        vibrate(2);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                            return;
                        }
                        remoteController.sendVolumeDown();
                        break;
                    case 3:
                        vibrate(2);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                            return;
                        }
                        remoteController.sendChannelUp();
                        break;
                    case 4:
                        vibrate(2);
                        if (!isConnected) {
                            ConnectActivity.launch(MainRemoteActivity.this);
                            return;
                        }
                        remoteController.sendChannelDown();
                        break;
                    default:
                        break;
                }

                super.handleMessage(message);
            }

            ;
        };
        // 返回按键
        returnButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();

            }
        });
    }

    private void onBackKey() {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_back), "");
        vibrate(1);
        if (!isConnected) {
            ConnectActivity.launch(MainRemoteActivity.this);
        } else {
            remoteController.sendBack();
        }
    }

    /**
     * Press-to-repeat handler for volume up, posting message 1. It is shared by the key group and
     * the number pad.
     */
    private boolean handleVolumeUpTouch(MotionEvent event) {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_volume), "");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // All four repeat keys share repeatTimer and repeatTask. While any one of them is
            // held, both are non-null, so a press on another is ignored.
            if (repeatTimer == null || repeatTask == null) {
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendVolumeUp();
                    repeatTimer = new Timer();
                    repeatTask = new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            messageHandler.sendMessage(message);
                        }
                    };
                    repeatTimer.schedule(repeatTask, 300, 200);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (repeatTimer != null) {
                repeatTimer.cancel();
            }
            if (repeatTask != null) {
                repeatTask = null;
            }
        }
        return false;
    }

    /**
     * Mirror of handleVolumeUpTouch for volume down, posting message 2.
     */
    private boolean handleVolumeDownTouch(MotionEvent event) {
        BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_volume), "");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (repeatTimer == null || repeatTask == null) {
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendVolumeDown();
                    repeatTimer = new Timer();
                    repeatTask = new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            messageHandler.sendMessage(message);
                        }
                    };
                    repeatTimer.schedule(repeatTask, 300, 200);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (repeatTimer != null) {
                repeatTimer.cancel();
            }
            if (repeatTask != null) {
                repeatTask = null;
            }
        }
        return false;
    }

    /**
     * 初始化方向键和确认键
     */
    private void initDirectionKeys() {
        // OK and each direction key report their own BI name, vibrate briefly, then send the
        // matching command or open the connect screen.
        okButton = (ImageView) findViewById(R.id.remote_okkey);
        upButton = (ImageButton) findViewById(R.id.remote_upkey);
        downButton = (ImageButton) findViewById(R.id.remote_downkey);
        leftButton = (ImageButton) findViewById(R.id.remote_leftkey);
        rightButton = (ImageButton) findViewById(R.id.remote_rightkey);

        /** 设置OK键 BI埋点*/
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_ok), "");
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendOk();
                }
            }
        });
        // 上键
        upButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_up), "");
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendUp();
                }
            }
        });
        // 下键
        downButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_down), "");
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendDown();
                }
            }
        });
        // 左键
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_left), "");
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendLeft();
                }
            }
        });
        // 右键
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_remote_right), "");
                vibrate(1);
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendRight();
                }
            }
        });
    }

    /**
     * 设置触屏区域
     */
    private void setupTouchPanel() {
        // Maps touch-panel gestures onto remote keys: swipes become direction keys, a single tap
        // becomes OK and a double tap becomes back. Unlike the buttons, none of these vibrate or
        // report to BiReports.
        touchPanelView.setOnTouchCallback(new TouchPanelView.TouchCallback() {
            @Override
            public void onSwipeLeft() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendLeft();
                }
            }

            @Override
            public void onSwipeRight() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendRight();
                }
            }

            @Override
            public void onSwipeUp() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendUp();
                }
            }

            @Override
            public void onSwipeDown() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendDown();
                }
            }

            @Override
            public void onSingleTap() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendOk();
                }
            }

            @Override
            public void onDoubleTap() {
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendBack();
                }
            }
        });
    }

    /**
     * 设置鼠标区域
     */
    private void setupMousePanel() {
        mousePanelArrow = (ImageView) findViewById(R.id.remote_mousepannel_arrow);
        mousePanelLayout = (RelativeLayout) findViewById(R.id.remote_mousepannel);
        mousePanelView = (ImageButton) findViewById(R.id.remote_mousepannel_view);

        // The pad has no size until it is laid out, so its width and height are read 100 ms after
        // setup; each press reads them again.
        mousePanelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                panelWidth = mousePanelView.getWidth();
                panelHeight = mousePanelView.getHeight();
            }
        },100);
        // Starts the arrow at the pad's top-left corner with zero margins.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.setMargins(0, 0, 0, 0);

        mousePanelArrow.setLayoutParams(relativeParams);

        mousePanelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    panelWidth = mousePanelView.getWidth();
                    panelHeight = mousePanelView.getHeight();
                    // A press places the arrow at the touch point shifted by fixed offsets (60
                    // left, 90 up). Touching at (100, 200) gives a start of (40, 110).
                    touchStartX = (int) event.getX()-60;
                    touchStartY = (int) event.getY()-90;
                    Log.i(TAG,"-- 初始坐标-->" + touchStartX + "," + touchStartY);
                    Log.i(TAG, "-- 触屏大小-->" + panelWidth + "," + panelHeight);
                    int left = touchStartX;
                    int right = touchStartX + mousePanelArrow.getWidth();
                    int top = touchStartY;
                    int bottom = touchStartY + mousePanelArrow.getHeight();
                    // Each edge check moves the whole box and keeps its size. With a 50 px arrow
                    // on a 400 px pad, touching at x = 440 gives 380..430, and the right-edge
                    // check pulls it back to 350..400. Right and bottom are checked after left and
                    // top, so they win when the pad is smaller than the arrow.
                    if (left < 0) {
                        left = 0;
                        right = 0 + mousePanelArrow.getWidth();
                    }
                    if (right > panelWidth) {
                        right = panelWidth;
                        left = right - mousePanelArrow.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = 0 + mousePanelArrow.getHeight();
                    }
                    if (bottom > panelHeight) {
                        bottom = panelHeight;
                        top = bottom - mousePanelArrow.getHeight();
                    }
                    Log.i(TAG, "--(letf,right,top,down)---> " + left + "," + right + "," + top + "," + bottom);
                    mousePanelArrow.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins and an explicit layout are both set, so the arrow appears at the new
                    // spot right away and the parent keeps it there.
                    relativeParams.setMargins(left, top, 0, 0);

                    mousePanelArrow.setLayoutParams(relativeParams);
                    mousePanelArrow.layout(left, top, right, bottom);

                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // Each move sends only the distance from the previous event. With the start at
                    // x = 40 and a move to x = 55, the delta is 15: the arrow shifts 15 px and the
                    // start becomes 55, so the next move is measured from there.
                    touchCurX = (int) event.getX()-60;
                    touchCurY = (int) event.getY()-90;
                    touchDeltaX = touchCurX - touchStartX;
                    touchDeltaY = touchCurY - touchStartY;
                    Log.i(TAG,"----sendx,sendy---> "+touchDeltaX+","+touchDeltaY);
                    int l = mousePanelArrow.getLeft() + (touchCurX - touchStartX);
                    int t = mousePanelArrow.getTop() + (touchCurY - touchStartY);
                    int r = mousePanelArrow.getRight() + (touchCurX- touchStartX);
                    int b = mousePanelArrow.getBottom() + (touchCurY - touchStartY);

                    mousePanelArrow.setVisibility(View.VISIBLE);

                    mousePanelArrow.layout(l, t, r, b);

                    // 按相对坐标移动鼠标
                    remoteController.getInstance().sendMouseMove(touchDeltaX,touchDeltaY);
                    touchStartX = touchCurX;
                    touchStartY = touchCurY;

                }else{
                    mousePanelArrow.setVisibility(View.GONE);
                    mousePanelArrow.layout(0, 0, 0, 0);
                }

                // Every event, moves included, is also fed to the gesture detector, whose tap
                // listener from initViews sends mouse clicks.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 初始化控件视图
     */
    private void initViews() {
        // 初始化
        initKeyPad();
        // initModePopup must run before getRemoteMode below, because it can rewrite a saved mouse
        // mode. initVolumeChannelButtons creates messageHandler before any key can be held.
        initPowerButtons();
        initTitleBar();
        initModePopup();
        initVolumeChannelButtons();

        // 初始化按钮视图遥控器Layout
        buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
        mouseTouchLayout = (RelativeLayout) findViewById(R.id.mouse_touch_layout);
        touchPanelView = (TouchPanelView) findViewById(R.id.remote_touchpannel);
        mousePanelLayout=(RelativeLayout) findViewById(R.id.remote_mousepannel);
        // The saved mode picks the visible layout. Touch and mouse share mouseTouchLayout and
        // differ only in which inner panel is hidden. A value outside 1..3 leaves the layouts as
        // inflated.
        remoteMode = getRemoteMode(this);
        switch (remoteMode) {
            case 1:
                buttonLayout.setVisibility(View.VISIBLE);
                mouseTouchLayout.setVisibility(View.GONE);
                modeText.setText(R.string.keyremote);
                break;
            case 2:
                buttonLayout.setVisibility(View.GONE);
                mouseTouchLayout.setVisibility(View.VISIBLE);
                mousePanelLayout.setVisibility(View.GONE);
                modeText.setText(R.string.touchremote);
                break;
            case 3:
                buttonLayout.setVisibility(View.GONE);
                mouseTouchLayout.setVisibility(View.VISIBLE);
                touchPanelView.setVisibility(View.GONE);
                modeText.setText(R.string.mouseremote);
                break;
            default:
                break;
        }
        setupMousePanel();
        // A plain SimpleOnGestureListener handles the other gestures; only the double-tap listener
        // below acts, sending mouse clicks.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        /*
        增加双击和单击事件监听器
         */
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e){
                Log.v(TAG,"onDoubleTap");
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendMouseDoubleClick();
                }
                return true;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e){
                Log.v(TAG,"onDoubleTapEvent");
                return true;
            }
            // onSingleTapConfirmed fires only after the double-tap window passes without a second
            // tap. A double tap therefore sends one double click rather than two single clicks.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e){
                Log.v(TAG,"onSingleTapConfirmed");
                if (!isConnected) {
                    ConnectActivity.launch(MainRemoteActivity.this);
                } else {
                    remoteController.sendMouseClick();
                }
                return true;
            }
        });
        setupTouchPanel();
    }

    /**
     * 初始化方向键和确认键以及数字按钮
     */
    public void initKeyPad() {
        initDirectionKeys();
        initNumberButtons();
    }

    /**
     * 初始化数字按钮
     */
    public void initNumberButtons() {
        // Besides the digits, this pad has its own power, home, back, menu and volume buttons,
        // wired to the same handlers as the key group. homeButton's id comes from the common
        // library's R class.
        numButton1 = (Button) findViewById(R.id.remote_num1);
        numButton2 = (Button) findViewById(R.id.remote_num2);
        numButton3 = (Button) findViewById(R.id.remote_num3);
        numButton4 = (Button) findViewById(R.id.remote_num4);
        numButton5 = (Button) findViewById(R.id.remote_num5);
        numButton6 = (Button) findViewById(R.id.remote_num6);
        numButton7 = (Button) findViewById(R.id.remote_num7);
        numButton8 = (Button) findViewById(R.id.remote_num8);
        numButton9 = (Button) findViewById(R.id.remote_num9);
        numButton0 = (Button) findViewById(R.id.remote_num0);
        dotButton = (Button) findViewById(R.id.remote_dot);
        powerButton = (ImageButton) findViewById(R.id.power);
        homeButton = (ImageButton) findViewById(com.ralsadex.common.R.id.home);
        volumeUpButton = (ImageButton) findViewById(R.id.voice_up);
        volumeDownButton = (ImageButton) findViewById(R.id.voice_down);
        backButton = (ImageButton) findViewById(R.id.back);
        menuButton = (ImageButton) findViewById(R.id.menu);

        numButton1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(1);
            }

        });
        numButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(2);
            }

        });
        numButton3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(3);
            }

        });
        numButton4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(4);
            }

        });
        numButton5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(5);
            }

        });
        numButton6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(6);
            }

        });
        numButton7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(7);
            }

        });
        numButton8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(8);
            }

        });
        numButton9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(9);
            }

        });
        numButton0.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zero sends 10 rather than 0, while digits 1 to 9 send their own value; the dot
                // key below sends 266.
                sendKey(10);
            }

        });
        dotButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendKey(266);
            }

        });

        powerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPowerKey();
            }
        });

        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeKey();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuKey();
            }
        });
        // Held volume buttons here repeat through the same handlers, timer and messages as the key
        // group's volume keys.
        volumeUpButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleVolumeUpTouch(event);
            }
        });
        volumeDownButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleVolumeDownTouch(event);
            }
        });

    }


    /**
     * Sends a raw key value through sendCommand after a short vibration. Unlike the named keys, it
     * reports nothing to BiReports.
     */
    public void sendKey(int keyValue) {
        vibrate(1);
        if (!isConnected) {
            ConnectActivity.launch(MainRemoteActivity.this);

        } else {
            remoteController.sendCommand(keyValue);
        }
    }


    public static void launch(Context context){
        Intent intent = new Intent();
        intent.setClass(context, MainRemoteActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * [显示PopupWindow] 设置
     */
    private void showModePopup(View anchor) {
        Log.i(TAG, "showwindow");
        modePopupWindow.setTouchable(true);
        modePopupWindow.setFocusable(true);
        // Being focusable with outside touch enabled makes the popup close on a tap outside it or
        // on back. The empty BitmapDrawable background is set because older Android versions
        // dismiss on outside touch only when a background is present.
        modePopupWindow.setOutsideTouchable(true);
        modePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        modePopupWindow.showAsDropDown(anchor, 0,0);
        // The dismiss listener resets the title arrow however the popup closes: an outside tap, a
        // title click or a mode switch.
        modePopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                titleArrowView.setImageResource(R.drawable.title_arrow_down);
            }
        });
    }

    /**
     * Reads isSupportMouse from its own preferences file, treating the mouse as supported when the
     * flag was never written.
     */
    private boolean isMouseSupported() {
        SharedPreferences sharedPreferences = getSharedPreferences("isSupportMouse", MODE_PRIVATE);
        boolean isMouseSupported = sharedPreferences.getBoolean("isSupportMouse", true);
        Log.i(TAG, "getMouseSupportInfo = " + isMouseSupported);
        return isMouseSupported;
    }

    /**
     * Inflates the mode list, marks the saved mode as selected and wires each item to switchMode.
     * It runs once from onCreate and again when the first popup window is built.
     */
    private void setupModePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        modePopupLayout = (RelativeLayout) inflater.inflate(R.layout.remote_mode_popupview, null);
        keyItemView = (SelectView) modePopupLayout.findViewById(R.id.key_item);
        touchItemView = (SelectView) modePopupLayout.findViewById(R.id.touch_item);
        mouseItemView = (SelectView) modePopupLayout.findViewById(R.id.mouse_item);
        remoteMode = getRemoteMode(this);

        // 判断是否支持，不支持则不显示 且修改默认为按键遥控
        if (!isMouseSupported()) {
            mouseItemView.setVisibility(View.GONE);
            // The reset is saved, so later reads of remote_mode return 1 as well.
            if (remoteMode == 3) {
                remoteMode = 1;
                saveRemoteMode(remoteMode);
            }
        }

        // An out-of-range mode leaves no item selected.
        switch (remoteMode) {
            case 1:
                keyItemView.setSelectedItem(true);
                break;
            case 2:
                touchItemView.setSelectedItem(true);
                break;
            case 3:
                mouseItemView.setSelectedItem(true);
                break;
            default:
                break;
        }
        /* 按键模式*/
        keyItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchMode(1);
            }
        });
        /* 触屏模式*/
        touchItemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchMode(2);
            }
        });

        /* 鼠标模式*/
        mouseItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(3);
            }
        });
    }

    /**
     * Tears down the current mode before applying the new one: the old item is deselected and its
     * layout hidden, then remoteMode is replaced and the new layout shown. Switching from 2 to 3
     * hides mouseTouchLayout, then shows it again with the touch panel hidden and the mouse pad
     * shown. Choosing the current mode hides and re-shows its own layout.
     */
    private void switchMode(int mode) {
        vibrate(1);
        switch (remoteMode) {
            case 1:
                keyItemView.setSelectedItem(false);
                buttonLayout.setVisibility(View.GONE);
                break;
            case 2:
                touchItemView.setSelectedItem(false);
                mouseTouchLayout.setVisibility(View.GONE);
                break;
            case 3:
                mouseItemView.setSelectedItem(false);
                mouseTouchLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        remoteMode = mode;
        switch (mode) {
            case 1:
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_keyremote), "");
                keyItemView.setSelectedItem(true);
                buttonLayout.setVisibility(View.VISIBLE);
                modeText.setText(R.string.keyremote);
                break;
            case 2:
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_touchremote), "");
                touchItemView.setSelectedItem(true);
                mouseTouchLayout.setVisibility(View.VISIBLE);
                mousePanelLayout.setVisibility(View.GONE);
                touchPanelView.setVisibility(View.VISIBLE);
                modeText.setText(R.string.touchremote);
                break;
            case 3:
                BiReports.reportButtonClick(context.getResources().getString(R.string.bi_mouseremote), "");
                mouseItemView.setSelectedItem(true);
                mouseTouchLayout.setVisibility(View.VISIBLE);
                touchPanelView.setVisibility(View.GONE);
                mousePanelLayout.setVisibility(View.VISIBLE);
                modeText.setText(R.string.mouseremote);
                // Entering mouse mode sends a zero move through the controller singleton, without
                // a connection check.
                remoteController.getInstance().sendMouseMove(0, 0);
                break;

            default:
                break;
        }

        // Any choice closes the popup. The mode is saved last, so the next getRemoteMode call
        // returns it.
        if (null != modePopupWindow) {
            modePopupWindow.dismiss();
        }

        saveRemoteMode(remoteMode);
    }

    private void saveRemoteMode(int mode) {
        PersonalPrefs.init(this);
        PersonalPrefs.putInt("remote_mode", mode);

    }

    /**
     * Static so other screens can read the saved mode; returns 1 when none was saved.
     */
    public static int getRemoteMode(Context context) {

        PersonalPrefs.init(context);
        return PersonalPrefs.getIntOr("remote_mode", 1);

    }

    /**
     * 重写键盘事件函数
     *
     * @param keyCode 键盘码
     * @param event   键盘事件
     * @return boolean 是否已处理该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware volume keys are forwarded to the TV and consumed by returning true, so the
        // phone's own volume stays unchanged. Each key-down event, held-key repeats included,
        // sends once with no vibration. Any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!isConnected) {
                ConnectActivity.launch(MainRemoteActivity.this);

            } else {
                remoteController.sendVolumeUp();
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!isConnected) {
                ConnectActivity.launch(MainRemoteActivity.this);
            } else {
                remoteController.sendVolumeDown();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
