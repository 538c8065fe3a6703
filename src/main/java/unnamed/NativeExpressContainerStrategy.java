package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.clockbyte.admobadapter.R;
import com.google.android.gms.ads.NativeExpressAdView;

@Deprecated
public class NativeExpressContainerStrategy extends NativeExpressContainerStrategyBase {
    @Override
    public void addAdView(@NonNull ViewGroup container, @NonNull NativeExpressAdView adView) {
        container.addView(adView);
    }

    @Override
    public void removeAdView(@NonNull ViewGroup container, @NonNull NativeExpressAdView adView) {
        // Removes the first NativeExpressAdView child found, which need not be the adView
        // argument. The break stops after one removal, so the loop never walks shifted indexes.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof NativeExpressAdView) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    @NonNull
    public ViewGroup createContainer(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout parameters, and the caller must
        // add the returned view itself.
        return (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.web_ad_container, parent, false);
    }
}
