/*
 * Groups an event kit, a file kit and a pinning kit under one kit and exposes them as a fixed,
 * unmodifiable collection. Background initialization of the group does nothing itself and returns
 * null.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class CrashlyticsKitCore extends Kit
        implements KitGroup {

    public final EventKit eventKit;
    public final FileKit fileKit;
    public final PinningKit pinningKit;

    public final Collection<? extends Kit> kits;

    @Override
    protected Object doInBackground() {
        return performInitialization();
    }

    public CrashlyticsKitCore() {
        // The default constructor builds fresh instances of all three kits.
        this(new EventKit(), new FileKit(), new PinningKit());
    }

    CrashlyticsKitCore(
            EventKit eventKit,
            FileKit fileKit,
            PinningKit pinningKit) {
        this.eventKit = eventKit;
        this.fileKit = fileKit;
        this.pinningKit = pinningKit;
        // The wrapper blocks changes through getKits; the order is event, file, pinning.
        this.kits = Collections.unmodifiableCollection(
                Arrays.asList(new Kit[]{eventKit, fileKit, pinningKit}));
    }

    @Override
    public String getVersion() {
        return "2.10.1.34";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return kits;
    }

    protected Void performInitialization() {
        return null;
    }
}
