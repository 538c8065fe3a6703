/*
 * Stand-in for the crash-reporting SDK's resettable throttle (crash reporting: not rebuilt).
 */
package unnamed;

public class ResettableThrottle {
    public ResettableThrottle(Throttle throttle, RateLimitThrottle rateLimitThrottle) {
    }
}
