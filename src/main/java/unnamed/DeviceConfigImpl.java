package unnamed;

import android.content.Context;

import com.ralsadex.tcast.NScreenApplication;

public class DeviceConfigImpl implements DeviceConfig {
    private Context context;

    public DeviceConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOverSea() {
        return ((NScreenApplication) context.getApplicationContext()).getResolutionInfo()
                .overSea();
    }

    @Override
    public boolean isSmallScreen() {
        int hValue = 3;
        int vValue = 4;
        String reso = ((NScreenApplication) context.getApplicationContext())
                .getResolutionInfo().getSelectionResolution();
        if (reso != null) {
            String[] resolution = reso.split("[*]");
            if (resolution.length == 2) {
                // A part that is not a number throws NumberFormatException from this method.
                hValue = Integer.parseInt(resolution[0]);
                vValue = Integer.parseInt(resolution[1]);
            }
        }
        return hValue < vValue;
    }
}
