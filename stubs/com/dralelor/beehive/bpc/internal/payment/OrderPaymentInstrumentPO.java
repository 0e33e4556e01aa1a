// Stand-in for the platform's persistent payment instrument of an order.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.foundation.quantity.Money;

public class OrderPaymentInstrumentPO extends LineItemCtnrPaymentInstrumentPO {

    public OrderPaymentInstrumentPO(OrderPO order, String paymentMethod, Money amount) {
        super(order, paymentMethod, amount);
    }

    public OrderPO getOrderPO() {
        return (OrderPO) getLineItemCtnr();
    }
}
