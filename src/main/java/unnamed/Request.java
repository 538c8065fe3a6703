/*
 * A protocol packet that carries a command string and lets one thread block until another thread
 * delivers the TV's response to it.
 */
package unnamed;

/**
 * A packet that waits for the TV's response.
 */
public class Request extends ProtocolPacket {
    private Response response;
    private String command;

    public void setCommand(String command) {
        this.command = command;
        // Appends the command to any content already set, so earlier content acts as a prefix;
        // with no content yet, the command becomes the whole content.
        setContent(getContent() == null ? command : getContent() + command);
    }

    public String getCommand() {
        return command;
    }

    public synchronized void setResponse(Response response) {
        this.response = response;
        // Wakes every thread blocked in waitResponse on this object's monitor.
        notifyAll();
    }

    /**
     * Waits up to timeout milliseconds; null when nothing came.
     */
    public synchronized Response waitResponse(int timeout) {
        // The deadline is fixed once, so a spurious wakeup only waits out the time that is left. A
        // timeout of 0 or less returns at once with whatever response is already set.
        long end = System.currentTimeMillis() + timeout;
        while (response == null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns the current response, which may be
                // null.
                break;
            }
        }
        return response;
    }
}
