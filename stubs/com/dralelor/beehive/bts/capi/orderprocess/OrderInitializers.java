// Stand-in for the platform's order initializers: what an order takes over from the session; the stand-in order takes all it needs from the basket.
package com.dralelor.beehive.bts.capi.orderprocess;

public class OrderInitializers {

    public static OrderInitializers fromSession() {
        return new OrderInitializers();
    }
}
