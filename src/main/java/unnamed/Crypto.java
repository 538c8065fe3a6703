package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed hashing for the package check.
 */
public class Crypto {
    public static class Hasher {
        /**
         * HMAC-SHA256 of data under key (32 bytes).
         */
        public static byte[] hash(byte[] data, byte[] key) throws Exception {
            // A new Mac per call, so concurrent callers share no state.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        }
    }
}
