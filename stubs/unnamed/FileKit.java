/*
 * Stand-in for one of the crash-reporting SDK's kits: it does nothing.
 */
package unnamed;

public class FileKit extends Kit {
    @Override
    protected Object doInBackground() {
        return null;
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public String getIdentifier() {
        return "FileKit";
    }
}
