/*
 * Container strategy for banner AdViews. It adds the ad directly to the container, removes the
 * first AdView child, and inflates containers from the web ad container layout.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.clockbyte.admobadapter.R;
import com.google.android.gms.ads.AdView;

public class WebAdContainerStrategy extends AdContainerStrategy{
    @Override
    public void addAdView(@NonNull ViewGroup container, @NonNull AdView adView) {
        container.addView(adView);
    }

    @Override
    public void removeAdView(@NonNull ViewGroup container, @NonNull AdView adView) {
        // Stops after the first AdView child, whichever AdView it is; other children stay in
        // place.
        for (int i = 0; i < container.getChildCount(); i++) {
            if(container.getChildAt(i) instanceof AdView) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    @NonNull
    public ViewGroup createContainer(ViewGroup parent){
        // Inflated without attaching to the parent, which only supplies layout parameters; the
        // caller adds the view.
        return (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.web_ad_container, parent, false);
    }
}
