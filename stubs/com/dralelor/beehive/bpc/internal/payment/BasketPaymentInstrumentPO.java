// Stand-in for the platform's persistent payment instrument of a basket.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.foundation.quantity.Money;

public class BasketPaymentInstrumentPO extends LineItemCtnrPaymentInstrumentPO {

    public BasketPaymentInstrumentPO(Basket basket, String paymentMethod, Money amount) {
        super(basket, paymentMethod, amount);
    }
}
