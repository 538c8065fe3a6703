package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryDateUtils {
    /**
     * Now as yyyyMMddHHmmss, the history table's time format.
     */
    public static String currentTimestamp() {
        // The fixed-width digits sort as strings in time order. The time is the phone's local
        // time.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
