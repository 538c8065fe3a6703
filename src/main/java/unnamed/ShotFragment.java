/*
 * Shows a snapshot image taken from the connected device and lets the user save it or share it to
 * another app. onCreate posts a start message, and the start case picks one of two paths from the
 * device config. The link path uses ShotController to get a URL, which the image loader fetches
 * and saveBitmap writes to a file. The socket path has a background thread send a request to the
 * device IP, read the image bytes, store them and decode them. The thread, the timer and the
 * controller callbacks only set shared fields (bitmap, imagePath, imageUri, imageReady) and post
 * message codes. handleMessage makes the view changes, and refresh repeats the capture on the same
 * path.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralsadex.tcast.snapshot.GestureImageView;
import com.ralsadex.tcast.snapshot.ShareAppItem;
import com.ralsadex.tvremote.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShotFragment extends Fragment {
    /**
     * Message codes posted to handler by the worker thread, the timer, the callbacks and connect
     * itself. Each one selects one case in handleMessage.
     */
    private static final int SHOW_SNAPSHOT_IMAGE = 0;
    private static final int SHOW_SNAPSHOT_DEFAULT = 1;
    private static final int SHOW_SNAPSHOT_LOAD_ERROR = 2;
    private static final int SHOW_SNAPSHOT_LOADING = 3;
    private static final int SHOW_SNAPSHOT_READY = 4;
    private static final int SHOW_SNAPSHOT_URL = 5;
    private static final int SHOW_SNAPSHOT_SAVE_PIC = 6;
    private static final int SHOW_SNAPSHOT_NOSUPPORT = 7;
    private static final int SHOW_SNAPSHOT_CONNECT = 10;
    private static final int SHOW_SNAPSHOT_NETDIS = 29;
    private static final int SHOW_SNAPSHOT_START = 30;

    /**
     * Set from getActivity in onCreate, before any message is handled. All toasts and new image
     * views use it.
     */
    private Context context;
    /**
     * Both streams are opened by the connect thread. writeString sends on the output stream, and
     * onDestroy uses it to send "end" before closing.
     */
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    private Button saveButton;
    /**
     * Assigned only in the START case on the socket path. refresh reads it again to reconnect, so
     * it stays null after a link-path start.
     */
    private String ip;
    private ProgressBar progressBar;
    private ViewGroup imageContainer;
    private Bitmap bitmap;
    /**
     * Shared by the connect thread, which creates it, and the main thread, which may close it
     * through closeSocket.
     */
    private Socket socket = null;
    private View shareButton;
    protected GestureImageView imageView;
    /**
     * At most one capture thread is meant to run. connect checks isAlive before it starts a new
     * one.
     */
    private Thread connectThread = null;
    /**
     * Decided once in the START case from the protocol version. Every later refresh follows the
     * same path.
     */
    private boolean supportLink = false;
    /**
     * Gates sharing. The socket thread sets it after the file is closed, and the SAVE_PIC case
     * sets it from saveBitmap.
     */
    private boolean imageReady = false;
    /**
     * A 10-second watchdog created by requestLink. Each controller callback cancels it, so DEFAULT
     * fires only when no answer arrives.
     */
    private Timer timer;
    /**
     * Absolute path of the latest capture file. deleteTempFile removes it before the next capture
     * and on destroy, unless the user saved it.
     */
    private String imagePath = null;
    private View rootView;
    private LinearLayout shareLayout;
    private LinearLayout operateLayout;
    private ImageLoader imageLoader;
    private Uri imageUri;
    /**
     * Queried lazily on the first addShareView and then reused for the fragment's lifetime.
     */
    private List<ShareTarget> shareApps;
    /**
     * Set by the save button. It makes the next deleteTempFile keep the file instead of deleting
     * it.
     */
    private boolean saving = false;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment. Every case below runs there and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the socket thread after decoding. If decoding returned null, nothing
                // changes here, but the READY message that follows still hides the progress bar.
                case SHOW_SNAPSHOT_IMAGE: {
                    if (bitmap != null) {
                        progressBar.setVisibility(View.GONE);
                        imageContainer.removeAllViews();
                        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView = new GestureImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setClickable(true);
                        imageView.setImageBitmap(bitmap);
                        imageContainer.addView(imageView);

                    }
                    break;
                }
                // Posted when the socket connect fails or is interrupted, and by the 10-second
                // link timer. The visibility check limits the placeholder and timeout toast to a
                // capture that is still loading. The socket is closed in every case.
                case SHOW_SNAPSHOT_DEFAULT:

                {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView = new GestureImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setClickable(true);
                        imageView.setImageResource(R.drawable.default_image);
                        ((ViewGroup) rootView.findViewById(R.id.layout))
                                .addView(imageView);
                        Toast.makeText(
                                context.getApplicationContext(),
                                context.getString(R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                    }
                    closeSocket();
                    break;
                }
                // Posted first by connect and requestLink. refresh and the share button both treat
                // a visible bar as "capture in progress" and refuse to start another.
                case SHOW_SNAPSHOT_LOADING: {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // performClick runs the share listener synchronously even though the button is
                // GONE. Because the bar was hidden just before, the listener reaches addShareView
                // when Wi-Fi is up and imageReady is true.
                case SHOW_SNAPSHOT_READY: {
                    progressBar.setVisibility(View.GONE);
                    shareButton.performClick();
                    break;
                }
                // Posted by the link callback with the URL in msg.obj. The layout params are final
                // because the anonymous listener captures them.
                case SHOW_SNAPSHOT_URL: {
                    final String url = (String) msg.obj;
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    // Only onLoadingComplete acts. It repeats the view swap from the IMAGE case
                    // and then posts SAVE_PIC.
                    imageLoader.loadImage(url, ImageOptions.horizontalImageOptions,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    // Must be set before SAVE_PIC runs, because saveBitmap
                                    // compresses this field.
                                    bitmap = loadedImage;
                                    progressBar.setVisibility(View.GONE);
                                    imageView = new GestureImageView(context);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setClickable(true);
                                    imageView.setImageBitmap(loadedImage);
                                    imageContainer.removeAllViews();
                                    imageContainer.addView(imageView);
                                    handler.sendEmptyMessage(SHOW_SNAPSHOT_SAVE_PIC);
                                }
                            });
                    break;
                }
                // Writes the file on this handler thread, then READY opens the share panel through
                // the share button.
                case SHOW_SNAPSHOT_SAVE_PIC: {
                    imageReady = saveBitmap();
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_READY);
                    break;
                }
                // Posted by the controller's onResume callback. It shows the same placeholder as
                // DEFAULT, with the "unsupported" toast.
                case SHOW_SNAPSHOT_NOSUPPORT: {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(
                                context.getApplicationContext(),
                                context.getString(R.string.unsupportfunction),
                                Toast.LENGTH_SHORT).show();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView = new GestureImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setClickable(true);
                        imageView.setImageResource(R.drawable.default_image);
                        ((ViewGroup) rootView.findViewById(R.id.layout))
                                .addView(imageView);
                    }
                    closeSocket();
                    break;
                }
                // Posted when the socket request or read fails, and by the controller's onPause
                // callback.
                case SHOW_SNAPSHOT_LOAD_ERROR: {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(
                                context.getApplicationContext(),
                                context.getString(R.string.loaderror),
                                Toast.LENGTH_SHORT).show();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView = new GestureImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setClickable(true);
                        imageView.setImageResource(R.drawable.default_image);
                        ((ViewGroup) rootView.findViewById(R.id.layout))
                                .addView(imageView);
                    }
                    closeSocket();
                    break;
                }
                // The retry posted by connect 100 ms after it interrupted a live thread. It keeps
                // re-posting until the old thread has ended.
                case SHOW_SNAPSHOT_CONNECT: {
                    connect();
                    break;
                }
                case SHOW_SNAPSHOT_NETDIS: {
                    NetworkErrorDialog.show(context);
                    break;
                }
                // Posted once by onCreate. It expects onCreateView to have set the views by the
                // time it is handled.
                case SHOW_SNAPSHOT_START: {
                    if (!isSupportSnapShot(getActivity())) {
                        ToastUtil.showToast(getActivity(), getString(R.string.unsupportfunction));
                        return;
                    }
                    // A version string of "2" parses to 2, which is greater than 1, so the link
                    // path is used. "1" or a null version selects the socket path.
                    String supportVersion = DeviceFunctionConfig.getPclVersion();
                    if (supportVersion != null) {
                        supportLink = (Integer.parseInt(DeviceFunctionConfig
                                .getPclVersion()) <= 1) ? false : true;
                    } else {
                        supportLink = false;
                    }
                    Log.i("robin9", "is support link? " + supportLink);
                    if (supportLink) {
                        requestLink();
                        return;
                    }
                    // With no IP the case only shows a toast, so no loading state is entered.
                    ip = DeviceFunctionConfig.getIp();
                    if (ip == null || ip.equals("")) {
                        Toast.makeText(context.getApplicationContext(),
                                getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Old views are cleared before connect, because the IMAGE case adds to the
                    // container.
                    imageContainer.removeAllViews();
                    connect();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shot_pic_fragment, null);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        imageContainer = (ViewGroup) rootView.findViewById(R.id.layout);
        shareButton = rootView.findViewById(R.id.share_button);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        operateLayout = (LinearLayout) rootView.findViewById(R.id.operate_layout);
        saveButton = (Button) rootView.findViewById(R.id.save_btn);
        
        // Kept hidden. The READY case clicks it in code, so its listener is the only route to the
        // share panel.
        shareButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the next deleteTempFile, from refresh or onDestroy, keep this file and
                // re-enable the button.
                saving = true;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs after this click returns, with the imagePath current at that moment
                        // and an image MIME type.
                        NetworkErrorDialog.scanFile(imagePath,
                                "image/*", context);
                    }
                });
                ToastUtil.showToast(context.getApplicationContext(),
                        context.getString(R.string.screenshot_saved_successful));
                // Stays disabled until deleteTempFile sees saving set, which happens at the next
                // refresh.
                saveButton.setEnabled(false);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: Wi-Fi, a decoded bitmap, a written file, then no capture in
                // progress. A missing bitmap and an unwritten file give the same toast.
                if (!AppUtils.isWifiConnected(context)) {
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_NETDIS);
                } else {
                    if (bitmap == null) {
                        ToastUtil.showToast(context.getApplicationContext(),
                                context.getString(R.string.unsharefile));
                    } else if (!imageReady) {
                        ToastUtil.showToast(context.getApplicationContext(),
                                context.getString(R.string.unsharefile));
                        return;
                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            ToastUtil.showToast(context.getApplicationContext(),
                                    context.getString(R.string.app_manager_data_load_tps));
                        } else {
                            addShareView();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Public entry point that repeats the capture on the path chosen at START. It refuses to start
     * while one is loading, and it deletes the previous unsaved file first, because the new
     * capture replaces imagePath with a new timestamped name.
     */
    public void refresh() {
        if (!isSupportSnapShot(getActivity())) {
            ToastUtil.showToast(getActivity(), getString(R.string.unsupportfunction));
            return;
        }
        // Hides the share panel until the next addShareView makes it visible again.
        operateLayout.setVisibility(View.INVISIBLE);
        if (!AppUtils.isWifiConnected(context)) {
            handler.sendEmptyMessage(SHOW_SNAPSHOT_NETDIS);
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                ToastUtil.showToast(context.getApplicationContext(),
                        context.getString(R.string.app_manager_data_load_tps));
            } else {
                if (supportLink) {
                    // The link path retries only while DeviceManager reports isConnecting;
                    // otherwise it only shows a toast.
                    if (DeviceManager.getInstance().isConnecting()) {
                        imageContainer.removeAllViews();
                        if (shareButton.getVisibility() == View.VISIBLE)
                            shareButton.setVisibility(View.GONE);
                        deleteTempFile(imagePath);
                        requestLink();
                    } else {
                        ToastUtil.showToast(context.getApplicationContext(),
                                context.getString(R.string.no_connection));
                        return;
                    }
                } else {
                    // ip is still null here if START ended early or took the link path.
                    if (ip == null || ip.equals("")) {
                        ToastUtil.showToast(context.getApplicationContext(),
                                context.getString(R.string.no_connection));
                        return;
                    }
                    imageContainer.removeAllViews();
                    if (shareButton.getVisibility() == View.VISIBLE) {
                        shareButton.setVisibility(View.GONE);
                    }
                    deleteTempFile(imagePath);
                    connect();
                }
            }
        }
    }

    /**
     * Used only on the link path. It writes bitmap as a PNG to a new file named with a millisecond
     * timestamp and points imagePath and imageUri at that file. If storage is not mounted, nothing
     * is written and both fields keep their previous values.
     */
    private boolean saveBitmap() {
        FileOutputStream fileOutputStream = null;
        // 判断外部存储是否已挂载
        String storage = Environment.getExternalStorageState();
        if (storage.equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/TCast";
            File dirFile = new File(path);
            if (!dirFile.exists()) {// 判断文件是否存在
                dirFile.mkdir();
            }
            File dirImageFile = new File(path + "/Images");
            // The first check creates the base folder and this one creates its Images subfolder.
            // mkdirs also covers the case where the base folder could not be made.
            if (!dirImageFile.isDirectory()) {// 判断文件是否存在
                dirImageFile.mkdirs();
            }
            // 实例化图片要保存的位置
            File imgFile = new File(dirImageFile, "/TCast"
                    + System.currentTimeMillis() + ".png");
            imagePath = imgFile.getAbsolutePath();// 获取文件要保存的路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getActivity(),
                        context.getApplicationContext().getPackageName() + ".provider", imgFile);
            } else {
                imageUri = Uri.fromFile(imgFile);
            }
            try {
                fileOutputStream = new FileOutputStream(imgFile);// 将bitmap写入到指定的路径
                // PNG is lossless, so the quality value of 50 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // fileOutputStream stays null when the file could not be opened, so there is nothing
            // to flush or close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        imageLoader = ImageLoader.getInstance();
        // NETDIS is queued ahead of START, but START still runs, so the dialog and the capture
        // attempt both go ahead.
        if (!AppUtils.isWifiConnected(context)) {
            handler.sendEmptyMessage(SHOW_SNAPSHOT_NETDIS);
        }
        handler.sendEmptyMessage(SHOW_SNAPSHOT_START);
    }

    /**
     * Builds the list of share targets only once and then shows the panel. Each item reads
     * imageUri when it is clicked, so later captures are shared without rebuilding the list.
     */
    private void addShareView() {
        Log.i("ShotPicFragment", "addShareView");
        if (shareApps == null) {
            shareApps = ShareTarget.queryTargets(context, "image/*");
        }
        // Repeated READY messages call this again, and this check stops the items from being added
        // twice.
        if (shareLayout.getChildCount() <= 0) {
            for (final ShareTarget appInfo : shareApps) {
                final ShareAppItem ShareAppItem = new ShareAppItem(context, appInfo);
                ShareAppItem.setShareItemOnclickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        ShareTarget appInfo = ShareAppItem.getAppInfo();
                        ComponentName comp = new ComponentName(appInfo.getPackageName(),
                                appInfo.getClassName());
                        // An explicit component sends the image straight to the chosen app without
                        // a system chooser.
                        shareIntent.setComponent(comp);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(shareIntent);
                    }
                });
                shareLayout.addView(ShareAppItem);
            }
        }
        operateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the peer "end" over the open socket before closing it. A failed write is swallowed so
     * that close still runs.
     */
    @Override
    public void onDestroy() {
        if (socket != null && socket.isConnected()) {
            try {
                try {
                    if (outputStream != null)
                        writeString(outputStream, "end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                socket.close();
            } catch (IOException e) {

            }

        }
        super.onDestroy();
        // Runs after the socket is closed. It keeps the file if the user saved it.
        deleteTempFile(imagePath);// 删除文件
    }

    /**
     * Frames a string as a 4-byte big-endian length followed by the raw bytes. For example,
     * "JSReq" is sent as 00 00 00 05 and then five bytes. The length counts bytes from getBytes in
     * the platform charset, which equals the character count for ASCII.
     */
    public void writeString(DataOutputStream outputStream, String str)
            throws Exception {
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        outputStream.writeInt(length);
        outputStream.flush();
        outputStream.write(bytes, 0, length);
    }

    /**
     * Posts LOADING, then starts a capture thread unless one is still alive. In that case it
     * interrupts the old thread and schedules a CONNECT retry instead of running two threads at
     * once.
     */
    private void connect() {
        handler.sendEmptyMessage(SHOW_SNAPSHOT_LOADING);
        if (connectThread != null && connectThread.isAlive()) {
            // Drops any pending retry so that repeated calls leave only one queued.
            handler.removeMessages(SHOW_SNAPSHOT_CONNECT);
            connectThread.interrupt();
            handler.sendEmptyMessageDelayed(SHOW_SNAPSHOT_CONNECT,
                    100);
        } else {
            connectThread = createConnectThread();
            connectThread.start();
        }

    }

    /**
     * Link path: shows the progress bar, registers the result callback and then starts listening.
     * A 10-second timer posts DEFAULT unless one of the callbacks cancels it first.
     */
    private void requestLink() {

        handler.sendEmptyMessage(SHOW_SNAPSHOT_LOADING);
        ShotController.getInstance().setCallback(new ShotController.ShotCallback() {

            @Override
            public void onRequest() {

            }

            @Override
            public void onResult(String link) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                // A null or empty link stops here, after the timer has already been cancelled, so
                // no message is posted.
                if (link == null || link.equals("")) {
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = SHOW_SNAPSHOT_URL;
                msg.obj = link;
                handler.sendMessage(msg);

            }

            @Override
            public void onPause() {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                handler.sendEmptyMessage(SHOW_SNAPSHOT_LOAD_ERROR);

            }

            @Override
            public void onResume() {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                handler.sendEmptyMessage(SHOW_SNAPSHOT_NOSUPPORT);

            }
        });
        ShotController.getInstance().startListening();
        Log.i("robin9", "send cmd 225");
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts to handler.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(SHOW_SNAPSHOT_DEFAULT);

            }
        }, 10000);

    }

    /**
     * Socket path: connects to ip on port 6554 with a 5-second connect timeout and a 10-second
     * read timeout. It then sends "JSReq", reads three big-endian ints and takes the third as the
     * image byte count. It reads exactly that many bytes, writes them to a new file and decodes
     * them into bitmap.
     */
    private Thread createConnectThread() {
        return new Thread() {

            @Override
            public void run() {
                try {
                    Log.v("kpx", "Socket go connect ...>>>" + ip);
                    socket = new Socket();
                    // A read blocked longer than 10 seconds throws SocketTimeoutException, an
                    // IOException, which lands in the LOAD_ERROR branch below.
                    socket.setSoTimeout(10000);
                    socket.connect(new InetSocketAddress(ip, 6554), 5000);
                    outputStream = new DataOutputStream(
                            socket.getOutputStream());
                    inputStream = new DataInputStream(socket.getInputStream());
                    // The sleep is also where an interrupt from connect takes effect, which ends
                    // this thread with DEFAULT.
                    Thread.sleep(100);
                } catch (IOException e) {
                    Log.v("kpx", "Socket timeout");
                    closeSocket();
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_DEFAULT);
                    return;
                } catch (InterruptedException e) {
                    Log.v("kpx", "thread interrupt");
                    e.printStackTrace();
                    closeSocket();
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_DEFAULT);
                    return;
                }

                Log.v("kpx", "Socket ready to read");
                try {
                    FileOutputStream fos;
                    String storage = Environment.getExternalStorageState();
                    // The request is sent only when external storage is mounted. Otherwise the
                    // thread just closes the socket at the end.
                    if (storage.equals(Environment.MEDIA_MOUNTED)) {
                        String path = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/TCast";
                        File dirFile = new File(path);
                        if (!dirFile.exists()) {// 判断文件是否存在
                            dirFile.mkdir();
                        }
                        File dirImageFile = new File(path + "/Images");
                        if (!dirImageFile.isDirectory()) {// 判断文件是否存在
                            dirImageFile.mkdirs();
                        }

                        // 实例化图片要保存的位置
                        File imgFile = new File(dirImageFile, "/TCast"
                                + System.currentTimeMillis() + ".png");

                        imagePath = imgFile.getAbsolutePath();// 获取文件要保存的路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(getActivity(),
                                    context.getApplicationContext().getPackageName() + ".provider", imgFile);
                        } else {
                            imageUri = Uri.fromFile(imgFile);
                        }

                        fos = new FileOutputStream(imgFile);
                        // The file is already open before the request goes out, so the bytes can
                        // be written as soon as they arrive.
                        writeString(outputStream, "JSReq");
                        // two leading ints are skipped, the third is the image length
                        inputStream.readInt();
                        inputStream.readInt();
                        int size = inputStream.readInt();
                        int offset = 0;
                        // For example, with size 120000 the loop adds each read count to offset
                        // until it reaches 120000. A single read may return fewer bytes than
                        // requested, which is why it loops.
                        byte[] sizeToRead = new byte[size];
                        while (offset < size) {
                            offset += inputStream
                                    .read(sizeToRead, offset, size - offset);
                        }
                        fos.write(sizeToRead, 0, size);
                        bitmap = BitmapFactory.decodeByteArray(sizeToRead, 0,
                                sizeToRead.length);
                        // Removes any queued IMAGE message so the view is swapped only once per
                        // capture.
                        handler.removeMessages(SHOW_SNAPSHOT_IMAGE);
                        handler.sendEmptyMessage(SHOW_SNAPSHOT_IMAGE);

                        fos.close();
                        // Set only after fos is closed, so sharing sees a complete file. READY is
                        // queued after IMAGE and is handled after it.
                        imageReady = true;
                        Message msg = handler.obtainMessage();
                        msg.what = SHOW_SNAPSHOT_READY;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    closeSocket();
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_LOAD_ERROR);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SHOW_SNAPSHOT_LOAD_ERROR);
                }

                closeSocket();
            }
        };
    }

    /**
     * Called from both the capture thread and the main thread. It closes only a connected socket
     * and clears the field after a successful close.
     */
    public void closeSocket() {
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {

            }
        }
    }

    // 删除文件
    private void deleteTempFile(String path) {
        // A null path, before any capture, does nothing. Otherwise the file is deleted unless the
        // user saved it.
        if (path != null) {
            // Consumes the flag so the next capture's file is deleted normally, and re-enables the
            // save button.
            if (saving) {
                saving = false;
                saveButton.setEnabled(true);
                Log.i("robin6", "updategallery=" + path);
            } else {
                File file = new File(path);
                Log.d("tomas", "deleteFile file = " + file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads a boolean from a private preferences file under the same name as its key. It defaults
     * to true, so a missing entry counts as supported.
     */
    private boolean isSupportSnapShot(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("isSupportSnapShot", Context.MODE_PRIVATE);

        boolean isSupport = preferences.getBoolean("isSupportSnapShot", true);
        Log.i("ShotPicFragment", "getVoiceSupportInfo = " + isSupport);
        return isSupport;
    }

}
