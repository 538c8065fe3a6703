/*
 * Sends a batch of files only when the rate limiter allows it. A successful send resets the
 * limiter, and a failed send records its time with the limiter, which then decides when the next
 * send may go.
 */
package unnamed;

import java.io.File;
import java.util.List;

class RateLimitedFileSender implements FilesSendStrategy {
    private final FileSender fileSender;
    private final RateLimiter rateLimiter;

    public static RateLimitedFileSender create(FileSender fileSender) {
        // Builds the limiter chain, a throttle and a rate-limit throttle wrapped in a resettable
        // throttle, with the constants passed as given.
        final Throttle throttle =
                new Throttle(new ThrottleDelay(1000L, 8), 0.1);
        final RateLimitThrottle rateLimitThrottle = new RateLimitThrottle(5);
        final ResettableThrottle resettableThrottle =
                new ResettableThrottle(throttle, rateLimitThrottle);
        final RateLimiter rateLimiter = new RateLimiter(resettableThrottle);
        return new RateLimitedFileSender(fileSender, rateLimiter);
    }

    RateLimitedFileSender(FileSender fileSender, RateLimiter rateLimiter) {
        this.fileSender = fileSender;
        this.rateLimiter = rateLimiter;
    }

    @Override
    public boolean sendFiles(List<File> files) {
        // One monotonic reading serves both the permission check and the failure record, so both
        // see the same time.
        final long currentTimeInNanos = System.nanoTime();
        if (!rateLimiter.canSend(currentTimeInNanos)) {
            // A refused send returns false without calling the sender and is not recorded as a
            // failure.
            return false;
        }

        final boolean wasSuccess = fileSender.send(files);
        if (wasSuccess) {
            rateLimiter.reset();
        } else {
            rateLimiter.recordFailure(currentTimeInNanos);
        }
        return wasSuccess;
    }
}
