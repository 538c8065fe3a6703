/*
 * Stand-in for the ad adapter's native ad unit (an ad service: not rebuilt).
 */
package unnamed;

public class NativeExpressAdUnit {
}
