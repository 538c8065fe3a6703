/*
 * Stand-in for the crash-reporting SDK's session event (crash reporting: not rebuilt).
 */
package unnamed;

public class SessionEvent {
    public enum Type {START, RESUME, PAUSE, STOP}
}
