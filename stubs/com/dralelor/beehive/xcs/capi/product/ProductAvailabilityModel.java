// Stand-in for the platform's availability model of a product on one site: the stock, and what is reserved of it, final or per scope.
package com.dralelor.beehive.xcs.capi.product;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ProductAvailabilityModel {

    private BigDecimal stock = BigDecimal.ZERO;
    private final Map<String, BigDecimal> reservations = new HashMap<String, BigDecimal>();

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    /** Available to sell: the stock less what is reserved in any scope. */
    public BigDecimal getATS() {
        BigDecimal ats = stock;
        for (BigDecimal reserved : reservations.values()) {
            ats = ats.subtract(reserved);
        }
        return ats;
    }

    public BigDecimal getReservation(String scope) {
        return reservations.getOrDefault(scope, BigDecimal.ZERO);
    }

    public boolean isOrderable() {
        return getATS().signum() > 0;
    }

    /** Reserves in the scope what the stock allows of the quantity (all or nothing unless partial is allowed), and returns that amount. */
    public BigDecimal reserveInventory(String scope, BigDecimal quantity, boolean allowPartial) {
        BigDecimal reserved = quantity.min(getATS().max(BigDecimal.ZERO));
        if (!allowPartial && reserved.compareTo(quantity) < 0) {
            reserved = BigDecimal.ZERO;
        }
        reservations.merge(scope, reserved, BigDecimal::add);
        return reserved;
    }

    /** Takes the quantity from the stock for good, only when the stock suffices. */
    public boolean reserveFinal(BigDecimal quantity, Object inventoryList) {
        if (getATS().compareTo(quantity) < 0) {
            return false;
        }
        stock = stock.subtract(quantity);
        return true;
    }
}
