/*
 * Keeps a static list of EventSubscriber objects without duplicates, compared by equals, next to a
 * cached thread pool; addListener skips a subscriber already present and logs each new one, and
 * removeListener drops it.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestUtil{

    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static ArrayList<EventSubscriber> listeners = new ArrayList<EventSubscriber>();

    public static void addListener(EventSubscriber listener){
        if(!listeners.contains(listener)){
        Log.i("RequestUtil", "getConfigInfo registListeners");
            listeners.add(listener);
        }
    }

    public static void removeListener(EventSubscriber listener){
        listeners.remove(listener);
    }

}
