/*
 * Event builder that names its event addToCart.
 */
package unnamed;

import java.math.BigDecimal;

public class AddToCartEvent extends EventBuilderBase<AddToCartEvent> {
    /**
     * One million as a BigDecimal, so scaling by it stays exact.
     */
    static final BigDecimal MICROS_PER_UNIT = BigDecimal.valueOf(1_000_000L);

    @Override
    String getEventName() {
        return "addToCart";
    }
}
