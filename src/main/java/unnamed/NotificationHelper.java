package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Holds the system notification manager and a builder bound to the given context.
 */
public class NotificationHelper {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
    }

    /**
     * Removes the notification posted with this id; an unknown id has no effect.
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }
}
