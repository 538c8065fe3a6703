/*
 * Builds an AnswersFilesManager from a context and a file store. It creates a new event transform,
 * a settings cache and a session file queue rooted in the store's files directory, then hands all
 * of them to the manager.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

class AnswersFilesManagerProvider {
    final Context context;
    final FileStore fileStoreProvider;

    public AnswersFilesManagerProvider(Context context, FileStore fileStoreProvider) {
        this.context = context;
        this.fileStoreProvider = fileStoreProvider;
    }

    public AnswersFilesManager createFilesManager() throws IOException {
        // Fails fast on the main thread, before the files directory is read or any queue is
        // created.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "AnswersFilesManagerProvider cannot be called on the main thread");
        }

        final SessionEventTransform transform = new SessionEventTransform();
        final AnalyticsSettingsDataCache analyticsSettingsDataCache = new AnalyticsSettingsDataCache();

        final File workingDir = fileStoreProvider.getFilesDir();
        // The queue is backed by the store's files directory; the two fixed names go to
        // SessionFileQueue unchanged.
        final SessionFileQueue sendTimesCache =
                new SessionFileQueue(
                        context,
                        workingDir,
                        "session_analytics.tap",
                        "session_analytics_to_send");

        return new AnswersFilesManager(
                context,
                transform,
                analyticsSettingsDataCache,
                sendTimesCache);
    }
}
