/*
 * Wraps the system NotificationManager and one shared NotificationCompat.Builder: it cancels
 * notifications by id and builds a low-importance notification titled with the app name for a
 * foreground service.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralsadex.tvremote.R;

public class NotificationHelper {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is shared, so every call to buildForegroundNotification reconfigures and
        // builds from the same object.
        builder = new NotificationCompat.Builder(context);
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * The notification of the foreground service, on its own channel (Android 8 and up need one).
     */
    public Notification buildForegroundNotification() {
        String channelId = "tv_connection";
        // Channels exist only from API 26; recreating the same channel id on later calls does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return builder.setChannelId(channelId).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name)).build();
    }
}
