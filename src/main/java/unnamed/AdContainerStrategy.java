/*
 * Abstract strategy for making a container view for a banner AdView, and for putting the ad into
 * that container and taking it out again.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public  abstract class AdContainerStrategy {
    public abstract void addAdView(@NonNull ViewGroup container, @NonNull AdView adView);
    public abstract void removeAdView(@NonNull ViewGroup container,@NonNull  AdView adView);

    @NonNull
    public abstract ViewGroup createContainer(ViewGroup parent);
}
