/*
 * Opens a URL string or Uri by starting an ACTION_VIEW activity from the given Activity and
 * returns whether one was started. A null or non-hierarchical Uri gives false, and any exception
 * thrown is logged and also gives false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UrlHandler {
    public static boolean handleUrl(String url, Activity context) {
        Uri uri = Uri.parse(url);
        return handleUri(uri, context);
    }

    public static boolean handleUri(Uri uri, Activity context) {
        boolean ret = false;
        try {
            ret = handleIntent(uri, context);
        } catch (Exception e) {
            Log.i("UrlHandler", "handleUriImp exception=" + e);
        }
        return ret;
    }

    private static boolean handleIntent(Uri uri, Activity context) {
        boolean ret = false;
        // Opaque URIs, whose scheme-specific part does not begin with a slash, are rejected here.
        if ((uri != null) && uri.isHierarchical()) {
            Log.d("UrlHandler", "handleIntent data=" + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            ret = true;
        } else {
            Log.d("UrlHandler", "handleIntent uri=null or not Hierarchical");
        }
        return ret;
    }
}
