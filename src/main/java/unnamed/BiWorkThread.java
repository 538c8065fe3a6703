/*
 * Keeps one lazily created HandlerThread plus a Handler bound to its Looper. getHandler returns
 * null until startWorker has run once.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class BiWorkThread extends HandlerThread{
    private static BiWorkThread mWorkThread = null;
    private Handler mHandler = null;

    private BiWorkThread (String name) {
        super(name);
    }

    public static BiWorkThread getInstance(){
        if(mWorkThread == null){
            mWorkThread = new BiWorkThread("BI_SDK_workThread");
        }
        return mWorkThread;
    }

    public BiWorkThread startWorker(){
        mWorkThread.start();
        // getLooper waits until the started thread has prepared its Looper, so the Handler is
        // ready here.
        mHandler = new Handler(mWorkThread.getLooper()){};
        return mWorkThread;
    }

    public Handler getHandler(){
        return mHandler;
    }
}
