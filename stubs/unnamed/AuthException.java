/*
 * Stand-in for a sign-in SDK's exception (a sign-in service: not rebuilt).
 */
package unnamed;

public class AuthException extends Exception {
    public AuthException() {
    }

    public AuthException(AuthCause cause) {
    }

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Exception cause) {
        super(message, cause);
    }
}
