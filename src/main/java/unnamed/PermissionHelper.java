/*
 * Answers at once when the platform is below Android 6 or every permission is already held;
 * otherwise it adds a fragment with no view that makes the request, reports granted or denied to
 * the callback, then removes itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for runtime permissions and hands the answer to a callback. The request goes through a
 * headless fragment, which receives the result for the activity.
 */
public class PermissionHelper {
    private static final String TAG = "permission_helper";
    private static final int REQUEST_CODE = 4711;

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // The version test comes first because Activity.checkSelfPermission exists only from
        // Android 6.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set directly, not through arguments, so a fragment the system re-creates has both null:
         * it makes no request and ignores results.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty result, as when the request is cancelled, counts as denied; one refused
            // permission makes the whole request denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            // Removes itself once it has reported, so each request leaves no fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
