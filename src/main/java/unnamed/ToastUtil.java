/*
 * Shows toasts from any thread by posting to a main-looper Handler. One shared Toast is reused, so
 * a new message replaces the current text instead of queueing another toast. Each call starts a
 * thread whose only job is to post that work; the string and resource variants share the same
 * Toast and lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast显示样式
 */

public class ToastUtil {

    /**
     * Bound to the main looper, so the Toast is always created and shown on the UI thread whatever
     * thread calls in.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily with the context of the first call and then kept in a static field; later
     * calls reuse it and ignore their own context.
     */
    private static Toast toast = null;
    private static Object toastLock = new Object();

    public static void showToast(Context context, String tips) {
        showToastDuration(context, tips, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToastResDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastDuration(final Context context, final String tips, final int duration) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        synchronized (toastLock) {
                            // If a toast already exists, only its text and duration change before
                            // it is shown again; otherwise it is created with this call's context.
                            if(toast != null) {
                                toast.setText(tips);
                                toast.setDuration(duration);
                            }else {
                                toast = Toast.makeText(context, tips, duration);
                            }
                            toast.show();
                        }
                    }

                });
            }
        }).start();

    }

    public static void showToastResDuration(final Context context, final int resId, final int duration) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                handler.post(new Runnable() {

                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        synchronized (toastLock) {
                            if(toast != null) {
                                // Same as showToastDuration, except setText(int) and makeText load
                                // the text from a string resource.
                                toast.setText(resId);
                                toast.setDuration(duration);
                            }else {
                                toast = Toast.makeText(context, resId, duration);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();

    }

}
