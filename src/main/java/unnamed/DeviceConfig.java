/*
 * Reports whether the device is overseas and whether its screen counts as small.
 */
package unnamed;

public interface DeviceConfig {
    boolean isOverSea();

    boolean isSmallScreen();
}
