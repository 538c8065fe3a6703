/*
 * Overwrites the app-private file shared_ip_info.dat with the given string in the platform default
 * charset, and does nothing when the Context is null. Failures are logged and swallowed, so
 * callers get no signal. DeviceFunctionConfig.resetState passes an empty string to empty the file.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class IpInfoFileWriter {
    public void saveIpInfo(Context context, String strInfo) {

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;

        if (context != null) {
            try {
                // MODE_PRIVATE replaces any earlier content rather than appending to it.
                fos = context.openFileOutput("shared_ip_info.dat", Context.MODE_PRIVATE);
                osw = new OutputStreamWriter(fos);
                osw.write(strInfo);
                osw.flush();
                Log.v("shareIP", "Settings saved from multiScreen" + strInfo);
            } catch (FileNotFoundException e) {
                Log.e("shareIP", "FileNotFoundException");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("shareIP", "Settings not saved from multiScreen");
            } finally {
                try {
                    // Closing osw also closes fos, so the second close has nothing left to do.
                    if (osw != null) {
                        osw.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
