// Stand-in for the platform's persistent payment instrument: adds whether the card number was given in this request only.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.foundation.quantity.Money;

import java.util.concurrent.atomic.AtomicReference;

public class LineItemCtnrPaymentInstrumentPO extends LineItemCtnrPaymentInstrument {

    public final AtomicReference<Boolean> transientCreditCardAccess = new AtomicReference<Boolean>();

    public LineItemCtnrPaymentInstrumentPO(LineItemCtnr lineItemCtnr, String paymentMethod, Money amount) {
        super(lineItemCtnr, paymentMethod, amount);
    }
}
