package unnamed;

import android.content.Intent;

/**
 * Authentication exception that may carry an {@link Intent} through which the user can resolve it,
 * for example by re-entering credentials.
 */
public class RecoverableAuthException extends AuthException {
    private Intent resolutionIntent;

    public RecoverableAuthException() {
    }

    /**
     * Only this constructor sets the resolution intent; the others leave it null, so
     * getResolutionIntent returns null.
     */
    public RecoverableAuthException(Intent userAction) {
        super();
        resolutionIntent = userAction;
    }

    public RecoverableAuthException(AuthCause authCause) {
        super(authCause);
    }


    public RecoverableAuthException(String errorMessage) {
        super(errorMessage);
    }

    public RecoverableAuthException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }

    /**
     * Returns a {@link Intent} that the caller should use to start an activity for the user to re-enter
     * their credentials.
     *
     * @return intent or null if no user intervention is necessary.
     */
    public Intent getResolutionIntent() {
        return resolutionIntent;
    }

    @Override
    public String getMessage() {
        // A present intent replaces any message passed to the superclass with a fixed prompt.
        return resolutionIntent != null ? "User needs to (re)enter credentials." : super.getMessage();
    }
}
