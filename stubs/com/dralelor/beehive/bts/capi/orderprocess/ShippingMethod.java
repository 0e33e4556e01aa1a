// Stand-in for the platform's shipping method: an ID and its cost, in the method's currency.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.foundation.quantity.Money;

public class ShippingMethod {

    private final String id;
    private final Money cost;

    public ShippingMethod(String id, Money cost) {
        this.id = id;
        this.cost = cost;
    }

    public String getID() {
        return id;
    }

    public Money getCost() {
        return cost;
    }
}
