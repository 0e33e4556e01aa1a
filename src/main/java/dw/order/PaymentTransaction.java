/*
 * Script wrapper of a platform payment transaction with no methods of its own; the nested
 * Factory's ctor makes it, and wrap passes null through, so a missing transaction gives null.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * The script view of the payment transaction of a payment instrument.
 */
public class PaymentTransaction
    extends ExtensibleObject<com.dralelor.beehive.bpc.capi.payment.PaymentTransaction, PaymentTransaction.Factory>
{
    public static class Factory
        extends
        ExtensibleObject.AbstractFactory<PaymentTransaction, com.dralelor.beehive.bpc.capi.payment.PaymentTransaction>
    {
        @Override
        public PaymentTransaction ctor(com.dralelor.beehive.bpc.capi.payment.PaymentTransaction iobj)
        {
            return new PaymentTransaction(this, iobj);
        }
    }

    private PaymentTransaction(Factory factory, com.dralelor.beehive.bpc.capi.payment.PaymentTransaction iobj)
    {
        super(factory, iobj);
    }
}
