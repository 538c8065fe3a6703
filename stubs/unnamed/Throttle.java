/*
 * Stand-in for the crash-reporting SDK's backoff (crash reporting: not rebuilt).
 */
package unnamed;

public class Throttle {
    public Throttle(ThrottleDelay delay, double jitter) {
    }
}
