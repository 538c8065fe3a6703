/*
 * Stand-in for the crash-reporting SDK's backoff delay (crash reporting: not rebuilt).
 */
package unnamed;

public class ThrottleDelay {
    public ThrottleDelay(long baseMillis, int factor) {
    }
}
