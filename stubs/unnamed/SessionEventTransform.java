/*
 * Stand-in for the crash-reporting SDK's session event transform (crash reporting: not rebuilt).
 */
package unnamed;

public class SessionEventTransform {
}
