// Stand-in for the platform's basket validator: whether a basket can be ordered, and which shipping methods and payments are in another currency.
package com.dralelor.beehive.bts.internal.orderprocess;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;

import java.util.Set;

public class BasketValidator {

    /** Open and holding at least one product line item. */
    public boolean isBasketValid(Basket basket) {
        return basket.getStatus() == 0 && !basket.getProductLineItems().isEmpty();
    }

    public boolean areShippingMethodsCurrenciesConsistentWithBasketCurrency(Basket basket, StringBuilder details,
                                                                            Set<LineItemGroup> invalidShipments) {
        boolean consistent = true;
        for (LineItemGroup shipment : basket.getLineItemGroups()) {
            if (shipment.getShippingMethod() != null
                && !basket.getCurrencyCode().equals(shipment.getShippingMethod().getCost().getCurrencyMnemonic())) {
                invalidShipments.add(shipment);
                details.append("Shipping method ").append(shipment.getShippingMethod().getID()).append(" is in ")
                       .append(shipment.getShippingMethod().getCost().getCurrencyMnemonic()).append(", basket ")
                       .append(basket.getUUID()).append(" in ").append(basket.getCurrencyCode()).append(". ");
                consistent = false;
            }
        }
        return consistent;
    }

    public boolean arePaymentMethodsCurrenciesConsistentWithBasketCurrency(Basket basket, StringBuilder details,
                                                                           Set<LineItemCtnrPaymentInstrument> invalidInstruments) {
        boolean consistent = true;
        for (LineItemCtnrPaymentInstrument instrument : basket.getPaymentInstruments()) {
            if (instrument.getAmount() != null
                && !basket.getCurrencyCode().equals(instrument.getAmount().getCurrencyMnemonic())) {
                invalidInstruments.add(instrument);
                details.append("Payment ").append(instrument.getPaymentMethod()).append(" is in ")
                       .append(instrument.getAmount().getCurrencyMnemonic()).append(", basket ")
                       .append(basket.getUUID()).append(" in ").append(basket.getCurrencyCode()).append(". ");
                consistent = false;
            }
        }
        return consistent;
    }
}
