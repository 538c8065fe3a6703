/*
 * Stand-in for the crash-reporting SDK's rate limiter (crash reporting: not rebuilt).
 */
package unnamed;

public class RateLimiter {
    private final ResettableThrottle throttle;
    private long retryAfter;

    public RateLimiter(ResettableThrottle throttle) {
        this.throttle = throttle;
    }

    public boolean canSend(long nowNanos) {
        return nowNanos >= retryAfter;
    }

    public void reset() {
        retryAfter = 0;
    }

    public void recordFailure(long nowNanos) {
        retryAfter = nowNanos;
    }
}
