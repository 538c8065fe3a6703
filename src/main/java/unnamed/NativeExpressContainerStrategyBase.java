/*
 * Deprecated abstract strategy for creating a container and adding or removing a
 * NativeExpressAdView in it, the same shape as AdContainerStrategy for this view type.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;

@Deprecated
public abstract class NativeExpressContainerStrategyBase {
    public abstract void addAdView(@NonNull ViewGroup container, @NonNull NativeExpressAdView adView);

    public abstract void removeAdView(@NonNull ViewGroup container, @NonNull NativeExpressAdView adView);

    @NonNull
    public abstract ViewGroup createContainer(ViewGroup parent);
}
