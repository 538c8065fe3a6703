/*
 * Stand-in for the crash-reporting SDK's rate-limit throttle (crash reporting: not rebuilt).
 */
package unnamed;

public class RateLimitThrottle {
    public RateLimitThrottle(int failures) {
    }
}
