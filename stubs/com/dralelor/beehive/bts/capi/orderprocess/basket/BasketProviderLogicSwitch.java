// Stand-in for the platform's switch to the newer basket provider: on with -Ddralelor.basket.useNewBasketProvider=true.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

public class BasketProviderLogicSwitch {

    public boolean isUseNewBasketProvider() {
        return Boolean.getBoolean("dralelor.basket.useNewBasketProvider");
    }
}
