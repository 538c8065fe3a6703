/*
 * Requests the config list from ApiClient for the stored user id and reports only its first entry;
 * request failures and empty lists both come back through onError with a short message.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Fetches the region config for this app version and hands back the first one.
 */
public class LocationHelper {
    private final Context context;

    public interface Callback {
        void onSuccess(SourceConfig config);

        void onError(String errorString);
    }

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void updateDomain(final Callback callback) {
        ApiClient.getInstance(context).fetchConfigInfo(null, ApiUrls.userId, null, null,
                new ApiClient.ListCallback() {
                    @Override
                    public void onError() {
                        callback.onError("config request failed");
                    }

                    @Override
                    public void onSuccess(List list) {
                        // Null or empty is reported as "no config"; otherwise the first element is
                        // cast to SourceConfig, and an element of another type throws
                        // ClassCastException here.
                        if (list == null || list.isEmpty()) {
                            callback.onError("no config");
                        } else {
                            callback.onSuccess((SourceConfig) list.get(0));
                        }
                    }
                });
    }
}
