/*
 * Fetches a screenshot from a connected device and hands it to a ShotPicView for display, saving
 * and sharing. Worker threads, the timer and listener callbacks never touch the view; they post
 * integer codes to the handler, which runs them on the thread that built this object.
 * retryScreenshot posts 30, which chooses a path. When the reported version is above 1, a
 * ShotController callback delivers an image URL loaded through ImageLoader; otherwise a socket
 * thread requests raw image bytes from hostAddress. takeScreenshot repeats whichever path 30
 * selected, so 30 must run first.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.tvremote.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenshotManager {

    private final ImageLoader imageLoader;
    private  ShotPicContract.ShotPicView callback;
    private Context context;

    /**
     * Path of the latest screenshot file, set by the socket thread and by saveBitmap. It is
     * deleted before each new capture and on destroy, unless saveScreenshot has cleared it first.
     */
    private String imagePath = null;
    /**
     * On API 24 and above this is a FileProvider content URI; below that it is a plain file URI.
     * It is what the share dialog receives.
     */
    private Uri imageUri;
    private Socket socket = null;

    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    private Bitmap bitmap;
    private Thread connectThread = null;
    /**
     * Set only by message 30; it decides whether takeScreenshot waits for link info or opens the
     * socket.
     */
    private boolean linkSupported = false;
    /**
     * Filled only on the socket path of message 30; when it is empty, takeScreenshot reports no
     * connection.
     */
    private String hostAddress;
    /**
     * Armed for 10 seconds by waitForLinkInfo; any of onResult, onPause or onResume cancels it
     * before it can post the timeout.
     */
    private Timer timeoutTimer;

    public ScreenshotManager(ShotPicContract.ShotPicView shotView){
        callback = shotView;
        context = callback.getContext();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The Wi-Fi check posts the network-error code but does not return, so showSaving runs either
     * way.
     */
    public void start(){
        if(!AppUtils.isWifiConnected(context)){
            // Wi-Fi not connected
            handler.sendEmptyMessage(29);
        }
        callback.showSaving();
    }
    /**
     * The handler is nulled after disconnect, and every worker posts only when handler is
     * non-null, so late results cannot reach the callback that is cleared last.
     */
    public void destroy(){
        disconnect();
        deleteFile(imagePath);
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(timeoutTimer!= null){
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        callback = null;
    }
    /**
     * Message 3 shows progress. If an earlier connect thread is still alive, it is interrupted and
     * message 10 calls connect again after 100 ms. This repeats until isAlive turns false and a
     * fresh thread starts.
     */
    private void connect(){
        handler.sendEmptyMessage(3);
        if (connectThread == null || !connectThread.isAlive()) {
            connectThread = createConnectThread();
            connectThread.start();
        } else {
            // Stop the running thread and retry the connection shortly after
            handler.removeMessages(10);
            connectThread.interrupt();
            handler.sendEmptyMessageDelayed(10, 100L);
        }
    }
    /**
     * Each call replaces the ShotController callback. onResult posts 5 with the URL, and an empty
     * URL is dropped after the timer is cancelled. onPause maps to 2 (load error), onResume to 7
     * (unsupported) and onRequest to 8 (storage full). onRequest leaves the timer running.
     */
    private void waitForLinkInfo(){
        handler.sendEmptyMessage(3);
        ShotController.getInstance().setCallback(new ShotController.ShotCallback() {
            @Override public void onResult(String imageUrl) {
                if(timeoutTimer!= null){
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 5;
                    msg.obj = imageUrl;
                    handler.sendMessage(msg);
                }
            }

            @Override public void onPause() {
                if(timeoutTimer != null){
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                handler.sendEmptyMessage(2);
            }

            @Override public void onResume() {
                if(timeoutTimer != null){
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                handler.sendEmptyMessage(7);

            }

            @Override public void onRequest() {
                handler.sendEmptyMessage(8);
            }
        });
        ShotController.getInstance().startListening();

        TLog.getDefault().info("send cmd 225");
        // Armed only after startListening; unless a result cancels it first, it posts 1 after
        // 10,000 ms, which shows the timeout and closes the socket.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(handler != null){
                    handler.sendEmptyMessage(1);
                }
            }
        }, 10000L);

    }

    /**
     * Codes map as follows: 0 shows the bitmap, 6 saves it and 4 goes idle. 3 shows progress, 1
     * times out, 10 reconnects and 30 chooses the capture path. 2, 7 and 8 are errors that also
     * close the socket, 29 is the network error and 5 loads a URL.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            TLog.getDefault().debug(msg.what);
            switch (msg.what) {
                case 0:
                    callback.showScreenshot(bitmap); break;
                case 6:
                    saveBitmap(); break;
                case 4:
                    callback.onIdle(); break;
                case 3:
                    callback.showProgress(); break;
                case 1:
                    callback.showTimeout();
                    closeSocket();
                    break;
                case 10:
                    connect(); break;
                case 30:
                    // The version string is parsed as an integer. For example, "2" gives
                    // linkSupported true and the listener path, while "1" or a null version gives
                    // false and the socket path.
                    if (!isSnapShotSupported()) {
                        callback.logLifecycle(context.getString(R.string.unsupportfunction));
                    } else {
                        String version = DeviceFunctionConfig.getPclVersion();
                        if (version == null) {
                            linkSupported = false;
                        } else {
                            linkSupported = Integer.parseInt(version) > 1;
                        }
                        TLog.getDefault().info("is support link? "+ linkSupported);
                        if(linkSupported) {
                            waitForLinkInfo();
                        } else {
                            hostAddress = DeviceFunctionConfig.getIp();
                            if (TextUtils.isEmpty(hostAddress)) {
                                callback.logLifecycle(context.getString(R.string.no_connection));
                            } else {
                                connect();
                            }
                        }
                    }
                    break;
                case 2:
                    callback.showLoadError();
                    closeSocket();
                    break;
                case 7:
                    callback.showUnsupported();
                    closeSocket();
                    break;
                case 8:
                     callback.showStorageFull();
                    closeSocket();
                    break;
                case 29:
                    callback.showNetworkError();
                    break;
                // The URL is evicted from both caches first so a reused URL is fetched again
                // rather than served as an older cached screenshot.
                case 5:
                    String imageUrl = (String) msg.obj;
                    TLog.getDefault().info(imageUrl);
                    MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
                    DiskCacheUtils.removeFromCache(imageUrl, imageLoader.getDiskCache());
                    // The callbacks below check callback because destroy may have nulled it while
                    // the load ran. On completion the bitmap is stored and shown, and message 6
                    // writes a copy through saveBitmap.
                    imageLoader.loadImage(imageUrl, null, ImageOptions.horizontalImageOptions, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String uri, View view) {
                                    if (callback != null) {
                                       callback.showEmpty();
                                    }
                                }

                                @Override public void onLoadingFailed(String s, android.view.View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    if (callback != null) {
                                        bitmap = loadedImage;
                                        callback.showScreenshot(bitmap);
                                        handler.sendEmptyMessage(6);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String uri, View view) {
                                }

                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, android.view.View view, int current,
                                                             int total) {
                                    if (callback != null) {
                                        callback.onSizeChanged(current, total);
                                    }
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Phase one connects with a 5 s connect timeout and a 10 s read timeout; any failure closes
     * the socket and posts 1. Phase two runs only while external storage is mounted. It prepares a
     * timestamped file and URI, sends "JSReq", reads the length-prefixed image into the file and
     * the bitmap, and then posts 0 and 4.
     */
    private Thread createConnectThread() {
        return new Thread() {
            @Override
            public void run() {
                try {
                    TLog.getDefault().verbose("Socket go connect ...>>>" + hostAddress);
                    socket = new Socket();
                    socket.setSoTimeout(10000);
                    socket.connect(new InetSocketAddress(hostAddress, 6554), 5000);
                    outputStream = new DataOutputStream(socket.getOutputStream());
                    inputStream = new DataInputStream(socket.getInputStream());
                    // An interrupt from connect() that lands during this sleep is caught below,
                    // closes the socket and posts the timeout code.
                    Thread.sleep(100);
                } catch (IOException e) {
                    TLog.getDefault().verbose("Socket timeout");
                    closeSocket();
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return;
                } catch (InterruptedException e) {
                    TLog.getDefault().verbose("thread interrupt");
                    e.printStackTrace();
                    closeSocket();
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return;
                }
                TLog.getDefault().verbose("Socket ready to read");
                try {
                    String sdStatus = Environment.getExternalStorageState();
                    // When storage is not mounted, nothing is requested or read; the thread falls
                    // through to closeSocket without posting any message.
                    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

                        String folderUrl=Environment.getExternalStorageDirectory().getAbsolutePath() + "/TCast";
                        File f = new File(folderUrl);
                        if (!f.exists())
                            f.mkdir();
                        folderUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TCast/Images";
                        f = new File(folderUrl);
                        if (!f.isDirectory()) {
                            f.mkdirs();
                        }

                        File imageFile = new File(folderUrl,"/TCast" + System.currentTimeMillis() + ".png");

                        imagePath = imageFile.getAbsolutePath();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(context,
                                    context.getApplicationContext().getPackageName() + ".provider", imageFile);
                        } else {
                            imageUri = Uri.fromFile(imageFile);
                        }

                        FileOutputStream fos = new FileOutputStream(imageFile);
                        writeRequest(outputStream, "JSReq");
                        // Two header ints precede the image length
                        inputStream.readInt();
                        inputStream.readInt();
                        int length = inputStream.readInt();

                        // The buffer size comes straight from the peer. The loop reads until all
                        // bytes arrive: for a length of 200000, partial reads of 65536, 65536 and
                        // 68928 bring offset to 200000. A read that returns -1 first throws
                        // EOFException, which leads to message 2.
                        byte[] buf = new byte[length];
                        int offset = 0;
                        while (offset < length) {
                            int count = inputStream.read(buf, offset, length - offset);
                            if (count < 0) {
                                throw new EOFException();
                            }
                            offset += count;
                        }

                        // The received bytes are written to the file unchanged and decoded
                        // separately; decodeByteArray returns null if they are not a decodable
                        // image.
                        fos.write(buf, 0, buf.length);
                        bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                        fos.close();
                        if (handler != null) {
                            // Any pending show of an older bitmap is dropped before the fresh 0 is
                            // posted; 4 then switches the view to idle.
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(0);
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    closeSocket();
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
                closeSocket();
            }
        };
    }

    /**
     * Acts only on a connected socket, and the field is nulled only after a successful close;
     * close errors are swallowed.
     */
    public void closeSocket() {
        if (null != socket && socket.isConnected()) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends an "end" request in the writeRequest framing before closing; if that write fails, it
     * is logged and the socket is still closed.
     */
    private void disconnect() {
        if (null != socket) {
            if (socket.isConnected()) {
                try {
                    try {
                        if (null != outputStream) {
                            writeRequest(outputStream, "end");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Frames a request as a 4-byte big-endian length followed by the string bytes in the platform
     * default charset. For example, "JSReq" becomes the int 5 followed by 5 bytes.
     */
    public void writeRequest(DataOutputStream output, String request) throws Exception {
        byte[] bytes = request.getBytes();
        int length = bytes.length;
        output.writeInt(length);
        output.flush();
        output.write(bytes, 0, length);
    }

    /**
     * Compresses the current bitmap as PNG into a new timestamped file on a background thread. It
     * replaces imagePath and imageUri so that save and share refer to this copy. PNG is lossless,
     * so the quality argument 50 has no effect.
     */
    public void saveBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sdStatus = Environment.getExternalStorageState();
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    String folderUrl=Environment.getExternalStorageDirectory().getAbsolutePath() + "/TCast";
                    File f = new File(folderUrl);
                    if (!f.exists())
                        f.mkdir();
                    folderUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TCast/Images";
                    f = new File(folderUrl);
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }

                    File imageFile = new File(folderUrl,"/TCast" + System.currentTimeMillis() + ".png");
                    imagePath = imageFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }


                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // If the file could not be opened, the method returns without flushing or
                    // closing.
                    if (fos == null) {
                        return;
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    //	call this method when you need to know, if snapshot is supported
    private boolean isSnapShotSupported() {
        // The flag defaults to true, so a missing preference counts as supported.
        SharedPreferences preferences = context.getSharedPreferences(
                "isSupportSnapShot", 0);
        boolean isSupport = preferences.getBoolean("isSupportSnapShot", true);
        TLog.getDefault().debug("getVoiceSupportInfo = " + isSupport);

        return isSupport;
    }

    public void saveScreenshot(){
        NetworkErrorDialog.scanFile(imagePath,"image/*",context);
        callback.logLifecycle(context.getString(R.string.screenshot_saved_successful));
        imagePath = null;
    }
    /**
     * Checks run in order: snapshot support, then Wi-Fi, then the path chosen by message 30. Each
     * successful path deletes the previous unsaved file before capturing again.
     */
    public void takeScreenshot(){

        if (!isSnapShotSupported()) {
            callback.logLifecycle(context.getString(R.string.unsupportfunction));
            return;
        }

        if (!AppUtils.isWifiConnected(context)){
            handler.sendEmptyMessage(29);
            return;
        }

        if (linkSupported) {
            if (!DeviceManager.getInstance().isConnecting()) {
                callback.logLifecycle(context.getString(R.string.no_connection));
            } else {
                deleteFile(imagePath);
                waitForLinkInfo();
            }
        } else {
            if (!TextUtils.isEmpty(hostAddress)) {
                deleteFile(imagePath);
                connect();
            } else {
                callback.logLifecycle(context.getString(R.string.no_connection));
            }
        }
    }
    public void shareScreenshot(){

        if(shareTargets == null || shareTargets.isEmpty()){
            shareTargets = ShareTarget.queryTargets(context,"image/*");
        }
        callback.showShareDialog(shareTargets,imageUri);
        // saveScreenshot hands the file over and clears imagePath; the URI stays shareable.
        if(imageUri!= null && imagePath != null){
            File imageFile = new File(imagePath);
            callback.onSaved(imageFile);
        }
    }
    /**
     * Message 30 is the only place that sets linkSupported and hostAddress, so this must run
     * before takeScreenshot can capture.
     */
    public void retryScreenshot(){
        handler.sendEmptyMessage(30);
    }

    /**
     * A null path is ignored, and so is a path whose file no longer exists.
     */
    private void deleteFile(String filePath){
        if(filePath!= null){
            File file = new File(filePath);
            TLog.getDefault().debug("deleteFile file = "+file.getAbsolutePath());
            if(file.exists()){
                file.delete();
            }
        }
    }
    private List<ShareTarget> shareTargets;
}
