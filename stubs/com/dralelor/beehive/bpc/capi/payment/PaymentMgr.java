// Stand-in for the platform's payment manager: the payment methods of each domain, and removal of a payment instrument.
package com.dralelor.beehive.bpc.capi.payment;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.transaction.payment.PaymentMethod;

import java.util.HashMap;
import java.util.Map;

public class PaymentMgr {

    private final Map<Domain, Map<String, PaymentMethod>> paymentMethods = new HashMap<Domain, Map<String, PaymentMethod>>();

    public void addPaymentMethod(Domain domain, PaymentMethod paymentMethod) {
        paymentMethods.computeIfAbsent(domain, d -> new HashMap<String, PaymentMethod>()).put(paymentMethod.getID(), paymentMethod);
    }

    public PaymentMethod getPaymentMethod(Domain domain, String id) {
        Map<String, PaymentMethod> methods = paymentMethods.get(domain);
        return methods == null ? null : methods.get(id);
    }

    public void removePaymentInstrumentInfo(LineItemCtnrPaymentInstrument paymentInstrument) {
        paymentInstrument.getLineItemCtnr().remove(paymentInstrument);
    }
}
