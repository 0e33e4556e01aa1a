// Stand-in for the platform's quantity value.
package com.dralelor.beehive.foundation.quantity;

import java.math.BigDecimal;

public class Quantity {

    private final BigDecimal value;

    public Quantity(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }
}
