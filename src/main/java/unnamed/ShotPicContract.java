/*
 * Declares the callbacks a screenshot presenter makes on its view: the context, lifecycle logging,
 * progress and saving indicators, several failure states, the captured bitmap, a share dialog with
 * its targets and URI, the saved file, idle, and size changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * The screenshot screen as ScreenshotManager drives it.
 */
public interface ShotPicContract {
    interface ShotPicView {
        Context getContext();

        void logLifecycle(String message);

        void showProgress();

        void showLoadError();

        void showTimeout();

        void showEmpty();

        void showStorageFull();

        void showScreenshot(Bitmap bitmap);

        void showUnsupported();

        void showNetworkError();

        void showShareDialog(List<ShareTarget> shareTargets, Uri shareUri);

        void onSaved(File file);

        void onIdle();

        void showSaving();

        void onSizeChanged(int w, int h);
    }
}
