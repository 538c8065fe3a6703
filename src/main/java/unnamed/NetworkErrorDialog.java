package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.provider.Settings;

import com.ralsadex.tvremote.R;

/**
 * The "Wi-Fi not connected" dialog of the screenshot screens, and the media scan of a saved file.
 */
public class NetworkErrorDialog {
    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.connect_no_wifi)
                .setPositiveButton(R.string.to_connet_wifi, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Makes the file known to the media store (the gallery shows it); the file stays. */
    public static void scanFile(String path, String mime, Context context) {
        // The scan runs asynchronously; with no callback given, its completion is not reported.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
    }
}
