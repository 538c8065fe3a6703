package launcher;

import java.security.Permission;

/**
 * The app's own end of its process (System.exit from an app class), turned into an exception
 * that the host catches, so that the host goes on as Android does. Other exits pass.
 */
final class ProcessEnd extends SecurityManager {
    static final class Exit extends RuntimeException {
        Exit() {
            super("the app's process ended");
        }
    }

    private ProcessEnd() {
    }

    @SuppressWarnings("removal")
    static synchronized void watch() {
        // If any manager is already set, this one is not installed and app exits pass.
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new ProcessEnd());
        }
    }

    @Override
    public void checkExit(int status) {
        // Any app frame on the stack counts, so an exit reached through library code called by the
        // app is caught too.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().startsWith("com.ralsadex.tcast") || frame.getClassName().startsWith("unnamed.")) {
                throw new Exit();
            }
        }
    }

    /**
     * Empty, so every other check passes and only app exits are stopped.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
