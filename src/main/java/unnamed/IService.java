package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the voice screen asks of MainService through its binder: is a TV connected, and send a
 * command line to it. Both run in the app's process.
 */
public interface IService extends IInterface {
    boolean isConnected() throws RemoteException;

    void setPath(String path) throws RemoteException;

    abstract class Stub extends Binder implements IService {
        public static IService asInterface(IBinder binder) {
            // Only a binder from the same process is an IService. Any other binder gives null.
            return binder instanceof IService ? (IService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
