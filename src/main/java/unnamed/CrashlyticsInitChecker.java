/*
 * Decides whether Crashlytics starts by reading the enabled flag from InitSettings for the given
 * context.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.CrashlyticsInitProvider;

public class CrashlyticsInitChecker implements CrashlyticsInitProvider.EnabledCheckStrategy
{
    @Override
    public boolean isCrashlyticsEnabled(Context context) {
        return InitSettings.from(context).isEnabled();
    }
}
