/*
 * Checks a package name and a signature string against a fixed list of eight Base64 strings. It
 * passes the UTF-8 bytes of the package name and the signature's bytes to Crypto.Hasher.hash,
 * Base64-encodes the result, and returns true on an exact match with any entry.
 */
package unnamed;

public class PackageChecker {
    private static final String[] signatures = {
            "7GxpGz0o3gmNiLGIN/eJjjAK+KaHGv1+0dWqdM2R+c4=",
            "JyuRPGXY5UnBJOFas4dTToHeXUE+9j4nkAGA0cFg6Zw=",
            "kNqUQ9BGfH/DDwTah+LwVWKeNdwLlQpFXiSH44x7Ds0=",
            "9dO68XoOvQrY6U7TZF8fli05a0KvSE2DXFKeh2Kn1nA=",
            "RjFFngQJfk0tNz7siDnwTS4Mia3tFsRSpmxOGJ7cBfU=",
            "0yeOe+Io3Z/ur+6hMes8jMenQtxzJWumUugb8q2WjHg=",
            "Y/tyJhFM7q3bijdBaULgMHIKpT5hZhDNcFr+khpp6WA=",
            "1bBv8SPTcV2GV+CSOfFcsNxWkPTQYllBsH6rjLejDZg="
    };

    public static boolean verifySignature(String packageName, String realSignature) {
        boolean sign = false;
        try {
            // realSignature.getBytes() uses the platform default charset, unlike the package name.
            // Any exception, including one from a null argument, is swallowed and gives false.
            String signature = Base64.encode(Crypto.Hasher.hash(packageName.getBytes("utf-8"), realSignature.getBytes()));
            int count = signatures.length;
            for (int i = 0; i < count; i++) {
                if (signature.equals(signatures[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        // Reached only after an exception; sign is never set, so this returns false.
        return sign;
    }

}
