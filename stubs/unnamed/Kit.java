/*
 * Stand-in for the crash-reporting SDK's kit type.
 */
package unnamed;

public abstract class Kit {
    protected abstract Object doInBackground();

    public abstract String getVersion();

    public abstract String getIdentifier();
}
