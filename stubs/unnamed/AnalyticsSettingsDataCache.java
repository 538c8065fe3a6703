/*
 * Stand-in for the crash-reporting SDK's settings cache (crash reporting: not rebuilt).
 */
package unnamed;

public class AnalyticsSettingsDataCache {
}
